/*
 * Lists collected goods from cg.getInfor(), with each row showing the good's picture, name,
 * current price, struck-through old price and sales count. A new row is inflated for every
 * position. Pictures go through the shared ImageLoader, using options from Image_loderUtil.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.Collection_goodBean;
import com.fenretia.util.Image_loderUtil;

public class Shopgood_adapter extends BaseAdapter {
    private ImageLoader imageLoader;
    Collection_goodBean cg;
    Context context;
    public Shopgood_adapter(Context _context, Collection_goodBean cg) {
        this.cg = cg;
        context = _context;
        imageLoader= ImageLoader.getInstance();
    }

    /**
     * Leaves every field null, and the list methods read cg, context and imageLoader, so only an
     * adapter made with the two-argument constructor can back a list.
     */
    public Shopgood_adapter() {
    }

    @Override
    public int getCount() {
        return cg.getInfor().size();
    }

    @Override
    public Object getItem(int position) {
        return cg.getInfor().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds and searches a fresh row, and the strike
        // flag is set anew on each one.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shopgoods_collection, null);
        ImageView good_pic = (ImageView) view.findViewById(R.id.good_pic);
        TextView good_name = (TextView) view.findViewById(R.id.good_name);
        TextView new_price = (TextView) view.findViewById(R.id.new_price);
        TextView old_price = (TextView) view.findViewById(R.id.old_price);
        TextView sellcount = (TextView) view.findViewById(R.id.sellcount);
        old_price.getPaint().setAntiAlias(true);//抗锯齿
        // The strike flag is ORed in, so the paint keeps its other flags, including the
        // anti-aliasing set just above.
        old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        good_name.setText(cg.getInfor().get(position).getGood_info().getName());
        new_price.setText(cg.getInfor().get(position).getGood_info().getPrice());
        old_price.setText(cg.getInfor().get(position).getGood_info().getOrd_price());
        sellcount.setText(cg.getInfor().get(position).getGood_info().getSellcount());
        imageLoader.displayImage(cg.getInfor().get(position).getGood_info().getGood_img(),
                good_pic, Image_loderUtil.image_loderUtil());
        return view;
    }
}
