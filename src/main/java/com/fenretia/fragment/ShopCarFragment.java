/*
 * Shopping cart screen. It POSTs client_id to Url.shop_car_list on a worker thread and splits the
 * "infor" array into two index-aligned lists, stores and their goods. The handler then shows the
 * stores in a multi-choice ListView. The ListView's checked positions are the only selection
 * state. setTotal, delete and settlement each walk the store indices and act on the goods of every
 * checked store. A successful delete reloads the cart, and a reload clears the selection.
 */
package com.fenretia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Settlement_activity;
import com.fenretia.adapter.ParentAdapter;
import com.fenretia.model.GoodsBean;
import com.fenretia.model.StoreBean;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车碎片：按店铺列出商品，点店铺选中/取消它的商品，合计、删除、结算
 */
public class ShopCarFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	View view;
	private ListView lv_shopcar;
	private CheckBox all_check;
	private TextView shopcar_total, shopcar_del, shopcar_jiesuan, none_shopcar;
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Holds the latest response from whichever worker thread ran last; handler cases 2 and 3 read
	 * its "msg" after delete has stored it there.
	 */
	private JSONObject jo = new JSONObject();
	private String client_id;
	/**
	 * Index-aligned with all_goodslist: all_goodslist.get(i) holds the goods of storeList.get(i).
	 * getShopCar replaces both lists together and never edits them in place.
	 */
	ArrayList<StoreBean> storeList = new ArrayList<StoreBean>();
	ArrayList<List<GoodsBean>> all_goodslist = new ArrayList<List<GoodsBean>>();
	/**
	 * The total from the last setTotal, passed on to settlement.
	 */
	private double all_price;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 购物车列表
				// A new adapter is set for each load. The old checked positions are cleared
				// because index i may now be a different store. The select-all box is reset and
				// setTotal then shows 0.00 and a count of 0.
				lv_shopcar.setAdapter(new ParentAdapter(getActivity(), storeList, all_goodslist) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// 选中的店铺底色不同
						View row = super.getView(position, convertView, parent);
						row.setBackgroundResource(R.drawable.shopcar_row);
						return row;
					}
				});
				lv_shopcar.clearChoices();
				all_check.setChecked(false);
				none_shopcar.setVisibility(storeList.size() > 0 ? View.GONE : View.VISIBLE);
				setTotal();
				break;
			case 2:// 删除成功
				Toast.makeText(getActivity(), jo.optString("msg"), Toast.LENGTH_SHORT).show();
				// Reloading clears the selection and shows the cart without the deleted goods.
				getShopCar();
				break;
			case 3:
				Toast.makeText(getActivity(), jo.optString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
		view = inflater.inflate(R.layout.shopcarfragment, container, false);
		lv_shopcar = (ListView) view.findViewById(R.id.lv_shopcar);
		all_check = (CheckBox) view.findViewById(R.id.all_check);
		shopcar_total = (TextView) view.findViewById(R.id.shopcar_total);
		shopcar_del = (TextView) view.findViewById(R.id.shopcar_del);
		shopcar_jiesuan = (TextView) view.findViewById(R.id.shopcar_jiesuan);
		none_shopcar = (TextView) view.findViewById(R.id.none_shopcar);
		lv_shopcar.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		lv_shopcar.setOnItemClickListener(this);
		all_check.setOnClickListener(this);
		shopcar_del.setOnClickListener(this);
		shopcar_jiesuan.setOnClickListener(this);
		// Empty string when no client_id has been stored.
		client_id = getActivity().getSharedPreferences("xccm", Context.MODE_PRIVATE).getString("client_id", "");
		getShopCar();
		return view;
	}

	/**
	 * 获取购物车列表
	 */
	private void getShopCar() {
		// With no network only a toast is shown, and the list keeps what it last displayed.
		if (!InternetUtil.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestBody formBody = new FormEncodingBuilder().add("client_id", client_id).build();
		final Request request = new Request.Builder().url(Url.shop_car_list).post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					jo = new JSONObject(response.body().string());
					ArrayList<StoreBean> stores = new ArrayList<StoreBean>();
					ArrayList<List<GoodsBean>> goods = new ArrayList<List<GoodsBean>>();
					// A false status or a missing "infor" array leaves infor null, so the loop is
					// skipped and empty lists are posted, which shows the empty-cart text. Two
					// stores with 3 goods and 1 good give storeList of size 2 and all_goodslist
					// [[3 goods], [1 good]].
					JSONArray infor = jo.getBoolean("status") ? jo.optJSONArray("infor") : null;
					Gson gson = new Gson();
					for (int i = 0; infor != null && i < infor.length(); i++) {
						JSONObject store = infor.getJSONObject(i);
						stores.add(gson.fromJson(store.toString(), StoreBean.class));
						List<GoodsBean> list = new ArrayList<GoodsBean>();
						// A store without a "goods" array throws here, and the whole load is
						// dropped with only a log entry.
						JSONArray ga = store.getJSONArray("goods");
						for (int j = 0; j < ga.length(); j++)
							list.add(gson.fromJson(ga.getJSONObject(j).toString(), GoodsBean.class));
						goods.add(list);
					}
					// The fields are swapped only after the full parse, so a failed parse leaves
					// the lists shown before unchanged.
					storeList = stores;
					all_goodslist = goods;
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 合计选中店铺的商品：单价×数量 */
	private void setTotal() {
		// The count is the number of goods rows, not the sum of quantities. A checked store
		// holding goods at "12.50"×"2" and "3"×"1" gives 28.00 and a count of 2.
		all_price = 0;
		int count = 0;
		SparseBooleanArray checked = lv_shopcar.getCheckedItemPositions();
		for (int i = 0; i < storeList.size(); i++) {
			if (checked.get(i)) {
				for (GoodsBean good : all_goodslist.get(i)) {
					all_price += Double.parseDouble(good.getDiscountPrice()) * Integer.parseInt(good.getCount());
					count++;
				}
			}
		}
		// Formatted to two decimals, so 28.0 shows as 28.00.
		shopcar_total.setText("合计：￥" + String.format("%.2f", all_price));
		shopcar_jiesuan.setText("结算(" + count + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The select-all box is checked only when every store row is checked.
		all_check.setChecked(lv_shopcar.getCheckedItemCount() == storeList.size());
		setTotal();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_check:
			// The click has already toggled the box, so its new state is copied to every row
			// before the total is recomputed.
			for (int i = 0; i < storeList.size(); i++)
				lv_shopcar.setItemChecked(i, all_check.isChecked());
			setTotal();
			break;
		case R.id.shopcar_del:
			StringBuilder order_id = new StringBuilder();
			SparseBooleanArray checked = lv_shopcar.getCheckedItemPositions();
			// Collects the order ids of all goods in checked stores, joined by commas. A comma is
			// added only once something has been appended, so ids 5 and 9 give "5,9".
			for (int i = 0; i < storeList.size(); i++)
				if (checked.get(i))
					for (GoodsBean good : all_goodslist.get(i))
						order_id.append(order_id.length() > 0 ? "," : "").append(good.getOrder_id());
			if (order_id.length() == 0) {
				Toast.makeText(getActivity(), "请选择要删除的商品", Toast.LENGTH_SHORT).show();
			} else {
				delete(order_id.toString());
			}
			break;
		case R.id.shopcar_jiesuan:
			// Only checked stores go to settlement. Each goods list is copied into an ArrayList so
			// that the extra travels as a Serializable list of ArrayLists.
			ArrayList<StoreBean> stores = new ArrayList<StoreBean>();
			ArrayList<List<GoodsBean>> goods = new ArrayList<List<GoodsBean>>();
			SparseBooleanArray picked = lv_shopcar.getCheckedItemPositions();
			for (int i = 0; i < storeList.size(); i++) {
				if (picked.get(i)) {
					stores.add(storeList.get(i));
					goods.add(new ArrayList<GoodsBean>(all_goodslist.get(i)));
				}
			}
			if (stores.isEmpty()) {
				Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(), Settlement_activity.class);
				intent.putExtra("storelist", stores);
				intent.putExtra("goodslist", goods);
				// setTotal runs on every change of selection, so this total belongs to the stores
				// being sent.
				intent.putExtra("all_price", all_price);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 从购物车删除，order_id为逗号分隔的购物车记录
	 */
	private void delete(String order_id) {
		if (!InternetUtil.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// A true status sends message 2, which toasts and reloads; a false status sends message 3,
		// which only toasts the server's msg. Network and parse errors are only logged.
		RequestBody formBody = new FormEncodingBuilder().add("client_id", client_id).add("order_id", order_id).build();
		final Request request = new Request.Builder().url(Url.shopping_del).post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					jo = new JSONObject(response.body().string());
					handler.sendEmptyMessage(jo.getBoolean("status") ? 2 : 3);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
