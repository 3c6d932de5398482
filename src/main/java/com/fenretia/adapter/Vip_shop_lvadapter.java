/*
 * Binds the shops from sl.getInfor() into rows that show name, main business text, address, avatar
 * and an optional full/cut price pair. Each row's phone icon opens a dialog that lists the shop's
 * non-empty numbers. Picking one while CALL_PHONE is granted starts the call, and a background
 * thread posts the shop id and User.username to Url.phone_num. Without the permission, the context
 * is cast to Activity to request it, so it must be an Activity for that step.
 */
package com.fenretia.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.fenretia.model.Shop_list_list;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Vip_shop_lvadapter extends BaseAdapter{
	Context context;
	Shop_list_list sl;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One OkHttp client, reused for every call-count request this adapter makes.
	 */
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Replaced by the parsed body of each call-count response, written from the request thread.
	 */
	private JSONObject jo = new JSONObject();

	public Vip_shop_lvadapter(Context _context, Shop_list_list sl) {
		super();
		this.sl = sl;
		this.context = _context;

		imageLoader = ImageLoader.getInstance();
		// Images show ic_stub while loading, ic_empty for an empty URI and ic_error on failure.
		// They are cached in memory and on disk, and RGB_565 decodes them at 2 bytes per pixel
		// instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return sl.getInfor().size();
	}


	@Override
	public Object getItem(int position) {
		return sl.getInfor().get(position);
	}


	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and keeps its views in a ViewHolder tag. A recycled
		// row reuses those views, so every field below must be set again for the current position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.vipshop_lv_item, null);
			holder.shop_iv = (ImageView) convertView.findViewById(R.id.vipshop_lvitem_iv);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.zhuying = (TextView) convertView.findViewById(R.id.zhuying);
			holder.shop_address = (TextView) convertView.findViewById(R.id.shop_address);
			holder.take_phone = (ImageView)convertView.findViewById(R.id.take_phone);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.rl_full_cut = (RelativeLayout) convertView.findViewById(R.id.rl_full_cut);
			holder.full = (TextView) convertView.findViewById(R.id.full);
			holder.cut = (TextView) convertView.findViewById(R.id.cut);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shop_name.setText(sl.getInfor().get(position).getName());
		holder.zhuying.setText(sl.getInfor().get(position).getContent());
		// The address line is address_content followed directly by address, with no separator.
		holder.shop_address.setText(sl.getInfor().get(position).getAddress_content()+sl.getInfor().get(position).getAddress());
		// 用于显示图片的ImageView

		String img = sl.getInfor().get(position).getAvatar();
		// A null avatar becomes an empty URI, so the loader shows ic_empty rather than the image
		// of a recycled row.
		if(img==null) {
			img = "";
			imageLoader.displayImage(img, holder.shop_iv, options);
		}else{
			imageLoader.displayImage(img, holder.shop_iv, options);
		}
		// A price of exactly "0.00" hides the full/cut block. Any other value must parse as a
		// double, and so must the end price. Both are truncated to ints, so "100.00" and "15.90"
		// display as 100 and 15.
		if(!"0.00".equals(sl.getInfor().get(position).getIndex_price())){
			holder.rl_full_cut.setVisibility(View.VISIBLE);
			holder.discount.setVisibility(View.VISIBLE);
			int full = (int) Double.parseDouble(sl.getInfor().get(position).getIndex_price());
			int cut = (int) Double.parseDouble(sl.getInfor().get(position).getEnd_price());
			holder.full.setText(full+"");
			holder.cut.setText(cut+"");
		}else{
			// The texts are cleared too, because the holder may still carry the prices of the row
			// it was recycled from.
			holder.rl_full_cut.setVisibility(View.GONE);
			holder.discount.setVisibility(View.GONE);
			holder.full.setText("");
			holder.cut.setText("");
		}
		// The listener is replaced on each bind so that a tap uses this position, not the row the
		// view first showed.
		holder.take_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_tel(position);
			}
		});
		return convertView;
	}

	private void select_tel(final int po) {
		// Numbers keep the order telphone1 to telphone6, and null or empty ones are skipped. With
		// t1 "", t2 set and t3 null, the dialog's first row dials t2.
		final ArrayList<String> tel_list = new ArrayList<String>();
		final String t1 = sl.getInfor().get(po).getTelphone1();
		String t2 = sl.getInfor().get(po).getTelphone2();
		String t3 = sl.getInfor().get(po).getTelphone3();
		String t4 = sl.getInfor().get(po).getTelphone4();
		String t5 = sl.getInfor().get(po).getTelphone5();
		String t6 = sl.getInfor().get(po).getTelphone6();
		if(t1!=null && !t1.equals("")){
			tel_list.add(t1);
		}
		if(t2!=null && !t2.equals("")){
			tel_list.add(t2);
		}
		if(t3!=null && !t3.equals("")){
			tel_list.add(t3);
		}
		if(t4!=null && !t4.equals("")){
			tel_list.add(t4);
		}
		if(t5!=null && !t5.equals("")){
			tel_list.add(t5);
		}
		if(t6!=null && !t6.equals("")){
			tel_list.add(t6);
		}
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("请选择电话号");
		View v = LayoutInflater.from(context).inflate(R.layout.tei_list, null);
		ListView lv = (ListView)v.findViewById(R.id.tel_list_lv);
		Tel_listadapter tl = new Tel_listadapter(context, tel_list);
		lv.setAdapter(tl);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The call count is sent only when the permission is already held, just before the
				// call starts.
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.CALL_PHONE)
						== PackageManager.PERMISSION_GRANTED){
					settelcount(po);
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + tel_list.get(position));
					intent.setData(data);
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

						return;
					}
					context.startActivity(intent);
				}else{
					// Uses request code 1. This tap dials nothing, so the number must be picked
					// again once permission is given.
					ActivityCompat.requestPermissions((Activity) context,
							new String[]{Manifest.permission.CALL_PHONE}, 1);
				}
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	private void settelcount(int po) {
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (isNet) {

			RequestBody formBody = new FormEncodingBuilder()
				.add("shop_id", sl.getInfor().get(po).getId())
				.add("username", User.username)
				.build();
			final Request request = new Request.Builder()
				.url(Url.phone_num)
				.post(formBody)
				.build();
			// execute() blocks, so it runs off the main thread, where Android rejects network
			// calls.
			new Thread(new Runnable() {
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply closes its body and then takes the network-failure path,
						// where the error is only printed.
						if(!response.isSuccessful()){
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {

			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Caches a row's child views so that getView avoids repeated findViewById calls.
	 */
	private static class ViewHolder{
		TextView shop_name;
		ImageView shop_iv;
		TextView zhuying;
		TextView shop_address;
		ImageView take_phone;
		TextView discount;
		RelativeLayout rl_full_cut;
		TextView full;
		TextView cut;
	}
}
