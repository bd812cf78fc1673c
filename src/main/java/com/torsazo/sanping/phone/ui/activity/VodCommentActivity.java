/*
 * Loads the SNS comment page for a programme in an embedded WebView, with the "title" extra shown
 * above it. The URL is the SNS server path from the loaded DConfig, then COMMENT_PAGE, then the
 * "info" extra appended as is.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.sanping.phone.R;

/**
 * 点播评论：显示SNS服务器上的评论页。extras：title节目名，info评论页的查询串
 * （"?username=..&topicID=节目ID&..."）。布局vod_comment。
 */
public class VodCommentActivity extends Activity {

	/** 评论页在SNS服务器（DConfig.getSnsServerPath()）上的路径 */
	public static final String COMMENT_PAGE = "comment";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_comment);

		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		// DConfig must already be loaded; no separator is added, so a server path S and info
		// "?topicID=7" give S + "comment?topicID=7", and S must end with a slash.
		String server = DataManager.getInstance().getData(DConfig.class).getSnsServerPath();
		webView.loadUrl(server + COMMENT_PAGE + getIntent().getStringExtra("info"));
	}
}
