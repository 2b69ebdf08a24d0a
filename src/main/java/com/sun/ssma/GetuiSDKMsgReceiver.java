package com.sun.ssma;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a pushed message as a notification. The broadcast that delivers a push carries the
 * message text in the string extra "payload" (EXTRA_PAYLOAD).
 */
public class GetuiSDKMsgReceiver extends BroadcastReceiver {

	/** Extra of the delivering broadcast that holds the pushed text. */
	public static final String EXTRA_PAYLOAD = "payload";

	private int notificationId = 100;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		showNotification(intent.getStringExtra(EXTRA_PAYLOAD));
	}

	/**
	 * 采用Notification方式展示接收的推送消息
	 */
	private void showNotification(String data) {
		String title = context.getResources().getString(R.string.app_name);
		// 指定一个通知显示之前在状态栏或抽屉展示的文本
		Notification notification = new Notification(R.drawable.ic_launcher,
				data, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 通知被点击后自动删除Notification

		Intent intent = new Intent(context, MessagesActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		// 抽屉式通知栏的标题和内容
		notification.setLatestEventInfo(context, title, data, pendingIntent);

		// 获取系统的通知注册服务（NotificationManager）
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 使用Notification类创建一个通知,notificationId为id值
		notificationManager.notify(notificationId, notification);
	}
}
