/*
 * Lists delivery addresses from al.getInfor(). Each row shows the recipient's name, phone and
 * joined address, plus a default marker for an entry whose type is "1". A new row view is inflated
 * for every position, so no state carries over between rows.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.Address_list;

public class Select_list_adapter extends BaseAdapter {
    private Context context;
    private Address_list al;
    public Select_list_adapter(Context context, Address_list al) {
        this.context = context;
        this.al = al;
    }

    @Override
    public int getCount() {
        return al.getInfor().size();
    }

    @Override
    public Object getItem(int position) {
        return al.getInfor().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_address, null);
        TextView shouhuo_name = (TextView) view.findViewById(R.id.shouhuo_name);
        TextView shouhuo_tel = (TextView) view.findViewById(R.id.shouhuo_tel);
        TextView shouhuo_address = (TextView) view.findViewById(R.id.shouhuo_address);
        TextView defaule_address = (TextView) view.findViewById(R.id.isDefault);
        // Because the row is freshly inflated each time, the marker only needs turning on here,
        // and other rows keep the layout's own visibility. The constant comes first so that a null
        // type simply fails the test.
        if ("1".equals(al.getInfor().get(position).getType())) {
            defaule_address.setVisibility(View.VISIBLE);
        }
        shouhuo_name.setText(al.getInfor().get(position).getName());
        shouhuo_tel.setText(al.getInfor().get(position).getMobile());
        // The two parts are joined with no separator, so "Main St" and "No. 5" show as "Main StNo.
        // 5".
        shouhuo_address.setText(al.getInfor().get(position).getAddress()+al.getInfor().get(position).getAddress_detail());
        return view;
    }
}
