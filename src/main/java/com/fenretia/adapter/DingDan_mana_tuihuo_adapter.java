/*
 * Shows a list of return-requested orders and lets the user accept a return with one tap per row.
 * getView fills each row from the order list and attaches a click listener that calls
 * chuli_tuihuo. That method posts the order id with status "5" on a background thread. It then
 * sends message 1 (success, with the row position) or message 2 (failure) to a Handler, which runs
 * on the adapter's creating thread. On message 1 the order id is added to the handled set, so both
 * the visible row and any row rebuilt later show the processed label.
 */
package com.fenretia.adapter;

import android.content.Context;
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
import android.widget.RelativeLayout;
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
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDan_mana_tuihuo_adapter extends BaseAdapter {
	private Context context;
	private All_dingdan ad;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * One HTTP client is shared by every request thread this adapter starts.
	 */
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	/**
	 * Ids of orders whose return was accepted while this adapter lives. getView checks it on every
	 * bind, so a recycled row shows the right state after scrolling.
	 */
	private Set<String> handled = new HashSet<String>();
	
	/**
	 * Kept so the handler can find the on-screen row for a position without rebuilding the whole
	 * list.
	 */
	ListView mfriends_dongtai;

	public DingDan_mana_tuihuo_adapter() {
		super();
	}
	
	
	public DingDan_mana_tuihuo_adapter(Context context, All_dingdan ad,ListView lv) {
		super();
		this.ad = ad;
		this.context = context;
		mfriends_dongtai = lv;
		imageLoader = ImageLoader.getInstance();
		// Shows placeholder drawables while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, and RGB_565 halves the bitmap memory compared with
		// ARGB_8888.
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
		// Views are looked up once per inflated row and kept in the tag. A recycled convertView
		// reuses its holder instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_dingdan_mana_tuihuo, null);
			holder.chanpin_img=(ImageView) convertView.findViewById(R.id.chanpin_img);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.status=(TextView) convertView.findViewById(R.id.status);
			holder.chanpin_name=(TextView) convertView.findViewById(R.id.chanpin_name);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.old_price=(TextView) convertView.findViewById(R.id.old_price);
			holder.money=(TextView) convertView.findViewById(R.id.money);
			holder.old_money=(TextView) convertView.findViewById(R.id.old_money);
			holder.cancle=(TextView) convertView.findViewById(R.id.cancle);
			holder.buycount=(TextView) convertView.findViewById(R.id.count);
			holder.total_price=(TextView) convertView.findViewById(R.id.all_price);
			holder.status=(TextView) convertView.findViewById(R.id.status);
			holder.chuli=(RelativeLayout) convertView.findViewById(R.id.chuli);
			// These are the label texts from the layout, saved before any bind changes them, so
			// the else branch below can restore them on a recycled row.
			holder.cancle_text = holder.cancle.getText();
			holder.status_text = holder.status.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(ad.getInfor().get(position).getShop_name());
		holder.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());
		holder.price.setText(ad.getInfor().get(position).getPrice());
		holder.old_price.setText(ad.getInfor().get(position).getOrd_price());
		holder.buycount.setText(ad.getInfor().get(position).getBuycount());
		holder.total_price.setText(ad.getInfor().get(position).getTotal_fee());
		
		
		
		// strike through the original prices
		holder.old_price.getPaint().setAntiAlias(true);
		// OR-ing the flag keeps the paint's other flags. Setting it again on a recycled row has no
		// further effect.
		holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_money.getPaint().setAntiAlias(true);
		holder.old_money.getPaint().setFlags(holder.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Only the first image entry is used, so each order is expected to carry at least one
		// image.
		String img = ad.getInfor().get(position).getGood_img().get(0).getImg();
		imageLoader.displayImage(img,holder.chanpin_img, options);
		
	
		// The listener captures this final copy of the position. A new listener replaces the old
		// one on every bind, so a recycled row always acts on the order it currently shows.
		final int pos = position ;
		holder.cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chuli_tuihuo(ad.getInfor().get(pos).getId(),pos);
			}
		});
		

		// Handled orders get the fixed processed label in both the cancel and status views, and
		// the button stops taking clicks. All other rows get the layout's original texts back.
		if (handled.contains(ad.getInfor().get(position).getId())) {
			holder.cancle.setText("\u5df2\u5904\u7406");
			holder.status.setText("\u5df2\u5904\u7406");
			holder.cancle.setClickable(false);
		} else {
			holder.cancle.setText(holder.cancle_text);
			holder.status.setText(holder.status_text);
		}

		return convertView;
	}
		// accepts the return of the order (status 5)
		private void chuli_tuihuo(final String id,final int pos) {
			// Connectivity is checked on the calling thread. With no network, only a toast is
			// shown and no request or message is sent.
			boolean isNet=InternetUtil.isNetworkConnected(context);
			if (isNet) {
				// A separate thread is needed because execute() blocks until the server answers.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The form carries the order id and the fixed status value "5".
						RequestBody formBody = new FormEncodingBuilder()
								.add("order_id", id)
								.add("status", "5")
								.build();
						Request request = new Request.Builder()
								.url(Url.update_shop)
								.post(formBody)
								.build();
						// Set only on a true "status". This guarantees that exactly one of message
						// 1 or message 2 reaches the handler per request.
						boolean ok = false;
						try {
							Response response = client.newCall(request).execute();
							// A non-2xx reply goes to the same catch as a network error: it is
							// logged, what 2 is sent and the row stays as it is.
							if (!response.isSuccessful()) {
								response.body().close();
								throw new IOException("Unexpected code " + response);
							}
						 String responseText=response.body().string();
						 try {
							 JSONObject jo=new JSONObject(responseText);
							 // A missing or non-boolean "status" throws JSONException, which is
							 // logged and ends in what 2.
							 boolean status=jo.getBoolean("status");
							 // A false status sends nothing here. ok stays false, so the check
							 // below reports failure with message 2.
							 if (status) {
								 ok = true;
								 Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj=pos;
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
		 * A Handler built with no Looper argument binds to the Looper of the thread that
		 * constructs the adapter. handleMessage therefore runs there and can touch views, while
		 * the worker thread only posts messages.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// The position was boxed into an Integer when it was stored in msg.obj on the
					// worker thread.
					int position = (Integer)msg.obj;
					// Recording the id first means a row scrolled off screen still shows the
					// processed state when getView rebuilds it.
					handled.add(ad.getInfor().get(position).getId());
					// mark the row at this position as handled
					if (mfriends_dongtai != null) {  
					    int firstVisiblePosition = mfriends_dongtai.getFirstVisiblePosition();  
						// Children are indexed from the first visible row. For example, position 7
						// with first visible 5 gives child 2.
						View chosenListItem = mfriends_dongtai.getChildAt(position -firstVisiblePosition);
						// getChildAt returns null when the row is not on screen. In that case only
						// the handled set carries the change.
						if (chosenListItem != null) {
						TextView txt = (TextView) chosenListItem.findViewById(R.id.cancle);
						TextView status = (TextView) chosenListItem.findViewById(R.id.status);
						txt.setText("\u5df2\u5904\u7406");
						status.setText("\u5df2\u5904\u7406");
						txt.setClickable(false);
						}
						Toast.makeText(context, "\u540c\u610f\u9000\u8d27\uff0c\u7b49\u5f85\u8f6c\u8d26", Toast.LENGTH_SHORT).show();

					}
					break;

				case 2:
					// Failure covers a non-2xx reply, an I/O error, an unreadable or false
					// "status", and any JSON error.
					Toast.makeText(context, "\u5904\u7406\u5931\u8d25", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}
		};

	/**
	 * Holds one row's views plus the label texts captured from the layout at inflation.
	 */
	private static class ViewHolder {
		
		private ImageView chanpin_img;
		private TextView name;
		private TextView status;
		private TextView chanpin_name;
		private TextView price;
		private TextView old_price;
		private TextView money;
		private TextView old_money;
		private TextView cancle;
		private TextView buycount;
		private TextView total_price;
		private RelativeLayout chuli;
		private CharSequence cancle_text;
		private CharSequence status_text;
	}
}
