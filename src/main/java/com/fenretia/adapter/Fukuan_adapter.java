/*
 * Lists unpaid orders with pay and cancel buttons on each row. getView computes a total of fee
 * plus freight and shows it. Pay opens PayDingdan with that total, the trade number and the order
 * id. Cancel posts the order id on a background thread, then reports success (message 1 with the
 * position) or failure (message 2) to a Handler on the adapter's creating thread. On success the
 * id joins the cancelled set, which getView reads on every bind to hide pay and lock the cancel
 * button.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.PayDingdan;
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Fukuan_adapter extends BaseAdapter {
	private Context context;
	private All_dingdan ad;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	/**
	 * Ids of orders cancelled through this adapter. getView uses it on every bind so the state
	 * survives row recycling.
	 */
	private Set<String> cancelled = new HashSet<String>();
	
	ListView mfriends_dongtai;

	public Fukuan_adapter() {
		super();
	}
	
	
	public Fukuan_adapter(Context context, All_dingdan ad,ListView lv) {
		super();
		this.ad = ad;
		this.context = context;
		mfriends_dongtai = lv;
		imageLoader = ImageLoader.getInstance();
		// Placeholder drawables cover loading, an empty URI and a failed load. Images are cached
		// in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return ad.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return ad.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated and looked up once. Recycled rows reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.dingdian_lvitem, null);
			holder.chanpin_img=(ImageView) convertView.findViewById(R.id.chanpin_img);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.status=(TextView) convertView.findViewById(R.id.status);
			holder.chanpin_name=(TextView) convertView.findViewById(R.id.chanpin_name);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.old_price=(TextView) convertView.findViewById(R.id.old_price);
			holder.money=(TextView) convertView.findViewById(R.id.money);
			holder.old_money=(TextView) convertView.findViewById(R.id.old_money);
			holder.pay=(TextView) convertView.findViewById(R.id.pay);
			holder.cancle=(TextView) convertView.findViewById(R.id.cancle);
			// The layout's own cancel text is saved here, so rows that are not cancelled can be
			// restored to it after recycling.
			holder.cancleText = holder.cancle.getText();
			holder.buycount=(TextView) convertView.findViewById(R.id.count);
			holder.total_price=(TextView) convertView.findViewById(R.id.all_price);
			holder.freight=(TextView) convertView.findViewById(R.id.freight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(ad.getInfor().get(position).getShop_name());
		holder.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());
		holder.price.setText(ad.getInfor().get(position).getPrice());
		holder.old_price.setText(ad.getInfor().get(position).getOrd_price());
		holder.buycount.setText(ad.getInfor().get(position).getBuycount());
		String total_fee = ad.getInfor().get(position).getTotal_fee();
		String freight_fee = ad.getInfor().get(position).getFreight();
		// Both amounts arrive as strings. A value that is not numeric makes parseDouble throw
		// NumberFormatException while the row is being bound.
		double total_f = Double.parseDouble(total_fee) ;
		double freight_f = Double.parseDouble(freight_fee);
		// The value is final so the pay listener below can capture it. It is worked out per bind
		// from this row's fee and freight.
		final double all = total_f + freight_f ;
		// Shown to the cent: 12.5 + 3.9 shows "16.40".
		holder.total_price.setText(String.format("%.2f", all));
		// Freight is shown to two decimals as well, so 3.9 is displayed as "3.90".
		holder.freight.setText(String.format("%.2f", freight_f));
		
		
		// strike through the original prices
		holder.old_price.getPaint().setAntiAlias(true);
		holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_money.getPaint().setAntiAlias(true);
		holder.old_money.getPaint().setFlags(holder.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Only the first image entry is displayed, so each order needs at least one.
		String img = ad.getInfor().get(position).getGood_img().get(0).getImg();
		imageLoader.displayImage(img,holder.chanpin_img, options);
		
		// The position is captured by both listeners. Both are replaced on every bind, so a reused
		// row acts on its current order.
		final int pt = position;
		holder.pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PayDingdan.class);
				// Payment receives the same amount that the row displays.
				intent.putExtra("all_price", String.format(Locale.US, "%.2f", all));
				intent.putExtra("out_trade_no", ad.getInfor().get(pt).getOut_trade_no());
				intent.putExtra("order_id", ad.getInfor().get(pt).getId());
				
				context.startActivity(intent);
			}
		});
		
		holder.cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel_dingdan(ad.getInfor().get(pt).getId(),pt);
			}
		});
		// A cancelled order shows the fixed cancelled label, hides pay and blocks further cancel
		// clicks. Every other order gets its original label, pay visible, and a clickable cancel
		// button.
		boolean isCancelled = cancelled.contains(ad.getInfor().get(position).getId());
		holder.cancle.setText(isCancelled ? "\u5df2\u53d6\u6d88" : holder.cancleText);
		holder.pay.setVisibility(isCancelled ? View.GONE : View.VISIBLE);
		holder.cancle.setClickable(!isCancelled);
		

		return convertView;
	}
		// cancels the unpaid order
		private void cancel_dingdan(final String id,final int pt) {
			// Connectivity is checked on the calling thread. Offline, a toast is shown and nothing
			// is sent.
			boolean isNet=InternetUtil.isNetworkConnected(context);
			if (isNet) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Only the order id is posted. execute() below blocks, which is why the
						// request runs on its own thread.
						RequestBody formBody = new FormEncodingBuilder()
								.add("id", id)
								.build();
						Request request = new Request.Builder()
								.url(Url.cancle_dingdan)
								.post(formBody)
								.build();
						// Becomes true only on a true "status", so either message 1 or a single
						// message 2 is sent.
						boolean ok = false;
						try {
							Response response = client.newCall(request).execute();
							// A non-2xx reply closes the body and throws, which ends in the same
							// catch, and then message 2, as a network error.
							if (!response.isSuccessful()) {
								response.body().close();
								throw new IOException("Unexpected code " + response);
							}
						 String responseText=response.body().string();
						 try {
							 JSONObject jo=new JSONObject(responseText);
							 // A missing or non-boolean "status" throws JSONException, which is
							 // logged and leads to message 2.
							 boolean status=jo.getBoolean("status");
							 if (status) {
								 ok = true;
								 Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj=pt;
									handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (!ok) {
							handler.sendEmptyMessage(2);
						}
						
					}
				}).start();
			}else {
				Toast.makeText(context, "\u7f51\u7edc\u65e0\u8fde\u63a5", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		/**
		 * Bound to the Looper of the constructing thread, so the view changes below run there and
		 * not on the worker thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					int position = (Integer)msg.obj;
					// mark the row at this position as cancelled
					if (mfriends_dongtai != null) {  
					    cancelled.add(ad.getInfor().get(position).getId());
					    int firstVisiblePosition = mfriends_dongtai.getFirstVisiblePosition();  
						// The list position becomes a child index by subtracting the first visible
						// position. For example, 4 − 2 gives child 2. An off-screen row yields
						// null.
						View chosenListItem = mfriends_dongtai.getChildAt(position -firstVisiblePosition);
						if (chosenListItem != null) {
						TextView txt = (TextView) chosenListItem.findViewById(R.id.cancle);
						TextView pay = (TextView) chosenListItem.findViewById(R.id.pay);
						txt.setText("\u5df2\u53d6\u6d88");
						pay.setVisibility(View.GONE);
						txt.setClickable(false);
						}
						// The success toast is shown whether or not the row was on screen.
						Toast.makeText(context, "\u53d6\u6d88\u6210\u529f", Toast.LENGTH_SHORT).show();

					}
					break;
				case 2:
					// Shown for any failed cancel request, including a reply whose "status" is
					// false.
					Toast.makeText(context, "\u53d6\u6d88\u5931\u8d25", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}

			}
		};

	private static class ViewHolder {
		
		private ImageView chanpin_img;
		private TextView name;
		private TextView status;
		private TextView chanpin_name;
		private TextView price;
		private TextView old_price;
		private TextView money;
		private TextView old_money;
		private TextView pay;
		private TextView cancle;
		private CharSequence cancleText;
		private TextView buycount;
		private TextView total_price;
		private TextView freight;
	}
}
