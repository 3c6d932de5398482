/*
 * Shows orders awaiting review from the info list of an All_dingdan as rows with shop, product,
 * current and struck-through original prices, quantity, total and the order's first image. Each
 * row's return button posts the order id on a background thread. The outcome comes back as a
 * message to the handler on the thread that built the adapter. On success the handler adds the id
 * to appliedIds and updates the row if it is on screen. getView checks appliedIds on every bind,
 * so a recycled row shows the applied or normal state for its current order. The review button
 * opens Good_add_Pingjia with the goods id and order id.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.fenretia.activity.Good_add_Pingjia;
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价
 */
public class Pingjia_adatper extends BaseAdapter {

	private All_dingdan ad;
	private Context context;
	/**
	 * List the adapter feeds; the handler uses it to find the on-screen row after a successful
	 * return, and when it is null a success is dropped with no toast and no change to appliedIds.
	 */
	ListView mfriends_dongtai;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * One client shared by all return requests; each tap starts its own thread but reuses this
	 * client.
	 */
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	/**
	 * Ids of orders whose return request succeeded, so rebound rows show the right state.
	 */
	private Set<String> appliedIds = new HashSet<String>();

	/**
	 * Leaves ad, context and the image options null, so getCount and getView need the
	 * three-argument constructor.
	 */
	public Pingjia_adatper() {
	}

	public Pingjia_adatper(Context context, All_dingdan ad,
			ListView mfriends_dongtai) {
		this.ad = ad;
		this.context = context;
		this.mfriends_dongtai = mfriends_dongtai;
		imageLoader = ImageLoader.getInstance();
		// Rows show a stub while loading, an empty drawable for a null or empty URL and an error
		// drawable on failure; images are cached in memory and on disk and decoded as RGB_565, two
		// bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The info list must be non-null; its size is the row count.
		return ad.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return ad.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids only identify rows while the list is
		// unchanged.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and kept in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_dingdan_daipingjia,
					null);
			holder.chanpin_img = (ImageView) convertView
					.findViewById(R.id.chanpin_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.chanpin_name = (TextView) convertView
					.findViewById(R.id.chanpin_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.old_price = (TextView) convertView
					.findViewById(R.id.olde_price);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.old_money = (TextView) convertView
					.findViewById(R.id.old_money);
			holder.tuihuo = (TextView) convertView.findViewById(R.id.tuihuo);
			// Keeps the layout's own button label so a recycled row that showed "已申请" can get its
			// normal label back.
			holder.tuihuoText = holder.tuihuo.getText();
			holder.pingjia = (TextView) convertView.findViewById(R.id.pingjia);
			holder.buycount = (TextView) convertView.findViewById(R.id.count);
			holder.total_price = (TextView) convertView
					.findViewById(R.id.all_price);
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
		holder.old_price.getPaint().setAntiAlias(true);// 抗锯齿
		// ORs in the strike-through bit and keeps the other paint flags; repeating this on a
		// recycled row changes nothing.
		holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 文字下加一个删除线

		holder.old_money.getPaint().setAntiAlias(true);// 抗锯齿
		holder.old_money.getPaint().setFlags(holder.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 文字下加一个删除线

		// Takes the first entry of the order's image list, so each order needs at least one image
		// or this throws.
		imageLoader.displayImage(ad.getInfor().get(position).getGood_img()
				.get(0).getImg(), holder.chanpin_img, options);
	
		// Listeners are replaced on every bind and capture this position, so a recycled view acts
		// on the order it now shows.
		final int p = position;

		holder.tuihuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Passes the position too, so the handler can find the row and the order again
				// when the reply arrives.
				tui_huo(ad.getInfor().get(p).getId(), p);

			}
		});

		holder.pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both ids are read when the tap happens, from the list as it is at that moment.
				Intent intent = new Intent(context, Good_add_Pingjia.class);
				intent.putExtra("goods_id", ad.getInfor().get(p).getGoods_id());
				intent.putExtra("order_id", ad.getInfor().get(p).getId());
				context.startActivity(intent);
			}
		});

		// Both branches set the label, clickability and review visibility, because a recycled view
		// may carry the other state.
		if (appliedIds.contains(ad.getInfor().get(position).getId())) {
			holder.tuihuo.setText("已申请");
			// Must come after setOnClickListener above, which makes the view clickable again on
			// every bind.
			holder.tuihuo.setClickable(false);
			holder.pingjia.setVisibility(View.GONE);
		} else {
			holder.tuihuo.setText(holder.tuihuoText);
			holder.tuihuo.setClickable(true);
			holder.pingjia.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Per-row cache of looked-up views, plus the button's original label taken from the layout.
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
		private TextView tuihuo;
		private CharSequence tuihuoText;
		private TextView pingjia;
		private TextView buycount;
		private TextView total_price;
	}

	/**
	 * Posts a return request for order id off the main thread. Only a reply whose "status" is true
	 * sends what=1 with the row position to the handler. A non-2xx code, bad JSON or status false
	 * sends what=2. With no network only a toast is shown.
	 */
	private void tui_huo(final String id,final int position) {

		// The network check runs on the calling thread before any thread is started; offline,
		// nothing is sent.
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (isNet) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Form body with a single field, order_id, posted to Url.tuihuo.
					RequestBody formBody = new FormEncodingBuilder()
							.add("order_id", id).build();

					Request request = new Request.Builder().url(Url.tuihuo)
							.post(formBody).build();
					// Set only after what=1 has been sent; any other outcome, including an
					// exception, falls through to one what=2.
					boolean ok = false;
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							// Closes the body before throwing, so a failed response does not hold
							// its connection.
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String result = response.body().string();
						try {
							JSONObject jo = new JSONObject(result);
							// A missing or non-boolean "status" throws JSONException and ends as a
							// failure.
							boolean status = jo.getBoolean("status");

							if (status) {
								ok = true;
								Message message = new Message();
								message.obj = position;
								message.what = 1;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs after both catch blocks, so each request sends exactly one message: 1
					// or 2.
					if (!ok) {
						handler.sendEmptyMessage(2);
					}

				}
			}).start();
		} else {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Runs on the looper of the thread that created the adapter; the worker thread only sends it
	 * messages.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				 // The boxed Integer position that tui_huo put in obj.
				 int position = (Integer) msg.obj;
				
				if (mfriends_dongtai != null) {
					// Recorded before touching views, so the row shows the applied state when it
					// is bound again, even if it is off screen now.
					appliedIds.add(ad.getInfor().get(position).getId());
					int firstPosition = mfriends_dongtai.getFirstVisiblePosition();
					// Child index is the position minus the first visible one: position 7 with
					// first visible 5 gives child 2.
					View view = mfriends_dongtai.getChildAt(position
							- firstPosition);

					// 该行已滚出屏幕时没有对应的子视图
					if (view != null) {
						TextView tuihuo = (TextView) view.findViewById(R.id.tuihuo);
						TextView pingjia = (TextView) view
								.findViewById(R.id.pingjia);
						tuihuo.setText("已申请");
						tuihuo.setClickable(false);
						pingjia.setVisibility(View.GONE);
					}

					// Shown whether or not the row was on screen.
					Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();

				}

				break;

			case 2:
				// Shown for an HTTP error, an I/O error, bad JSON or status false.
				Toast.makeText(context, "申请退货失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
