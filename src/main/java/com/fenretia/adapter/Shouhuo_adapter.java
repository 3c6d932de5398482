/*
 * Binds a list of orders awaiting receipt to rows showing shop, product, prices, quantity, total
 * and a picture, each with a button that confirms receipt of that order. A tap checks
 * connectivity, then posts the order id to the server on a worker thread, and the outcome comes
 * back through the handler as message 1 or 2. On success the order id goes into the confirmed set,
 * which getView checks on every bind so that recycled rows keep showing the confirmed label. The
 * visible row is also patched directly, so the change appears without a full refresh.
 */
package com.fenretia.adapter;

import android.content.Context;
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
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Shouhuo_adapter extends BaseAdapter {

	private Context context;
	/**
	 * Order list behind every row. Positions used by getView, the click listener and the handler
	 * all index into ad.getInfor(), so they only line up while that list keeps its order.
	 */
	private All_dingdan ad;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * List this adapter feeds. The handler reads it to find the on-screen row for a confirmed
	 * position; when it is null only the confirmed set is updated and no success toast appears.
	 */
	ListView mfriends_dongtai;
	/**
	 * One client shared by every confirmation request this adapter sends.
	 */
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	/**
	 * Ids of orders the server accepted while this adapter lives. It is written in the handler and
	 * read in getView.
	 */
	private Set<String> confirmed = new HashSet<String>();

	public Shouhuo_adapter() {
		super();
	}

	public Shouhuo_adapter(Context context, All_dingdan ad, ListView lv) {
		super();
		this.ad = ad;
		this.context = context;
		mfriends_dongtai = lv;
		imageLoader = ImageLoader.getInstance();
		// Pictures show a stub while loading and fallback drawables for a missing URL or a failed
		// load. They are cached in memory and on disk and decoded as RGB_565, which uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view is inflated and its children looked up once, then the
		// holder rides in the view's tag so later binds skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_dingdan_daishouhuo, null);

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

			holder.sure_shouhuo = (TextView) convertView
					.findViewById(R.id.sure_shouhuo);
			// Keeps the button's text from the layout, so a recycled row that last showed the
			// confirmed label can be reset to it.
			holder.sure_shouhuoText = holder.sure_shouhuo.getText();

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
		holder.old_price.getPaint().setAntiAlias(true);
		// The strike-through flag is OR-ed into the existing paint flags, so rebinding a recycled
		// row leaves it set just once.
		holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		holder.old_money.getPaint().setAntiAlias(true);
		holder.old_money.getPaint().setFlags(holder.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Only the first image of an order is shown, so each order needs at least one entry in
		// getGood_img.
		imageLoader.displayImage(ad.getInfor().get(position).getGood_img()
				.get(0).getImg(), holder.chanpin_img, options);

		// A new listener is set on every bind, so the captured position and id match the row's
		// current order rather than the one the view showed before recycling.
		holder.sure_shouhuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sureShouhuo(ad.getInfor().get(position).getId(), position);
			}
		});
		// The set is checked on every bind because a recycled view would otherwise carry another
		// order's button state.
		if (confirmed.contains(ad.getInfor().get(position).getId())) {
			holder.sure_shouhuo.setText("已确认");
			holder.sure_shouhuo.setClickable(false);
		} else {
			holder.sure_shouhuo.setText(holder.sure_shouhuoText);
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private TextView buycount;
		private TextView chanpin_name;
		private TextView status;
		private TextView price;
		private TextView money;
		private TextView old_price;
		private TextView total_price;
		private ImageView chanpin_img;
		private TextView old_money;
		private TextView sure_shouhuo;
		private CharSequence sure_shouhuoText;
	}

	/**
	 * Connectivity is checked on the caller's thread. The blocking call runs on a new thread
	 * because Android rejects network access on the main thread. A non-2xx reply, an I/O error,
	 * bad JSON or a false status leaves the row unchanged and shows what 2's toast.
	 */
	private void sureShouhuo(final String id, final int position) {

		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (isNet) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The order id is sent as a form field named order_id to the confirmation
					// endpoint.
					RequestBody formBody = new FormEncodingBuilder().add(
							"order_id", id).build();
					Request request = new Request.Builder()
							.url(Url.sure_shouhuo).post(formBody).build();
					// ok stays false unless the reply parses and carries a true status. Every
					// other path, exceptions included, ends in message 2.
					boolean ok = false;
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							// The body is closed before throwing, so the unread response does not
							// hold its connection.
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						final String responese = response.body().string();
						try {
							JSONObject jo = new JSONObject(responese);
							boolean status = jo.getBoolean("status");
							if (status) {
								ok = true;
								Message msg = handler.obtainMessage();
								msg.what = 1;
								// The position travels with the message so the handler can find
								// both the order and its row. It is boxed as an Integer here and
								// unboxed there.
								msg.obj = position;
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
		} else {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the adapter and
	 * runs handleMessage there. This is how the worker thread's results reach the views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int position = (Integer) msg.obj;
				// The id is recorded first, so the order shows as confirmed on later binds even if
				// its row is not on screen now.
				confirmed.add(ad.getInfor().get(position).getId());
				if (mfriends_dongtai != null) {
					// Child indexes count from the first visible row: position 7 with first
					// visible 5 gives child 2. getChildAt returns null for indexes outside the
					// current children.
					int visiblePosition = mfriends_dongtai
							.getFirstVisiblePosition();
					// the row may have been scrolled off screen meanwhile
					View child = mfriends_dongtai.getChildAt(position
							- visiblePosition);
					if (child != null) {
						TextView sure_shouhuo = (TextView) child
								.findViewById(R.id.sure_shouhuo);
						sure_shouhuo.setText("已确认");
						sure_shouhuo.setClickable(false);
					}
					Toast.makeText(context, "确认成功", Toast.LENGTH_SHORT).show();
				}
				break;

			case 2:
				Toast.makeText(context, "确认收货失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

}
