/*
 * Shows a share page in a WebView. The id and type extras from the launching intent are appended
 * as query parameters to the share script under the server's plugin base path, and the page loads
 * once the views are found. The back key first steps back through the WebView's history, and only
 * when there is none does it leave through the base class. The title's left button closes the page
 * outright.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 分享页面
 */
public class ShareActivity extends CJZXActivity {
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private WebView webView;
	
	/**
	 * Filled from the intent in getExras and read by findView, so an absent extra becomes the
	 * literal text null in the URL through string concatenation.
	 */
	private String idExra;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share);
		super.onCreate(savedInstanceState);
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
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		
		webView = (WebView) findViewById(R.id.webview);
		
		SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
		String sys_plugins = initInfo.getSys_plugins();
		// For example, a plugin base of P/ with type 2 and id 15 gives
		// P/share/webview.php?keytype=2&id=15; the values are inserted without URL encoding.
		String path = sys_plugins+"share/webview.php?keytype="+type+"&id="+idExra;
		log_i("path="+path);
		webView.loadUrl(path);
		
	}
	
	@Override
	protected boolean onKeyBack() {
		boolean out;
		if (webView.canGoBack()) {
			webView.goBack();
			out = true;
		}else
		{
			out = super.onKeyBack();
		}
		return out;
	}

	@Override
	protected void getExras() {
		 idExra = mIntent.getStringExtra("id");
		 type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		titleText.setText("分享");
		
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}
}
