/*
 * Shows text handed over in the starting intent: an action bar title, a bold heading, and a body
 * that WebUtil turns into an HTML page for the web view. Each of the three extras is optional, and
 * a missing or empty one leaves that part as the layout or the default title left it.
 */
package com.peldevia.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.ui.R;
import com.peldevia.android.utils.WebUtil;

public class UIWebViewActivity extends MessageEventDispatchActivity {

    private TextView tvTitle;
    private WebView wvContent;
    private String actionBarTitle;
    private String webTitle;
    private String webContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Default title; initData replaces it only when the actionBarTitle extra is non-empty.
        getSupportActionBar().setTitle(getString(R.string.back));
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes the screen; the event still goes on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_wvTitle);
        wvContent = (WebView) findViewById(R.id.wv_content);
    }

    private void initData() {
        actionBarTitle = this.getIntent().getStringExtra("actionBarTitle");
        webTitle = this.getIntent().getStringExtra("webTitle");
        webContent = this.getIntent().getStringExtra("webContent");
        if (!TextUtils.isEmpty(actionBarTitle)) {
            getSupportActionBar().setTitle(actionBarTitle);
        }
        if (!TextUtils.isEmpty(webTitle)) {
            tvTitle.setText(webTitle);
            // Bold is drawn by the text paint, not by a bold font.
            tvTitle.getPaint().setFakeBoldText(true);
        }
        if (!TextUtils.isEmpty(webContent)) {
            // The body passes through WebUtil.sourceCreateHtml and is loaded as UTF-8 HTML with no
            // base URL and no history URL.
            wvContent.loadDataWithBaseURL(null, WebUtil.sourceCreateHtml(webContent), "text/html", "utf-8", null);
        }
    }
}
