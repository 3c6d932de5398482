/*
 * Builds the add-goods form. On creation it loads the categories into two index-aligned lists, ids
 * and names, and fills the spinner with the names. The spinner's selected position then indexes
 * typeIds. The picture grid, picking and upload use PublishedActivity's static helpers and
 * Bimp.bmp. Submitting hands the form request and this fragment's handler to
 * PublishedActivity.sendWithPictures. The handler treats message 1 as success, clearing the form
 * and pictures, and message 2 as an error whose text is in obj.
 */
package com.fenretia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.photoandxiangce.Bimp;
import com.photoandxiangce.PublishedActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品 (the first tab of Shop_good_manager): a goods of the shop, its category (from Url.add_getType), name,
 * prices, description and pictures. The goods goes to Url.save_product, then each picture to Url.save_p_pic with
 * its id.
 */
public class Shop_add_good extends Fragment {
	private View view;
	private EditText name, price, oldprice, content;
	private Spinner type;
	private GridView noScrollgridview;
	private TextView submit;
	private PublishedActivity.GridAdapter adapter;
	private OkHttpClient client = new OkHttpClient();
	private SharedPreferences sp;
	/**
	 * typeIds.get(i) is the id of the category named typeNames.get(i); getType replaces both lists
	 * together.
	 */
	private List<String> typeIds = new ArrayList<String>();
	private List<String> typeNames = new ArrayList<String>();

	/** 1 clears the form after the goods was added; 2 shows what went wrong; 3 fills the categories. */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Both outcomes make submit clickable again, undoing the setClickable(false) in
				// addGood.
				submit.setClickable(true);
				name.setText("");
				price.setText("");
				oldprice.setText("");
				content.setText("");
				// The pictures are held statically, so they are cleared there and the grid is told
				// to redraw empty.
				PublishedActivity.clearPictures();
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				submit.setClickable(true);
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				type.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, typeNames));
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shop_add_good, container, false);
		name = (EditText) view.findViewById(R.id.name);
		price = (EditText) view.findViewById(R.id.price);
		oldprice = (EditText) view.findViewById(R.id.oldprice);
		content = (EditText) view.findViewById(R.id.content);
		type = (Spinner) view.findViewById(R.id.type);
		noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
		submit = (TextView) view.findViewById(R.id.submit);
		adapter = new PublishedActivity.GridAdapter(getActivity());
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A tap on the position just past the last picture (position 2 when there are two)
				// starts the picker; taps on pictures do nothing here.
				if (position == Bimp.bmp.size()) {
					startActivityForResult(PublishedActivity.pickIntent(), PublishedActivity.PICK_PICTURE);
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addGood();
			}
		});
		getType();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result goes to PublishedActivity.picked together with the grid adapter it
		// has to refresh.
		PublishedActivity.picked(getActivity(), adapter, requestCode, resultCode, data);
	}

	private void getType() {
		if (!InternetUtil.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// Posts an empty form.
		final Request request = new Request.Builder().url(Url.add_getType)
				.post(new FormEncodingBuilder().build()).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					JSONObject jo = new JSONObject(response.body().string());
					// With a false status nothing is sent and the spinner stays empty.
					if (jo.getBoolean("status")) {
						JSONArray types = jo.getJSONArray("infor");
						List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
						for (int i = 0; i < types.length(); i++) {
							ids.add(types.getJSONObject(i).getString("id"));
							names.add(types.getJSONObject(i).getString("name"));
						}
						// Assigned only after every entry has been read, so the two lists match in
						// length.
						typeIds = ids;
						typeNames = names;
						handler.sendEmptyMessage(3);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(2, "分类加载失败").sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					handler.obtainMessage(2, "分类加载失败").sendToTarget();
				}
			}
		}).start();
	}

	private void addGood() {
		String n = name.getText().toString().trim();
		String p = price.getText().toString().trim();
		// getSelectedItemPosition is -1 while the spinner has no items, for example when the
		// categories failed to load, which keeps typeIds.get from being called with -1.
		if ("".equals(n) || "".equals(p) || type.getSelectedItemPosition() < 0) {
			Toast.makeText(getActivity(), "请填写商品名称、分类和价格", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!InternetUtil.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// The username comes from shared preferences and is empty if none is stored. oldprice and
		// content may be sent as empty strings.
		sp = getActivity().getSharedPreferences("xccm", Activity.MODE_PRIVATE);
		RequestBody formBody = new FormEncodingBuilder().add("username", sp.getString("username", ""))
				.add("type_id", typeIds.get(type.getSelectedItemPosition())).add("name", n).add("price", p)
				.add("oldprice", oldprice.getText().toString().trim())
				.add("content", content.getText().toString().trim()).build();
		// Disabled until the handler gets message 1 or 2, so a second tap cannot send the same
		// goods twice.
		submit.setClickable(false);
		PublishedActivity.sendWithPictures(client, new Request.Builder().url(Url.save_product).post(formBody).build(),
				Url.save_p_pic, handler);
	}
}
