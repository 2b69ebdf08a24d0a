/*
 * Fragment that shows an HTML string in the WebView it inflates. The string is kept in a field so
 * either call order works: onCreateView loads content stored earlier, and setContent loads it at
 * once when the WebView already exists.
 */
package com.sun.ssma.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.ssma.R;
import com.peldevia.android.base.BaseFragment;

public class DoctorRateFragment extends BaseFragment {

	private WebView webView;

	private String content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View layout = inflater.inflate(
				R.layout.doctor_detail_rate_fragment, container, false);
		webView = (WebView) layout.findViewById(R.id.doctor_rate_view);
		if (content != null) {// 视图创建前设置的内容
			loadContent();
		}
		return layout;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Stores the content and shows it once the WebView exists, so this may be called before or
	 * after onCreateView.
	 */
	public void setContent(String content) {
		this.content = content;
		if (webView != null) {
			loadContent();
		}
	}

	private void loadContent() {
		// Loaded as UTF-8 HTML with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, this.content, "text/html", "utf-8",
				null);
	}
}
