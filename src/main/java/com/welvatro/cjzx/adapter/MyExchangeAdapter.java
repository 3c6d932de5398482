/*
 * Fills a list with a user's point-exchange records from TradeInfo objects, one row per record
 * showing the goods image, name, points spent and date. getCount and isEmpty run the same
 * null-or-empty test. When the list is null or empty, getCount reports one row, and getView
 * returns the superclass's empty view for it. Rows keep their child views in a ViewHolder stored
 * under the R.id.TAG key. Images are handed to the owning activity's imageWorker as XtomImageTask
 * objects.
 */
package com.welvatro.cjzx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MyExchangeActivity;
import com.welvatro.cjzx.model.TradeInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 我的积分兑换列表适配器
 */
public class MyExchangeAdapter extends CJZXAdapter {

    /**
     * The list object passed to the constructor is kept by reference, not copied.
     */
    private ArrayList<TradeInfo> tradeInfos;
    /**
     * Kept as the concrete activity type because initData reads its imageWorker field and passes
     * it as the image task's context.
     */
    private MyExchangeActivity activity;

    public MyExchangeAdapter(MyExchangeActivity activity, ArrayList<TradeInfo> tradeInfos) {
        super(activity);
        this.tradeInfos = tradeInfos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // one row for the empty view when there is no data
        int count = tradeInfos == null ? 0 : tradeInfos.size();
        // For example, a null list or a list of size 0 gives 1 row, and a list of size 3 gives 3.
        return count == 0 ? 1 : count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        int count = tradeInfos == null ? 0 : tradeInfos.size();
        return count == 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checked before tradeInfos.get, because in the empty case the single row at position 0
        // has no record behind it.
        if (isEmpty()) {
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
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        initData(holder, tradeInfos.get(position), position);
        return convertView;
    }

    private void initData(ViewHolder holder, TradeInfo tradeInfo, int position) {
        try {
            // A malformed image URL is only logged, and the text fields below are still filled.
            URL url = new URL(tradeInfo.getGoods_imgurl());
            activity.imageWorker.loadImage(new XtomImageTask(holder.iv_pic, url, activity));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        holder.tv_name.setText("" + tradeInfo.getGoods_name());
        // Points are always shown as spent, so a total score of 50 appears as "-50".
        holder.tv_score.setText("-" + tradeInfo.getTotal_score());
        String date = tradeInfo.getRegdate();
        // Keeps the first 10 characters, so a 19-character "yyyy-MM-dd HH:mm:ss" value becomes
        // "yyyy-MM-dd"; strings of 10 characters or fewer pass unchanged.
        if (!isNull(date) && date.length() > 10) {
            date = date.substring(0, 10);
        }
        holder.tv_date.setText("" + date);
    }

    class ViewHolder {
        TextView tv_name, tv_score, tv_date;
        ImageView iv_pic;
    }
}
