/*
 * Fragment that shows an HTML string in the WebView it inflates. setContent stores the string and
 * loads it straight away, so it relies on onCreateView having already set the WebView; getContent
 * returns the stored string.
 */
package com.sun.ssma.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.ssma.R;
import com.peldevia.android.base.BaseFragment;

public class DoctorIntroduceFragment extends BaseFragment {

	private WebView webView;

	private String content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View layout = inflater.inflate(
				R.layout.doctor_introduce_fragment, container, false);
		webView = (WebView) layout.findViewById(R.id.doctor_content);
		return layout;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;

		loadContent();
	}

	private void loadContent() {
		// Loaded as UTF-8 HTML with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, this.content, "text/html", "utf-8",
				null);
	}
}
