/*
 * Fills a list with finance records from FinanceInfo objects, reusing the exchange_item layout to
 * show a type label, an icon, a signed amount and a date. The keytype string is parsed to a number
 * that picks both the label and the sign. Only types 1, 3 and 7 set their own drawable; all other
 * types show the image the row had when it was first inflated. A null or empty list yields one row
 * built by the superclass's empty view. Rows keep their child views in a ViewHolder stored under
 * R.id.TAG.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.FinanceInfo;

import java.util.ArrayList;

public class MyFinaceListAdapter extends CJZXAdapter {

    /**
     * The list passed to the constructor is kept by reference, not copied.
     */
    private ArrayList<FinanceInfo> infos;

    public MyFinaceListAdapter(Context mContext, ArrayList<FinanceInfo> infos) {
        super(mContext);
        this.infos = infos;
    }

    @Override
    public int getCount() {
        int count = infos == null ? 0 : infos.size();
        // One row is reported for the empty view when there is no data, and the actual count
        // otherwise.
        return count == 0 ? 1 : count;
    }

    @Override
    public boolean isEmpty() {
        int count = infos == null ? 0 : infos.size();
        return count == 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            // Must run before infos.get, since in the empty case position 0 has no record.
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.exchange_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // Captured only on inflation, before any setImageResource call, so it holds the
            // layout's own image and stays with this row as it is recycled.
            holder.defaultPic = holder.iv_pic.getDrawable();
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        initData(holder, infos.get(position), position);
        return convertView;
    }

    private void initData(ViewHolder holder, FinanceInfo info, int position) {
        // Stays 0 when keytype is missing, which falls to the default case: empty label, default
        // image and a minus sign.
        int keytype = 0;
        if (!isNull(info.getKeytype())) {
            keytype = Integer.parseInt(info.getKeytype());
        }
        String name = "";
        // Reset first, because a recycled row may still show pic1, pic2 or pic3 from an earlier
        // record; types without their own image rely on this reset.
        holder.iv_pic.setImageDrawable(holder.defaultPic);
        switch (keytype) {
            case 1:
                name = "购物消费 ";
                holder.iv_pic.setImageResource(R.drawable.pic1);
                break;
            case 2:
                name = "卖出商品  ";
                break;
            case 3:
                name = "充值";
                holder.iv_pic.setImageResource(R.drawable.pic2);
                break;
            case 4:
                name = "提现";
                break;
            case 5:
                name = "退货获得";
                break;
            case 6:
                name = "提现退回";
                break;
            case 7:
                name = "转出给商家";
                holder.iv_pic.setImageResource(R.drawable.pic3);
                break;
            case 8:
                name = "收到转账";
                break;
            default:
                break;
        }
        holder.tv_name.setText("" + name);
        // Incoming records get a plus sign; all other fees are shown with a leading minus sign.
        String sign = (keytype == 2 || keytype == 3 || keytype == 5 || keytype == 6 || keytype == 8) ? "+" : "-";
        // For example, a fee of 100 with keytype 4 shows "-100", and the same fee with keytype 8
        // shows "+100".
        holder.tv_score.setText(sign + info.getTotal_fee());
        String date = info.getRegdate();
        // Same trimming as the exchange list: only the first 10 characters are kept, so a longer
        // timestamp is reduced to its date part.
        if (!isNull(date) && date.length() > 10) {
            date = date.substring(0, 10);
        }
        holder.tv_date.setText("" + date);
    }

    class ViewHolder {
        TextView tv_name, tv_score, tv_date;
        ImageView iv_pic;
        /**
         * This is the layout's original image, used to restore the icon for types that set none.
         */
        Drawable defaultPic;
    }
}
