/*
 * Shows a fixed VIP list. onCreate colours the status bar, inflates activity_shopgood_colletion,
 * puts a Vip_count_adapter on lv_vip_count and makes back close the screen. No network request is
 * made.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvatro.cjzx.R;
import com.fenretia.adapter.Vip_count_adapter;
import com.fenretia.util.StatusBarCompat;

/**
 * VIP专享
 */
public class Vip_count  extends Activity{

    private ListView lv;
    private ImageView back;
    private Vip_count_adapter vca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(Vip_count.this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_shopgood_colletion);
        initView();
        // The adapter is built with no arguments, so every row it shows comes from the adapter
        // itself.
        vca = new Vip_count_adapter();
        lv.setAdapter(vca);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        lv = (ListView)findViewById(R.id.lv_vip_count);
        back = (ImageView)findViewById(R.id.back);

    }
}
