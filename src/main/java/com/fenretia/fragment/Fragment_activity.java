/*
 * Shows the activity_activity layout and opens Add_new_activity when the add_new_activity label is
 * clicked. onCreateView colours the status bar with top_status, inflates the layout and calls
 * initView, which finds the views and sets the click listener.
 */
package com.fenretia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.activity.Add_new_activity;
import com.fenretia.util.StatusBarCompat;

/**
 * 活动碎片
 */
public class Fragment_activity extends Fragment{
    private TextView add_new_activity;

    private View view;

    private TextView full;

    private TextView cut;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        view = inflater.inflate(R.layout.activity_activity, container, false);
        // initView reads from view, so it must follow the inflate above.
        initView();
        return view;
    }

    private void initView(){
        full= (TextView) view.findViewById(R.id.full);
        cut= (TextView) view.findViewById(R.id.cut);
        add_new_activity= (TextView) view.findViewById(R.id.add_new_activity);
        add_new_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),Add_new_activity.class);
                // Starts the screen through the fragment, which passes the request to its host
                // activity.
                startActivity(intent);
            }
        });
    }
}
