/*
 * Shows the user's messages as a two-group expandable list, with unread first and read second.
 * initData clears readLoading and calls requestMessages, which sends a status-0 request. onEvent
 * hands a successful findByStatus reply to onMessageListResponse, which collects the message texts
 * into unreadMessages, appends that list to groupItems, sets readLoading and sends the status-1
 * request. The second reply fills readMessages, appends it, and posts GetReadMessageSuccess so the
 * handler calls setupList. groupItems is indexed in step with titles, so this request order
 * decides which texts appear under which header.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.ResCodeEnum;
import com.peldevia.android.base.model.entity.Messages;
import com.peldevia.android.base.model.request.message.MessageListRequest;
import com.peldevia.android.communication.action.MessageAction;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends MessageEventDispatchActivity {
    private TextView titleView;
    private ExpandableListView listView;
    /**
     * Group headers filled in initViews: index 0 is the unread title and index 1 the read title.
     * The adapter uses titles.size() as the group count.
     */
    private List<String> titles;
    /**
     * One child list per group, added in reply order: the unread list first, then the read list,
     * so index 0 lines up with the unread title. The adapter indexes it by group position, so it
     * must hold a list for every title before the adapter reads it.
     */
    private List<List<String>> groupItems = new ArrayList<List<String>>();

    // 存储获取的未读消息数据
    private List<String> unreadMessages = new ArrayList<String>();

    // 用来读取已读消息
    private boolean readLoading;
    // 存储获取的已读消息数据
    private List<String> readMessages = new ArrayList<String>();

    /**
     * Constants travel as Message.what through their ordinal(). Only GetReadMessageSuccess is
     * posted in this class, and the handler acts only on that one.
     */
    public enum MessageType {
        GetUnreadMessageSuccess, GetUnreadMessageFailed, GetReadMessageSuccess, GetReadMessageFailed
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // values()[what] turns the ordinal back into a constant; a value outside 0..3 would
            // throw ArrayIndexOutOfBoundsException.
            switch (MessageType.values()[msg.what]) {
            case GetReadMessageSuccess:
                // Reached only after both replies have been added to groupItems, so the adapter
                // sees two child lists for the two titles.
                setupList();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        // initialize view widget
        initViews();

        // initialize member
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText(getResources().getString(R.string.messages_title));

        titles = new ArrayList<String>();
        titles.add(getString(R.string.tv_text_unread_messages_title));
        titles.add(getString(R.string.tv_text_read_messages_title));
    }

    private void initData() {
        // false makes the first request ask for status 0; onMessageListResponse flips it to chain
        // the second request.
        readLoading = false;
        requestMessages();
    }

    private void setupList() {
        // A new adapter is set on each call, so the list re-reads titles and groupItems from
        // scratch.
        listView = (ExpandableListView) this.findViewById(R.id.elv_message);
        listView.setGroupIndicator(null);
        listView.setAdapter(new MessagesAdapter(MessagesActivity.this));
        // Groups are expanded only once data exists. The loop runs over titles, which means both
        // groups, matching groupItems after the two replies.
        if (groupItems != null && groupItems.size() > 0) {
            for (int i = 0; i < titles.size(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    public void headerBackIconClicked(View v) {
        this.finish();
    }

    private void requestMessages() {
        // Status 0 on the first request, whose result fills unreadMessages; 1 on the second, whose
        // result fills readMessages.
        int status = readLoading ? 1 : 0;
        // redirects to login when no token is cached
        String token = getUserToken();
        // A null token means getUserToken has already finished this screen and opened login, so
        // nothing is sent.
        if (token == null) {
            return;
        }

        MessageListRequest msgRequest = new MessageListRequest();
        msgRequest.setStatus(status);
        // The reply arrives later through onEvent, which matches it by MessageAction.findByStatus.
        new LoadNetData(MessageAction.findByStatus, JsonUtil.toJsonObject(msgRequest), token, this).beginLoad();
    }

    @Override
    public void onEvent(PostEventAction action) {
        // Unsuccessful results and other actions are dropped, so a failed request leaves the list
        // unbuilt and stops the unread-then-read chain.
        if (action.getAction() == MessageAction.findByStatus && resultIsSuccess(action)) {
            onMessageListResponse((String) action.getEventData());
        }
    }

    private void onMessageListResponse(String callbackJson) {
        if (callbackJson != null) {
            JsonObject rootJson = JsonUtil.toJsonObject(callbackJson);
            // resCode decides the branch: SUCCESS parses resData, NOT_OAUTH goes to login, and any
            // other code is ignored.
            String resCode = rootJson.get("resCode").getAsString();

            if (resCode.equals(ResCodeEnum.SUCCESS.toString())) {
                // The anonymous TypeToken subclass keeps the generic List<Messages> type at
                // runtime, so the JSON array is parsed into Messages objects.
                Type type = new TypeToken<List<Messages>>() {
                }.getType();
                List<Messages> messages = (List<Messages>) JsonUtil.fromJsonString(
                        rootJson.get("resData").toString(), type);
                // readLoading tells which of the two requests this reply answers. This works
                // because the second request is sent only from the else branch below, after the
                // first reply.
                if (readLoading) {
                    for (Messages msg : messages) {
                        readMessages.add(msg.getMsg());
                    }
                    groupItems.add(readMessages);
                    handler.obtainMessage(MessageType.GetReadMessageSuccess.ordinal()).sendToTarget();
                } else {
                    for (Messages msg : messages) {
                        unreadMessages.add(msg.getMsg());
                    }
                    // Added before the second request so the unread list takes index 0 of
                    // groupItems.
                    groupItems.add(unreadMessages);

                    // Load read messages
                    readLoading = true;
                    requestMessages();
                }
            } else if (resCode.equals(ResCodeEnum.NOT_OAUTH.toString())) {
                // Same outcome as a missing token: this screen closes and login opens.
                gotoLogin();
            }
        }
    }

    private void gotoLogin() {
        // finish is called before startActivity, so leaving the login screen does not come back
        // here.
        finish();
        Intent intent = new Intent(MessagesActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private String getUserToken() {
        String token = UserCacheUtil.getUserToken(MessagesActivity.this);
        // isEmpty treats both a null token and an empty one as missing.
        if (TextUtils.isEmpty(token)) {
            gotoLogin();
            return null;
        }

        return token;
    }

    /**
     * Reads the activity's titles and groupItems directly. Groups come from titles, and the
     * children of group i are the strings in groupItems.get(i).
     */
    class MessagesAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MessagesAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // groupPosition and childPosition come from the list view and must fall within
            // groupItems and its inner list.
            return groupItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, unique within a group.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            ChildViewHolder childViewHolder;
            // View holder pattern: a new row is inflated once and its TextView cached in the tag.
            // Recycled rows read the holder back instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.message_content_item, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_message_content);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            childViewHolder.contentView.setText(groupItems.get(groupPosition).get(childPosition));

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on groupItems holding a list for every title, which the timing of setupList
            // provides.
            return groupItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titles.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return titles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.message_title_item, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.message_title);
                groupViewHolder.unreadIcon = (ImageView) convertView.findViewById(R.id.messages_unread_pic);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            groupViewHolder.titleView.setText(titles.get(groupPosition));
            // The icon is picked by comparing the header text with the unread title string, so
            // group 0 gets messages_unread and group 1 gets messages_read.
            if (titles.get(groupPosition).toString().equals(getString(R.string.tv_text_unread_messages_title))) {
                groupViewHolder.unreadIcon.setBackgroundResource(R.drawable.messages_unread);
            } else {
                groupViewHolder.unreadIcon.setBackgroundResource(R.drawable.messages_read);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches the header row's title and icon views in its tag.
     */
    class GroupViewHolder {
        public TextView titleView;
        public ImageView unreadIcon;
    }

    /**
     * Caches the child row's views; getChildView fills only contentView.
     */
    class ChildViewHolder {
        public ImageView iconView;
        public TextView contentView;
    }
}
