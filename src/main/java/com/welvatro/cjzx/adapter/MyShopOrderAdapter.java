/*
 * Binds a list of trade records to rows of a shop order list, showing each order's image, order
 * number, status text, goods name, content and total price. When the list is null or empty, a
 * single placeholder row from getEmptyView is shown instead. The keytype given at construction
 * decides the row buttons: "8" opens InputNumberActivity to ship an order, and "9" offers agree
 * and reject on return requests through the hosting MyShopOrderActivity's net worker. Each click
 * handler casts the context to MyShopOrderActivity, so the adapter must be built with that
 * activity. The adapter's own netWorker reports to a listener that refreshes the
 * RefreshLoadmoreLayout after a TRADE_SAVEOPERATE request succeeds.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXNetTaskExecuteListener;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.InputNumberActivity;
import com.welvatro.cjzx.activity.MyShopOrderActivity;
import com.welvatro.cjzx.model.TradeInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class MyShopOrderAdapter extends CJZXAdapter {
    private ArrayList<TradeInfo> list;
    /**
     * Chooses the button behaviour in setData: "8" sets up shipping, "9" handles returns, and any
     * other value leaves the buttons as inflated or recycled.
     */
    private String keytype;
    private XtomListView listView;
    /**
     * Its listener, set in the constructor, acts only on a successful TRADE_SAVEOPERATE request.
     */
    CJZXNetWorker netWorker;
    private RefreshLoadmoreLayout layout;

    public MyShopOrderAdapter(Context mContext, ArrayList<TradeInfo> list, String keytype, XtomListView listView, RefreshLoadmoreLayout layout) {
        super(mContext);
        netWorker = new CJZXNetWorker(mContext);
        this.list = list;
        this.keytype = keytype;
        this.listView = listView;
        netWorker.setOnTaskExecuteListener(new onTaskExecuteListener(mContext));
        this.layout = layout;
    }

    @Override
    public int getCount() {
        int count = list == null ? 0 : list.size();
        // Returns 1 for an empty or null list so one placeholder row still shows. For example, a
        // null list gives 1, and three trades give 3.
        return count == 0 ? 1 : count;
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
    public boolean isEmpty() {
        // getCount never returns 0, so getView calls this instead to tell the placeholder case
        // from real rows.
        int count = list == null ? 0 : list.size();
        return count == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty())
            return getEmptyView(parent);
        ViewHolder holder;
        // This runs only after the isEmpty check, so position always indexes into a non-empty
        // list.
        TradeInfo info = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_order, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            // The holder is stored under the R.id.TAG key rather than the plain tag.
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        setData(holder, info, position);
        return convertView;
    }

    private void setData(ViewHolder holder, final TradeInfo info, int position) {
        try {
            // A malformed URL falls back to the default image. A valid one queues a 61x61 load on
            // the list view, keyed by row position.
            URL url = new URL(info.getGoods_imgurl());
            XtomImageTask task = new XtomImageTask(holder.iv_pic, url,
                    mContext, new XtomImageTask.Size(61, 61));
            listView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.iv_pic.setImageResource(R.drawable.default_img);
            e.printStackTrace();
        }
        holder.tv_ordernum.setText("订单号：" + info.getOut_trade_no());
        String statusString = "";
        // Restores the colours captured in findView first, because a recycled row may still carry
        // red or qianhui from a return-status row.
        holder.tv_status.setTextColor(holder.statusColors);
        holder.tv_price.setTextColor(holder.priceColors);
        if (!isNull(info.getStatus())) {
            // A non-numeric status makes parseInt throw out of getView. Codes outside 0 to 7 leave
            // the status text empty and the colours at their defaults.
            switch (Integer.parseInt(info.getStatus())) {
                case 0://未付款
                    statusString = "未付款";
                    break;
                case 1://已付款待发货
                    statusString = "已付款待发货";
                    break;
                case 2://已发货 待收货
                    statusString = "已发货 待收货";
                    break;
                case 3://已收货 待评价
                    statusString = "已收货 待评价";
                    break;
                case 4://已评价
                    statusString = "已评价";
                    break;
                case 5://申请退货
                    statusString = "申请退货";
                    holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.red));
                    break;
                case 6://同意退货
                    statusString = "同意退货";
                    holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.qianhui));
                    holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.qianhui));
                    break;
                case 7://拒绝退货
                    statusString = "拒绝退货";
                    holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.qianhui));
                    holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.qianhui));
                    break;
            }
        }
        // Concatenating with "" turns a null field into the text "null" instead of passing null to
        // setText.
        holder.tv_status.setText("" + statusString);
        holder.tv_name.setText("" + info.getGoods_name());
        holder.tv_content.setText("" + info.getGoods_content());
        holder.tv_price.setText("总价   " + info.getTotal_fee());
        // btn2 is hidden but btn1's visibility is not set here, so btn1 keeps whatever state the
        // inflated or recycled view has.
        if ("8".equals(keytype)) {//待发单
            holder.btn1.setText("发货");
            holder.btn2.setVisibility(View.GONE);
            holder.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, InputNumberActivity.class);
                    // InputNumberActivity receives the order id and reports back to
                    // MyShopOrderActivity with request code 11. A context of any other type throws
                    // ClassCastException.
                    it.putExtra("id", info.getId());
                    ((MyShopOrderActivity) mContext).startActivityForResult(it, 11);
                }
            });
        } else if ("9".equals(keytype) && !isNull(info.getStatus())) {//退货单
            // Only statuses 5, 6 and 7 touch the buttons. Other statuses keep the texts, listeners
            // and visibility left by a recycled row.
            switch (Integer.parseInt(info.getStatus())) {
                case 5://申请退货
                    holder.btn1.setText("同意");
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn2.setText("拒绝");
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CJZXApplication application = CJZXApplication.getInstance();
                            ((MyShopOrderActivity) mContext).getNetWorker().trade_saveoperate(application.getUser_2().getToken(), info.getId(), "6", "无", "无");
                        }
                    });
                    holder.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CJZXApplication application = CJZXApplication.getInstance();
                            ((MyShopOrderActivity) mContext).getNetWorker().trade_saveoperate(application.getUser_2().getToken(), info.getId(), "7", "无", "无");
                        }
                    });
                    break;
                case 6://同意退货
                    // INVISIBLE, unlike the GONE used for shipping rows, keeps the buttons' space
                    // in the row layout.
                    holder.btn1.setVisibility(View.INVISIBLE);
                    holder.btn2.setVisibility(View.INVISIBLE);
                    break;
                case 7://拒绝退货
                    holder.btn1.setVisibility(View.INVISIBLE);
                    holder.btn2.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Caches a row's child views and its original text colours so recycled rows skip repeated
     * lookups.
     */
    private class ViewHolder {
        TextView
                tv_ordernum,
                tv_status,
                tv_name,
                tv_content,
                tv_price;
        ImageView
                iv_pic;
        Button btn1;
        Button btn2;
        /**
         * Hold the layout's default colours, which setData restores on every bind before any
         * status-specific colouring.
         */
        ColorStateList statusColors;
        ColorStateList priceColors;
    }

    private void findView(View view, ViewHolder holder) {
        holder.tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
        holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
        holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
        holder.btn1 = (Button) view.findViewById(R.id.btn1);
        holder.btn2 = (Button) view.findViewById(R.id.btn2);
        // Captured at inflation, before setData has changed anything, so they are the colours from
        // listitem_order.
        holder.statusColors = holder.tv_status.getTextColors();
        holder.priceColors = holder.tv_price.getTextColors();
    }

    /**
     * Receives callbacks for requests sent on this adapter's own netWorker.
     */
    private class onTaskExecuteListener extends
            CJZXNetTaskExecuteListener {

        public onTaskExecuteListener(Context mContext) {
            super(mContext);
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            CJZXHttpInformation information = (CJZXHttpInformation) netTask
                    .getHttpInformation();
            // No request needs preparation, so every case falls through to default.
            switch (information) {
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            CJZXHttpInformation information = (CJZXHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                default:
                    break;
            }
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker,
                                    HemaNetTask netTask, HemaBaseResult baseResult) {
            CJZXHttpInformation information = (CJZXHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case TRADE_SAVEOPERATE:
                    // Calls the layout's start-refresh listener as if the user had pulled to
                    // refresh, so the list reloads with the updated order states.
                    layout.getOnStartListener().onStartRefresh(layout);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker,
                                   HemaNetTask netTask, HemaBaseResult baseResult) {
            CJZXHttpInformation information = (CJZXHttpInformation) netTask
                    .getHttpInformation();
            // Server failures for any request are not handled here beyond what the parent listener
            // class does.
            switch (information) {
                default:
                    break;
            }
        }

        @Override
        public void onExecuteFailed(HemaNetWorker netWorker,
                                    HemaNetTask netTask, int failedType) {
            CJZXHttpInformation information = (CJZXHttpInformation) netTask
                    .getHttpInformation();
            // Transport failures are likewise left to the parent listener class.
            switch (information) {
                default:
                    break;
            }
        }

    }
}
