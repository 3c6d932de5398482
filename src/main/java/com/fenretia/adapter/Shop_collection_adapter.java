/*
 * Lists the user's collected shops from cs.getInfor(), showing each shop's name, main business,
 * address, avatar and an optional full-and-cut offer. Rows are recycled through a ViewHolder kept
 * in the tag. Avatars load through the shared ImageLoader, using options built once in the
 * constructor. Each row's phone icon opens a confirmation dialog, and on confirmation it dials the
 * shop's first telephone number, but only when the call permission is already granted.
 */
package com.fenretia.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.Collection_Shopbean;

public class Shop_collection_adapter extends BaseAdapter {

    Collection_Shopbean cs;
    Context context;

    public Shop_collection_adapter(final Context _context, Collection_Shopbean cs) {
        this.cs = cs;
        context = _context;
        // The options show ic_stub while loading, ic_empty for an empty URL and ic_error on
        // failure, cache pictures in memory and on disk, and decode them as RGB_565.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /*** 图片加载第三方 **/
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    public int getCount() {
        return cs.getInfor().size();
    }

    @Override
    public Object getItem(int position) {
        return cs.getInfor().get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and searched for its views. A recycled row takes its holder
        // from the tag, so the texts, image, offer visibility and click listener are all set again
        // for this position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.vipshop_lv_item, null);
            holder.shop_iv = (ImageView) convertView.findViewById(R.id.vipshop_lvitem_iv);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.zhuying = (TextView) convertView.findViewById(R.id.zhuying);
            holder.shop_address = (TextView) convertView.findViewById(R.id.shop_address);
            holder.take_phone = (ImageView) convertView.findViewById(R.id.take_phone);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.rl_full_cut = (RelativeLayout) convertView.findViewById(R.id.rl_full_cut);
            holder.full = (TextView) convertView.findViewById(R.id.full);
            holder.cut = (TextView) convertView.findViewById(R.id.cut);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.shop_name.setText(cs.getInfor().get(position).getShop_info().getName());

        holder.zhuying.setText(cs.getInfor().get(position).getShop_info().getContent());
        // The address is address_content followed directly by address, with no separator between
        // them.
        holder.shop_address.setText(cs.getInfor().get(position).getShop_info().getAddress_content() + cs.getInfor().get(position).getShop_info().getAddress());

        String img = cs.getInfor().get(position).getShop_info().getAvatar();
        // Both branches make the same call, but a null avatar is first turned into an empty
        // string, which the options show as ic_empty.
        if (img == null) {
            img = "";
            imageLoader.displayImage(img,
                    holder.shop_iv, options);
        } else {
            imageLoader.displayImage(img,
                    holder.shop_iv, options);
        }
        // This is an exact string compare, so only "0.00" skips the offer; "0" or "0.0" still
        // shows it. Both prices must parse as numbers, and fractions are cut, so "100.50" and
        // "20.00" show 100 and 20. A skipped offer hides both views so a recycled row is cleared.
        if (!"0.00".equals(cs.getInfor().get(position).getShop_info().getIndex_price())) {
            holder.rl_full_cut.setVisibility(View.VISIBLE);
            holder.discount.setVisibility(View.VISIBLE);
            int full = (int) (Double.parseDouble(cs.getInfor().get(position).getShop_info().getIndex_price()));
            int cut = (int) (Double.parseDouble(cs.getInfor().get(position).getShop_info().getEnd_price()));
            holder.full.setText(full + "");
            holder.cut.setText(cut + "");
        } else {
            holder.rl_full_cut.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the one left from the row's earlier
        // position. The telephone number is read only when the dialog is confirmed, using the
        // captured position.
        holder.take_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The dialog's body is the sure_take_phone layout. The positive button carries the
              // cancel label and only closes the dialog, while the negative button carries the
              // confirm label and places the call.
              final  View v1 = LayoutInflater.from(context).inflate(R.layout.sure_take_phone, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(v1).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials at once and needs the CALL_PHONE permission, and
                        // starting it without that permission throws a SecurityException.
                        Intent intent = new Intent("android.intent.action.CALL");
                        Uri data = Uri.parse("tel:" + cs.getInfor().get(position).getShop_info().getTelphone1());
                        intent.setData(data);
                        // Only place the call when the call permission is already granted
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Without the permission the confirmation ends silently and no call is
                            // made.
                            return;
                        }
                        context.startActivity(intent);
                    }
                }).create().show();

            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView shop_iv;
        TextView shop_name;
        TextView zhuying;
        TextView shop_address;
        ImageView take_phone;
        TextView discount;
        RelativeLayout rl_full_cut;
        TextView full;
        TextView cut;
    }
}
