package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.util.StatusBarCompat;

/**
 * Shows the text its caller hands over as "text": the notice tapped on the home page, or the support phones.
 */
public class Shop_help extends Activity {
	private TextView help_text;
	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_shop_help);
		help_text = (TextView) findViewById(R.id.help_text);
		back = findViewById(R.id.back);
		help_text.setText(getIntent().getStringExtra("text"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
