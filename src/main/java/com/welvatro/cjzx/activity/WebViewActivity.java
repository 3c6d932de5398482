/*
 * Shows the page named by the "urlPath" extra under the title from the "title" extra. It makes no
 * requests, so the network callbacks are empty.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 网页展示界面：标题为title，内容为urlPath的网页
 */
public class WebViewActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private WebView webView;
	private String urlPath;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
		// Installing a plain WebViewClient keeps links that the user follows inside this WebView
		// instead of handing them to an external browser.
		webView.setWebViewClient(new WebViewClient());
		// Loaded after super.onCreate because webView and urlPath are only set by findView and
		// getExras.
		webView.loadUrl(urlPath);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void getExras() {
		urlPath = mIntent.getStringExtra("urlPath");
		title = mIntent.getStringExtra("title");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setVisibility(View.GONE);
		// A missing "title" extra gives null here, which TextView shows as empty text.
		tv_title.setText(title);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
