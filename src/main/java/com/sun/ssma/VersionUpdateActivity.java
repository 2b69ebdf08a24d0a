/*
 * Shows the activity_version_update layout with its header title set in code. onStart passes the
 * activity to RetChatAgent.track, and the header back icon closes the page with finish().
 */
package com.sun.ssma;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.BaseActivity;

public class VersionUpdateActivity extends BaseActivity {
	private TextView headerTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_update);
		initViews();
	}
	public void onStart(){
	  	super.onStart();
	  	RetChatAgent.track(this);	  	
	}  	
	
	private void initViews(){
		headerTitle = (TextView)findViewById(R.id.tv_header_title);
		headerTitle.setText(getResources().getString(R.string.version_update_title));
    }

	public void headerBackIconClicked(View view){
		finish();
	}

}
