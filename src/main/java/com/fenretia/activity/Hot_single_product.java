/*
 * Shows a two-pane catalogue: a menu list on the left and a grid on the right, both filled from
 * one GET of Url.hot_single that is parsed into ca. Tapping a menu row posts that row's id to
 * Url.Onetype_anew and swaps the grid to the returned dt. Tapping a grid cell, or the search
 * field's right icon, opens Hot_single_shop_list with the chosen name as "type" and the incoming
 * city. Replies arrive on OkHttp or worker threads and reach the views only through handler or
 * runOnUiThread. The jiasi spinner is started before each request and stopped in each branch that
 * updates the screen.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.HomeAdapter;
import com.fenretia.adapter.HomeAdapter2;
import com.fenretia.adapter.MenuAdapter;
import com.fenretia.model.Detail_type;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Hot_single_product extends Activity{
	/**
	 * One client serves both the enqueued first-page GET and the blocking menu POSTs.
	 */
	OkHttpClient mOkHttpClient = new OkHttpClient();
	private ImageView jiasi;
	AnimationDrawable animationDrawable;
	private ListView lv_menu;
	private GridView detail_type;
	private HomeAdapter homeAdapter;
	private MenuAdapter menuAdapter;
	private HomeAdapter2 homeAdapter2;
	Detail_type dt;
	/**
	 * ca is the parsed first-page reply. Its type_total list is indexed by menu taps, and its
	 * subtype list is indexed by grid taps until a menu reply lands. It is assigned on the
	 * callback thread before message 1 is sent.
	 */
	com.fenretia.model.Car_accessory ca;
	/**
	 * clicknum starts at 1 and only ever grows. While it is 1 the grid shows ca's subtypes; once
	 * a menu tap has loaded dt, grid taps index dt instead.
	 */
	private int clicknum=1;
	/**
	 * City from the launching intent. It is forwarded unchanged as the "city" extra of every
	 * shop-list intent and is null if the sender did not set it.
	 */
	String cit;
	/**
	 * Overwritten by getType on the callback thread. getProduct parses into its own local instead.
	 */
	private JSONObject jo = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		cit = getIntent().getStringExtra("city");
		setContentView(R.layout.activity_hot_single);
		initView();
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		// The cast requires R.drawable.refresh_refreshing to be an animation-list drawable;
		// otherwise it throws ClassCastException here.
		animationDrawable=(AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		// Must run after initView and the animation setup, because every callback path touches
		// jiasi and animationDrawable.
		getType();
	}
	/**
	 * Fetches the first page asynchronously with enqueue. A true status parses the whole body into
	 * ca and posts message 1. A false status only hides the spinner, and a transport failure goes
	 * to showLoadFailed.
	 */
	private void getType() {
		Request request = new Request.Builder()
		.url(Url.hot_single)
		.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				showLoadFailed();
			}
			@Override
			public void onResponse(Response response) throws IOException {
				// string() consumes the body, so it is read once and the same text feeds both
				// JSONObject and Gson.
				final String htmlStr =  response.body().string();
				Gson gson = new Gson();
				try {
					jo = new JSONObject(htmlStr);
					// getBoolean throws JSONException when "status" is absent or not a boolean,
					// which sends control to the catch below.
					if(jo.getBoolean("status")){
						ca = gson.fromJson(htmlStr, com.fenretia.model.Car_accessory.class);
						handler.sendEmptyMessage(1);
					}else{
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								animationDrawable.stop();
								jiasi.setVisibility(View.GONE);
							}});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Loads the subtypes of one menu category and shows them in the grid. The id is sent as the
	 * form field "id". When offline, no thread is started and the spinner is stopped right away.
	 */
	private void getProduct(String id) {
		boolean isNet = InternetUtil.isNetworkConnected(Hot_single_product.this);
		if(isNet){
			RequestBody formBody = new FormEncodingBuilder()
			.add("id",id)
			.build();
			final Request request = new Request.Builder()
			.url(Url.Onetype_anew)
			.post(formBody)
			.build();

			// execute blocks, so it runs on its own thread. A non-2xx reply is thrown as
			// IOException and reported like a network error; parse errors are only logged.
			final int seq = clicknum;
			// The seq captured above pins clicknum at request time, so handler can tell whether a
			// newer tap has superseded this reply.
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Response response=mOkHttpClient.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							// A final local shadows the field so the inner Runnable can read "msg"
							// from it.
							final JSONObject jo = new JSONObject(msg);
							if(jo.getBoolean("status")){
								Gson gson = new Gson();
								// arg1 carries seq and obj carries the parsed Detail_type. The dt
								// field is not touched on this thread; it is assigned only in
								// handler.
								handler.obtainMessage(2, seq, 0, gson.fromJson(msg, Detail_type.class)).sendToTarget();
							}else{
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										try {
											animationDrawable.stop();
											jiasi.setVisibility(View.GONE);
											// If the reply has no "msg", getString throws and the
											// error is only logged; the spinner has already
											// stopped by then.
											Toast.makeText(Hot_single_product.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						showLoadFailed();
					}
				}}).start();
		}else{
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Created on the main thread as the activity is constructed, so handleMessage runs on the UI
	 * thread. What 1 means the first page is ready; what 2 means a menu reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The menu and the first grid are both built from the same ca.
				menuAdapter = new MenuAdapter(Hot_single_product.this,ca);
				lv_menu.setAdapter(menuAdapter);
				homeAdapter = new HomeAdapter(Hot_single_product.this,ca);
				detail_type.setAdapter(homeAdapter);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			case 2:
				// Drops replies from superseded taps. Example: two quick taps raise clicknum to 2
				// and then 3. A late reply tagged 2 is ignored, and only the reply tagged 3
				// replaces the grid.
				if(msg.arg1!=clicknum) break;
				// dt is set only here, so grid taps switch to indexing dt only once a current
				// reply has been displayed.
				dt = (Detail_type) msg.obj;
				homeAdapter2 = new HomeAdapter2(Hot_single_product.this,dt);
				detail_type.setAdapter(homeAdapter2);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			}
		}
	};
	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		jiasi = (ImageView) findViewById(R.id.jiasi);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_menu = (ListView) findViewById(R.id.lv_menu);
		detail_type = (GridView) findViewById(R.id.detail_type);
		detail_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
				// While no menu reply has landed, the grid still shows the ca adapter, so position
				// indexes ca's subtype list. dt==null covers a tap made after a menu tap but
				// before its reply arrives.
				if(clicknum==1 || dt==null){
					String type = ca.getInfor().getSubtype().get(position).getName();
					Intent it = new Intent(Hot_single_product.this,Hot_single_shop_list.class);
					it.putExtra("type", type);
					it.putExtra("city", cit);
					startActivity(it);
				}else{
					String type = dt.getInfor().get(position).getName();
					Intent it = new Intent(Hot_single_product.this,Hot_single_shop_list.class);
					it.putExtra("type", type);
					it.putExtra("city", cit);
					startActivity(it);
				}
			}
		});
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
				// Incremented before getProduct so the seq it captures is the new count.
				clicknum=clicknum+1;
				String id = ca.getInfor().getType_total().get(position).getId();
				// The spinner is restarted for this request. getProduct stops it again when
				// offline, on failure, or in handler.
				animationDrawable.start();
				jiasi.setVisibility(View.VISIBLE);
				getProduct(id);
				// Only the row views currently attached to the list are recoloured. The tapped
				// view turns orange and every other attached row turns black, which requires each
				// row to contain an item_name TextView.
				for(int i=0;i<parent.getChildCount();i++){
					if(parent.getChildAt(i)!=view){
						TextView tv = (TextView) parent.getChildAt(i).findViewById(R.id.item_name);
						tv.setTextColor(getResources().getColor(R.color.black));
					}else{
						TextView tv = (TextView) view.findViewById(R.id.item_name);
						tv.setTextColor(getResources().getColor(R.color.orange));
					}
				}
			}
		});
		final EditText et = (EditText) findViewById(R.id.search_hot_single);
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//判断是否点击了右侧编辑框
				Drawable drawable = et.getCompoundDrawables()[2];
				//				如果右侧有图标
				if (drawable != null){
					//					如果右侧点击了
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Counts as an icon tap only when the release lands inside the right
						// drawable's width, left of the right padding. Example: width 600, padding
						// 20, icon 48 means x must exceed 532. Like grid taps, this search sends
						// the "city" extra.
						if (event.getX() > et.getWidth()- et.getPaddingRight() - drawable.getIntrinsicWidth()){
							//							开始查询该列表
							String type = et.getText().toString();
							Intent it = new Intent(Hot_single_product.this,Hot_single_shop_list.class);
							it.putExtra("type", type);
							it.putExtra("city", cit);
							startActivity(it);
						}
					}
				}
				// Returning false leaves the event unconsumed, so the EditText still handles focus
				// and cursor placement.
				return false;
			}
		});
	}

	/**
	 * Safe to call from any thread, because the UI work is posted with runOnUiThread. It is used
	 * for both transport failures and non-2xx replies.
	 */
	private void showLoadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				Toast.makeText(Hot_single_product.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
