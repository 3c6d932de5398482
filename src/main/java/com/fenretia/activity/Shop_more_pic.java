/*
 * Shows the image URLs passed in the intent's "cc" string list as rows of a ListView through
 * Pic_adapter.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.welvatro.cjzx.R;
import com.fenretia.adapter.Pic_adapter;

import java.util.ArrayList;

public class Shop_more_pic extends Activity {

    private ListView lv_pic;
    private Pic_adapter pa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_shop_more_p);
	// getStringArrayListExtra returns null when the extra is absent, and that null goes to the
	// adapter unchanged.
	ArrayList<String> imgurl = getIntent().getStringArrayListExtra("cc");
	lv_pic = (ListView) findViewById(R.id.lv_pic);
	pa = new Pic_adapter(Shop_more_pic.this, imgurl);
	lv_pic.setAdapter(pa);

    }
}
