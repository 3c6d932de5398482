/*
 * Shows a user's orders as list rows and lets each row act on its order, based on one order-list
 * type fixed when the adapter is built. getView inflates or recycles a row and caches its child
 * views in a ViewHolder. setData then fills the text, queues a thumbnail load through the list
 * view, and wires the buttons and row tap for that type. A button tap either opens another screen
 * with order fields as intent extras or sends a trade_saveoperate request through the shared
 * network worker. When that request succeeds, the listener asks the refresh layout to start a
 * refresh.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXNetTaskExecuteListener;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MyNoPayedActivity;
import com.welvatro.cjzx.activity.MyNoReceivedActivity;
import com.welvatro.cjzx.activity.MyOrderActivity;
import com.welvatro.cjzx.activity.MyPayActivity;
import com.welvatro.cjzx.activity.MyReturnGoodActivity;
import com.welvatro.cjzx.activity.SendAppraiseActivity;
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

public class MyOrderAdapter extends CJZXAdapter {
	private MyOrderActivity mActivity;
	private ArrayList<TradeInfo> list;
	/**
	 * One worker per adapter, shared by every row's cancel and confirm buttons; its listener is
	 * set once in the constructor, so all responses go to onTaskExecuteListener.
	 */
	CJZXNetWorker netWorker;
	/**
	 * Order-list type compared against "0", "2", "3" and "5" in setData; it is the same for every
	 * row, unlike each TradeInfo's own status, and for any other value setData changes no button.
	 */
	private String keytype;
	private XtomListView listView;
	private RefreshLoadmoreLayout layout;
	public MyOrderAdapter(Context mContext, ArrayList<TradeInfo> list,
			String keytype, XtomListView listView,  RefreshLoadmoreLayout layout) {
		super(mContext);
		netWorker = new CJZXNetWorker(mContext);
		// Precondition: mContext must be a MyOrderActivity or this cast throws ClassCastException.
		this.mActivity = (MyOrderActivity) mContext;
		this.list = list;
		this.keytype = keytype;
		this.listView = listView;
		netWorker.setOnTaskExecuteListener(new onTaskExecuteListener(mContext));
		this.layout = layout;
	}

	/**
	 * Reports one row when the list is null or empty so the list still shows a single empty-state
	 * view; for example 0 orders gives 1, and 3 orders gives 3.
	 */
	@Override
	public int getCount() {
		int count = list == null ? 0 : list.size();
		return count == 0 ? 1 : count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Checks the real data size rather than getCount, which never returns 0; getView relies on
	 * this to tell the placeholder row from an order row.
	 */
	@Override
	public boolean isEmpty() {
		int count = list == null ? 0 : list.size();
		return count == 0;
	}

	/**
	 * When there is no data, the inherited empty view is returned instead of an order row, so
	 * list.get is never reached on an empty list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		// New rows are inflated from listitem_order1 and their child views looked up once; the
		// holder is stored under R.id.TAG so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_order1, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		// Every field and listener is rebound on each call because a recycled view still holds the
		// previous order's data.
		setData(holder, list.get(position), position);
		return convertView;
	}

	/**
	 * Fills one row from info; position keys the image task so the list view can match the load to
	 * its row.
	 */
	private void setData(ViewHolder holder, final TradeInfo info, int position) {
		//设置图片
		try {
			// Builds the thumbnail URL from goods_imgurl and queues a 61 by 61 load; a malformed
			// URL shows default_img instead.
			URL url = new URL(info.getGoods_imgurl());
			XtomImageTask task = new XtomImageTask(holder.iv_pic, url, mContext,
					new XtomImageTask.Size(61, 61));
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.iv_pic.setImageResource(R.drawable.default_img);
			e.printStackTrace();
		}
		//订单号
		holder.tv_ordernum.setText("订单号："+info.getOut_trade_no());
		//设置状态
		String status = "";
		// Status codes 0, 2, 3, 4 and 5 map to labels, and any other numeric code, such as 1,
		// leaves the label empty; the string goes through Integer.parseInt, so it must be numeric.
		if (!isNull(info.getStatus())) {
			switch (Integer.parseInt(info.getStatus())) {
			case 0:
				status = "待付款";
				break;
			case 2:
				status = "待收货";
				break;
			case 3:
				status = "待评价";
				break;
			case 4:
				status = "已评价";
				break;
			case 5:
				status = "申请退货";
				break;

			}
		}
		holder.tv_status.setText(""+status);
		//商品名称
		holder.tv_name.setText(""+info.getGoods_name());
		//商品描述
		holder.tv_content.setText(""+info.getGoods_content());
		//价格
		holder.tv_price.setText("总价   "+info.getTotal_fee());
		//按钮
		if ("0".equals(keytype)) {
			// Type "0": btn1 opens payment and btn2 cancels the order.
			holder.btn1.setText("去支付");
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn2.setText("取消订单");
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//页面跳转去支付
					Intent it = new Intent(mContext, MyPayActivity.class);
					// The order id and total fee go to MyPayActivity, and the result for request
					// code 1 returns to the hosting MyOrderActivity.
					it.putExtra("flag", "2");
					it.putExtra("id", info.getId());
					it.putExtra("price", info.getTotal_fee());
					((MyOrderActivity)mContext).startActivityForResult(it, 1);
				}
			});
			holder.btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					//调用网络访问进行取消订单
					CJZXApplication application = CJZXApplication.getInstance();
					// Sends operation "1" for this order with the current user's token; the list
					// is refreshed only from onServerSuccess, not here.
					netWorker.trade_saveoperate(application.getUser_2().getToken(), info.getId(),
							"1","无","无");
				}
			});
			//点击条目详细信息
			holder.layout_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//未支付信息详情
					Intent it = new Intent(mContext,
							MyNoPayedActivity.class);
					// The unpaid detail screen gets the order number, goods name and count, unit
					// and total price, recipient, image path, address and id.
					it.putExtra("ordernum", info.getOut_trade_no());
					it.putExtra("goodname", info.getGoods_name());
					it.putExtra("goodcount", info.getBuycount());
					it.putExtra("price", info.getPrice());
					it.putExtra("totalprice", info.getTotal_fee());
					it.putExtra("pname", info.getName());
					it.putExtra("path", info.getGoods_imgurl());
					it.putExtra("address", info.getAddress());
					it.putExtra("id", info.getId());
					mContext.startActivity(it);
				}
			});
		}else if ("2".equals(keytype)) {
			// Type "2": only btn1 is shown, and it confirms receipt by sending operation "3".
			holder.btn1.setText("确认收货");
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn2.setVisibility(View.GONE);
			holder.btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//调用网络访问确认收货
					CJZXApplication application = CJZXApplication.getInstance();
					netWorker.trade_saveoperate(application.getUser_2().getToken(), info.getId(),
							"3","无","无");
				}
			});
			//点击条目详细信息
			holder.layout_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//未收货信息详情
					Intent it = new Intent(mContext,
							MyNoReceivedActivity.class);
					// Same extras as the unpaid detail screen except the id, which is not passed
					// here.
					it.putExtra("ordernum", info.getOut_trade_no());
					it.putExtra("goodname", info.getGoods_name());
					it.putExtra("goodcount", info.getBuycount());
					it.putExtra("price", info.getPrice());
					it.putExtra("totalprice", info.getTotal_fee());
					it.putExtra("pname", info.getName());
					it.putExtra("path", info.getGoods_imgurl());
					it.putExtra("address", info.getAddress());
					mContext.startActivity(it);
				}
			});
		}else if ("3".equals(keytype)) {
			// Type "3": btn1 opens the review screen and btn2 the return request, each given only
			// the order id.
			holder.btn1.setText("去评价");
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn2.setText("申请退货");
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					//去评价
					Intent it = new Intent(mContext,
							SendAppraiseActivity.class);
					it.putExtra("id", info.getId());
					mContext.startActivity(it);
				}
			});
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					//申请退货
					Intent it = new Intent(mContext,
							MyReturnGoodActivity.class);
					it.putExtra("id", info.getId());
					mContext.startActivity(it);
				}
			});
		}else if("5".equals(keytype)){
			// Type "5" hides both buttons and sets no listeners.
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies each child view of a listitem_order1 row into the holder; an id absent from that
	 * layout leaves its field null.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
		holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
		holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.btn1 = (Button) view.findViewById(R.id.btn1);
		holder.btn2 = (Button) view.findViewById(R.id.btn2);
		holder.layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
	}

	/**
	 * Holds a row's child views so setData can reach them without repeated lookups.
	 */
	private class ViewHolder {
		TextView tv_ordernum, tv_status, tv_name, tv_content, tv_price;
		ImageView iv_pic;
		Button btn1, btn2;
		LinearLayout layout_content;
	}

	/**
	 * Receives the callbacks for requests sent by netWorker; only a successful TRADE_SAVEOPERATE
	 * is acted on.
	 */
	private class onTaskExecuteListener extends CJZXNetTaskExecuteListener {
		public onTaskExecuteListener(Context context) {
			super(context);
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {

			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {

			}
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case TRADE_SAVEOPERATE:
				// Fires the layout's own refresh listener so the list reloads and shows the
				// order's new state after a cancel or confirm.
				layout.getOnStartListener().onStartRefresh(layout);
				break;
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			
			}
		}

	}

}
