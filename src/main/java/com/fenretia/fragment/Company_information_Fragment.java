/*
 * Shows one shop's company details, chosen by the shop_id argument. onCreateView inflates the
 * layout, wires the click listeners and calls getCulture, which posts shop_id to
 * Url.company_culture on a background thread. When the JSON status is true, Gson fills cc, and
 * handler message 1 writes the first shop_infor entry into the text views and the picture grid on
 * the main thread. An IOException sends message 2 instead, which shows a toast. The phone,
 * picture-list and grid listeners all read cc, which stays null until a load succeeds. Picking a
 * number in the phone dialog while CALL_PHONE is held posts shop_id and the stored username to
 * Url.phone_num, then places the call.
 */
package com.fenretia.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.MyGridView;
import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Pic_look;
import com.fenretia.activity.Shop_more_pic;
import com.fenretia.adapter.InternetImageAdapter;
import com.fenretia.adapter.Tel_listadapter;
import com.fenretia.model.CompanyCulture;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because of the argument constructor. shop_id is set through that
 * constructor, and comes back from the arguments when Android re-creates the fragment.
 */
@SuppressLint("ValidFragment")
public class Company_information_Fragment extends Fragment {
	/**
	 * One client, shared by the culture request and every call-count request.
	 */
	public OkHttpClient client = new OkHttpClient();
	public View v;
	private TextView shop_tel;
	private TextView boda_num;
	private TextView shop_address;
	private TextView zhuying;
	private TextView jianying;
	private TextView company_cul;
	private MyGridView company_pic;
	private InternetImageAdapter iia;
	/**
	 * Overwritten by each parsed response body, from whichever request thread finishes last.
	 */
	private JSONObject jo = new JSONObject();
	ArrayList<String> imageUrls;
	private TextView textView3;
	/**
	 * Set on the request thread before message 1 is sent. Until then it is null, which the phone
	 * and textView3 handlers check.
	 */
	private CompanyCulture cc;
	private SharedPreferences sp;
	private String shop_id;
	@SuppressLint("ValidFragment")
	public Company_information_Fragment(){}
	public Company_information_Fragment(String shop_id) {
		this.shop_id = shop_id;
		// Kept in the arguments too, as Android re-creates the fragment through the empty constructor.
		Bundle args = new Bundle();
		args.putString("shop_id", shop_id);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is null for a fragment built with the empty constructor and never given
		// arguments. So shop_id must arrive through the one-argument constructor or through
		// setArguments.
		shop_id = getArguments().getString("shop_id");
		v = inflater.inflate(R.layout.fragment_company_information, container, false);
		// The views must be found before getCulture runs, since its handler writes into them.
		initView();
		getCulture();
		return v;
	}

	private void initView() {
		shop_tel = (TextView) v.findViewById(R.id.shop_tel);
		boda_num = (TextView) v.findViewById(R.id.boda_num);
		shop_address = (TextView) v.findViewById(R.id.shop_address);
		zhuying = (TextView) v.findViewById(R.id.zhuying);
		jianying = (TextView) v.findViewById(R.id.jianying);
		company_cul = (TextView) v.findViewById(R.id.shop_culture);
		textView3 = (TextView) v.findViewById(R.id.textView3);
		company_pic = (MyGridView) v.findViewById(R.id.company_pic);
		TextView onekey_take = (TextView)v.findViewById(R.id.onekey_take);
		onekey_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_tel();
			}
		});
		shop_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_tel();
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to show until cc is loaded. The +"" turns a null img into the string
				// "null".
				if (cc == null) {
					return;
				}
				// A fresh list is built on each tap and passed to Shop_more_pic as the "cc" extra.
				imageUrls = new ArrayList<String>();
				imageUrls.clear();
				for(int z=0;z<cc.getInfor().getShop_img().size();z++){
					imageUrls.add(cc.getInfor().getShop_img().get(z).getImg()+"");
				}
				Intent intent = new Intent(getActivity(),Shop_more_pic.class);
				intent.putExtra("cc", imageUrls);
				startActivity(intent);
			}
		});
		company_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same URL list as the textView3 tap, but sent to Pic_look as "image_urls".
				// The tapped position is not passed.
				imageUrls = new ArrayList<String>();
				imageUrls.clear();
				for(int z=0;z<cc.getInfor().getShop_img().size();z++){
					imageUrls.add(cc.getInfor().getShop_img().get(z).getImg()+"");
				}
				Intent intent = new Intent(getActivity(),Pic_look.class);
				intent.putExtra("image_urls", imageUrls);
				startActivity(intent);
			}
		});
	}

	/**
	 * Numbers come only from the first shop_infor entry, so nothing happens until cc is loaded, and
	 * that list must not be empty.
	 */
	private void select_tel() {
		if (cc == null) {
			return;
		}
		// Non-empty numbers are kept in the order telphone1 to telphone6. With only t2 and t5 set,
		// rows 0 and 1 dial those two.
		final ArrayList<String> tel_list = new ArrayList<String>();
		final String t1 = cc.getInfor().getShop_infor().get(0).getTelphone1();
		String t2 = cc.getInfor().getShop_infor().get(0).getTelphone2();
		String t3 = cc.getInfor().getShop_infor().get(0).getTelphone3();
		String t4 = cc.getInfor().getShop_infor().get(0).getTelphone4();
		String t5 = cc.getInfor().getShop_infor().get(0).getTelphone5();
		String t6 = cc.getInfor().getShop_infor().get(0).getTelphone6();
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
		final Dialog dialog = new Dialog(getActivity());
		dialog.setTitle("请选择电话号");
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.tei_list, null);
		ListView lv = (ListView)v.findViewById(R.id.tel_list_lv);
		Tel_listadapter tl = new Tel_listadapter(getActivity(), tel_list);
		lv.setAdapter(tl);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The count is sent just before the call, and only when CALL_PHONE is already
				// held.
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.CALL_PHONE)
						== PackageManager.PERMISSION_GRANTED){
				settelcount();
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + tel_list.get(position));
				intent.setData(data);
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				getActivity().startActivity(intent);
				}else{
					// Request code 1 goes to the host activity. This tap dials nothing.
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.CALL_PHONE}, 1);
				}
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	private void settelcount() {
		boolean isNet = InternetUtil.isNetworkConnected(getActivity());
		if (isNet) {
			// The username comes from the "xccm" preferences, or is "" if none is stored.
			sp = getActivity().getSharedPreferences("xccm", getActivity().MODE_PRIVATE);
			String sp_username = sp.getString("username","");
			RequestBody formBody = new FormEncodingBuilder()
					.add("shop_id", shop_id)
					.add("username", sp_username)
					.build();
			final Request request = new Request.Builder()
					.url(Url.phone_num)
					.post(formBody)
					.build();
			// The blocking execute() runs off the main thread. Failures and bad JSON are only
			// printed.
			new Thread(new Runnable() {
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if(!response.isSuccessful()){ response.body().close(); throw new IOException("Unexpected code " + response); }
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Created along with the fragment, so it delivers to the Looper of the thread that built it,
	 * normally the main thread, where views may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the first shop_infor entry is shown: its telphone1 number and its dial
				// count.
				shop_tel.setText(cc.getInfor().getShop_infor().get(0).getTelphone1());
				boda_num.setText(cc.getInfor().getShop_infor().get(0).getTelphonecount());
				// The address is address_content followed directly by address.
				shop_address.setText(cc.getInfor().getShop_infor().get(0).getAddress_content()+cc.getInfor().getShop_infor().get(0).getAddress());
				zhuying.setText(cc.getInfor().getShop_infor().get(0).getContent());
				jianying.setText(cc.getInfor().getShop_infor().get(0).getCar_type());
				company_cul.setText(cc.getInfor().getShop_infor().get(0).getCulture());
				// The grid adapter gets the whole cc object and is rebuilt on each successful
				// load.
				iia = new InternetImageAdapter(getActivity(), cc);
				company_pic.setAdapter(iia);
				break;
			case 2:
				// The fragment may already be detached when the request fails, and then
				// getActivity() returns null.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	private void getCulture() {

		// Without a network only a toast is shown. The load is not tried again until onCreateView
		// runs again.
		boolean isNet = InternetUtil.isNetworkConnected(getActivity());
		if (isNet) {
			RequestBody formBody = new FormEncodingBuilder()
			.add("shop_id", shop_id)
			.build();
			final Request request = new Request.Builder()
			.url(Url.company_culture)
			.post(formBody)
			.build();
			new Thread(new Runnable() {
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if(!response.isSuccessful()){ response.body().close(); throw new IOException("Unexpected code " + response); }
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// A false status sends no message, so the views keep their layout
							// text. A missing status or an unparsable body lands in the
							// JSONException catch and is only printed.
							Boolean status = jo.getBoolean("status");
							if(status){
								Gson gson = new Gson();
								// cc is assigned before sendEmptyMessage, so the handler reads the
								// parsed object when it runs.
								cc = gson.fromJson(msg, CompanyCulture.class);
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// Only I/O failures, including non-2xx replies, produce the failure toast.
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		} else {

			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
}
