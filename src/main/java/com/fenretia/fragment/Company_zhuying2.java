/*
 * Loads a shop's goods from Url.zhuying by POSTing its shop_id. The first request has no type and
 * returns the type list with all goods. Each tap on a left row then requests that type's goods.
 * Every request runs on a new thread, which stores the parsed Zhuying or LeftClick in a field and
 * messages the handler. The handler, on the main thread, builds the adapters from that field. The
 * left list has no adapter, and so no rows to tap, until message 1 has arrived, after zy was set.
 */
package com.fenretia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.welvatro.cjzx.R;
import com.fenretia.adapter.LeftAdapter2;
import com.fenretia.adapter.Right_recyle_adapter;
import com.fenretia.adapter.Right_recyle_adapter2;
import com.fenretia.model.LeftClick;
import com.fenretia.model.Url;
import com.fenretia.model.Zhuying;
import com.fenretia.util.RecyclerItemClickListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主营: the shop's goods types on the left, its goods on the right; a type tapped shows that type's goods.
 */
@SuppressLint("ValidFragment")
public class Company_zhuying2 extends Fragment {
	/**
	 * One client is shared by the first load and every tap's request.
	 */
	OkHttpClient mOkHttpClient = new OkHttpClient();
	View v;
	private RecyclerView left_rv, right_rv;
	Zhuying zy;
	LeftClick lc;
	private String shop_id;

	public Company_zhuying2() {
	}

	public Company_zhuying2(String shop_id) {
		this.shop_id = shop_id;
		// Kept in the arguments too, as Android re-creates the fragment through the empty constructor.
		Bundle args = new Bundle();
		args.putString("shop_id", shop_id);
		setArguments(args);
	}

	/** 1: the types and all goods, 2: the goods of the type tapped, 3: a failed request. */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 replaces both lists, while case 2 replaces only the right one, so the
				// type list stays as first loaded.
				left_rv.setAdapter(new LeftAdapter2(getActivity(), zy));
				right_rv.setAdapter(new Right_recyle_adapter(getActivity(), zy));
				break;
			case 2:
				right_rv.setAdapter(new Right_recyle_adapter2(getActivity(), lc));
				break;
			case 3:
				// The response can arrive after the fragment has been detached, when getActivity
				// is null and a toast cannot be made.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from the arguments so that the value exists whichever constructor created the
		// fragment.
		shop_id = getArguments().getString("shop_id");
		v = inflater.inflate(R.layout.fragment_zhuying, container, false);
		left_rv = (RecyclerView) v.findViewById(R.id.left_rv);
		right_rv = (RecyclerView) v.findViewById(R.id.right_rv);
		left_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		right_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		left_rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
				new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// A row's position is used as the index into zy's type list, so the left
						// adapter must list the types in that same order.
						getGoods(zy.getInfor().getType().get(position));
					}
				}));
		// A null type marks the first load, which fills both lists.
		getGoods(null);
		return v;
	}

	/** type null: the types and all goods; else the goods of that type. */
	private void getGoods(final String type) {
		FormEncodingBuilder form = new FormEncodingBuilder().add("shop_id", shop_id);
		// For example, shop_id "7" with no type sends shop_id=7, and type "a" sends
		// shop_id=7&type=a.
		if (type != null) {
			form.add("type", type);
		}
		final Request request = new Request.Builder().url(Url.zhuying).post(form.build()).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = mOkHttpClient.newCall(request).execute();
					// An HTTP error goes to the IOException catch and shows the failure toast
					// (message 3).
					if (!response.isSuccessful()) { response.body().close(); throw new IOException("Unexpected code " + response); }
					String msg = response.body().string();
					// A false status posts nothing, and a JSONException is only logged, so neither
					// case shows a toast.
					if (new JSONObject(msg).getBoolean("status")) {
						// The type decides both the model class and the message. zy or lc is
						// written on this thread before the message is sent, so the handler reads
						// the new value.
						if (type == null) {
							zy = new Gson().fromJson(msg, Zhuying.class);
							handler.sendEmptyMessage(1);
						} else {
							lc = new Gson().fromJson(msg, LeftClick.class);
							handler.sendEmptyMessage(2);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
