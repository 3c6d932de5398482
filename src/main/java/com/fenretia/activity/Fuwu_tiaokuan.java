/*
 * Shows a web page in a WebView and picks its address from the "flag" extra: "1" and "2" select
 * two different config pages on the app's server, and any other value or a missing extra falls
 * back to a default site.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvatro.cjzx.R;
import com.fenretia.util.StatusBarCompat;

public class Fuwu_tiaokuan extends Activity{
	private WebView webView;
	private String u;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status)); 
		setContentView(R.layout.activity_fuwutiaokuan);
		Intent i=getIntent();
		String s = i.getStringExtra("flag");
		// equals is called on the literal, so a null extra falls through to the default branch
		// instead of throwing.
		if ("1".equals(s)) {
			u="http://203.0.113.1/hm_cjzx/new/index.php?m=admin&c=Qita&a=config&type=6";
		}else if ("2".equals(s)) {
			u="http://203.0.113.1/hm_cjzx/new/index.php?m=admin&c=Qita&a=config&type=1";
		}else {
			u="http://www.baidu.com";
		}
		init();
	}
	private void init(){
		webView=(WebView) findViewById(R.id.webview);
		webView.loadUrl(u);
		webView.setWebViewClient(new WebViewClient(){  
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);
                return true;  
            }  
        }); 
	}
}
