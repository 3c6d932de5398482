/*
 * Shows the user's shipping addresses from an Address_list and lets each row edit, delete or mark
 * an address as the default. Delete and set-default read the network state, then post the row's
 * address id on a new thread through the shared OkHttpClient and read the JSON "status" flag. The
 * worker threads never touch views; they send a message to the handler, which runs on the thread
 * that built the adapter. The handler changes the shared list and the visible rows of the
 * ListView. Message what values: 1 means delete succeeded, 2 default set, 3 delete failed, 4
 * default failed.
 */
package com.fenretia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Edit_Address;
import com.fenretia.model.Address_list;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Address_Adapter extends BaseAdapter {
	private Address_list al;
	private Context context;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private String client_id;
	ListView lv;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the adapter, so the
	 * adapter must be built on the main thread for these view updates to run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is a boxed Integer; unboxing it selects List.remove(int), which removes
				// by index rather than by value.
				al.getInfor().remove(((Integer) msg.obj).intValue());
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
				int po = (Integer) msg.obj;
				// Child index i of the ListView is adapter position i + first visible position;
				// with first visible 3 and po 5, child 2 turns red and every other visible box is
				// cleared.
				for (int i = 0; i < lv.getChildCount(); i++) {
					if (i + lv.getFirstVisiblePosition() == po) {
						CheckBox ck = (CheckBox) lv.getChildAt(i).findViewById(
								R.id.set_default);
						ck.setTextColor(Color.parseColor("#FF0000"));
					} else {
						CheckBox ck = (CheckBox) lv.getChildAt(i).findViewById(
								R.id.set_default);
						ck.setTextColor(Color.parseColor("#000000"));
						ck.setChecked(false);
					}
				}
				// The list keeps the new default as the only one, for the rows built later.
				for (int i = 0; i < al.getInfor().size(); i++) {
					al.getInfor().get(i).setType(i == po ? "1" : "0");
				}
				break;
			case 3:
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
				int fp = (Integer) msg.obj;
				// The position is turned back into a child index, and getChildAt returns null once
				// that row has scrolled off screen, hence the check.
				View row = lv.getChildAt(fp - lv.getFirstVisiblePosition());
				if (row != null) {
					((CheckBox) row.findViewById(R.id.set_default))
							.setChecked(false);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * lv must be the ListView this adapter feeds, since the handler maps positions onto its
	 * visible children.
	 */
	public Address_Adapter(Context context, Address_list al, String client_id,
			ListView lv) {
		super();
		this.context = context;
		this.al = al;
		this.client_id = client_id;
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return al.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return al.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so every checkbox starts from
		// the layout's state and takes the default only from the item's type.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.address_set_list_item, null);
		TextView shouhuo_name = (TextView) itemView
				.findViewById(R.id.shouhuo_name);
		TextView shouhuo_tel = (TextView) itemView
				.findViewById(R.id.shouhuo_tel);
		TextView shouhuo_address = (TextView) itemView
				.findViewById(R.id.shouhuo_address);
		TextView edit_address = (TextView) itemView
				.findViewById(R.id.edit_address);
		TextView delete_address = (TextView) itemView
				.findViewById(R.id.delete_address);
		final CheckBox set_default = (CheckBox) itemView
				.findViewById(R.id.set_default);
		if ("1".equals(al.getInfor().get(position).getType())) {
			set_default.setChecked(true);
			set_default.setTextColor(Color.parseColor("#FF0000"));
		}
		shouhuo_name.setText(al.getInfor().get(position).getName());
		shouhuo_tel.setText(al.getInfor().get(position).getMobile());
		// The area and the detail are joined with no separator.
		shouhuo_address.setText(al.getInfor().get(position).getAddress()
				+ al.getInfor().get(position).getAddress_detail());
		edit_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Edit_Address.class);

				intent.putExtra("id", al.getInfor().get(position).getId());
				intent.putExtra("shouhuo_name", al.getInfor().get(position)
						.getName());
				intent.putExtra("shouhuo_tel", al.getInfor().get(position)
						.getMobile());
				intent.putExtra("shouhuo_address", al.getInfor().get(position)
						.getAddress());
				intent.putExtra("Address_detail",
						al.getInfor().get(position).getAddress_detail());
				intent.putExtra("client_id", client_id);
				// The hosting context is cast to Activity and finished after the edit screen
				// starts, so a non-Activity context would throw ClassCastException here.
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		// 设置默认
		set_default.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The click has already toggled the box; only a click that leaves it checked sends
				// a request, and unchecking sends nothing.
				if (set_default.isChecked()) {
					set_default(position);

				}
			}

		});
		delete_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The connectivity check runs on the UI thread, and the request itself runs on a
				// new thread because execute() blocks.
				boolean isNet = InternetUtil.isNetworkConnected(context);
				if (isNet) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The id is read from the list when the thread runs, using the
							// position captured when this row was built.
							RequestBody formBody = new FormEncodingBuilder()
									.add("id",
											al.getInfor().get(position).getId())
									.build();
							Request request = new Request.Builder()
									.url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Person/del_address")
									.post(formBody).build();
							try {
								Response response = client
										.newCall(request).execute();
								// The body of a non-2xx response is closed before the IOException,
								// which then ends in failure message 3 like any network error.
								if (!response.isSuccessful()) {
									response.body().close();
									throw new IOException(
											"Unexpected code "
													+ response);
								}
								String msg = response.body().string();
								try {
									JSONObject jo = new JSONObject(msg);
									if (jo.getBoolean("status")) {
										handler.obtainMessage(1, position)
												.sendToTarget();
									}
								} catch (JSONException e) {

									e.printStackTrace();
									// Malformed JSON, or a missing "status" key, is reported as a
									// failed delete.
									handler.sendEmptyMessage(3);
								}

							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							}
						}
					}).start();
				} else {
					Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return itemView;
	}

	/**
	 * Mirrors the delete flow but posts to Url.set_default_address, and every message it sends
	 * carries the position so the handler can find the row.
	 */
	private void set_default(final int position) {
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (isNet) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					RequestBody formBody = new FormEncodingBuilder().add("id",
							al.getInfor().get(position).getId()).build();
					Request request = new Request.Builder()
							.url(Url.set_default_address).post(formBody)
							.build();
					try {
						Response response = client.newCall(request)
								.execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);
						}
						String msg = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg);
							// On status true the handler recolours the rows and rewrites every
							// item's type so that only this position is "1".
							if (jo.getBoolean("status")) {
								Message msg1 = new Message();
								msg1.obj = position;
								msg1.what = 2;
								handler.sendMessage(msg1);
							} else {
								// A false status, bad JSON or a network error all send message 4,
								// which unchecks the box the user just ticked.
								handler.obtainMessage(4, position).sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.obtainMessage(4, position).sendToTarget();
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.obtainMessage(4, position).sendToTarget();
					}
				}
			}).start();
		} else {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

}
