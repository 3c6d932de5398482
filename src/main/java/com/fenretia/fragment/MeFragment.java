/*
 * Shows the user's profile page: a header with nickname, avatar and balance, plus four icon grids
 * for orders, wallet, tools and posts. Each grid is filled from a pair of matching text and image
 * arrays through a SimpleAdapter. The profile is fetched on a worker thread by posting the saved
 * username and password to the server. The result goes into the shared fields me_userinfor and jo,
 * and a what code is sent to the Handler, which updates the views. Clicks on views and grid cells
 * are sent by view id and cell position to other screens or to toasts.
 */
package com.fenretia.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Billing_details;
import com.fenretia.activity.Coupon;
import com.fenretia.activity.I_am_shop;
import com.fenretia.activity.Me_Set_Activity;
import com.fenretia.activity.Modify_nick_address_touxiang;
import com.fenretia.activity.MyFocusTieZi;
import com.fenretia.activity.MyGiveMoney;
import com.fenretia.activity.My_TieZI;
import com.fenretia.activity.My_dingdan;
import com.fenretia.activity.Question_back;
import com.fenretia.activity.Shop_collection;
import com.fenretia.activity.Shopgood_collection;
import com.fenretia.activity.UserCount;
import com.fenretia.activity.Withdraw_cash;
import com.fenretia.activity.Zhanghu_chongzhi;
import com.fenretia.model.Me_user_infor;
import com.fenretia.model.User;
import com.fenretia.util.ImageLoder;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick and one onItemClick serve every listener set here; each tells sources apart with
 * getId(), so a new clickable view or grid needs a case in these switches.
 */
public class MeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{


	private ImageView iv_set, edit, touxiang;
	private GridView state_huo, my_wallet,must_tool,myInteraction;
	private TextView all_dingdan, username,yue;
	private LinearLayout question_back,take_phone_kefu,ll_share;
	/**
	 * Holds the private preferences file that the credentials below are read from, once per
	 * onCreateView.
	 */
	private SharedPreferences sp;
	/**
	 * Both default to empty when nothing is saved; the request is still sent with those values.
	 */
	private String sp_username,sp_password;
	/**
	 * Written on the worker thread and read by the Handler and the click handlers; it stays null
	 * until the first response with a true status, which is why the edit and reward paths check
	 * it.
	 */
	Me_user_infor me_userinfor;
	private ImageLoader imageLoader;
	
	ImageLoder imageloder = new ImageLoder();
	OkHttpClient client = new OkHttpClient();
	/**
	 * Replaced by each parsed response; the Handler's failure case reads its "msg" field, so it
	 * must be assigned before message 2 is sent.
	 */
	JSONObject jo = new JSONObject();
	ArrayList<HashMap<String, Object>> aIvitem = new ArrayList<>();
	/**
	 * Index i of this array and of state_img form one cell, and the same index is the position
	 * that onItemClick switches on; reordering one array means reordering the other and the
	 * switch.
	 */
	private String state_tv[] = { "待付款", "待收货", "待评价", "退换货"};
	private int state_img[] = { R.mipmap.daifukuan, R.mipmap.daishouhuo,
			R.mipmap.daipingjia, R.mipmap.tuihuanhuo };
	ArrayList<HashMap<String, Object>> aIvitem1 = new ArrayList<>();
	private String state_tv1[] = { "账户充值", "账户提现", "账户明细","优惠券" };
	private int state_img1[] = { R.mipmap.zhanghuchongzhi, R.mipmap.zhanghutixian,
			R.mipmap.zhanghumingxi,R.mipmap.youhuiquan};
	ArrayList<HashMap<String, Object>> aIvitem2 = new ArrayList<>();
	private String state_tv2[] = { "收藏商品", "收藏商家", "我要换钱","我是商家","用户量","违章查询","汽车保险"};
	private int state_img2[] = { R.mipmap.shoucangshangpin, R.mipmap.shoucangshangjia,
			R.mipmap.woyaohuanqian, R.mipmap.woshishangjia,R.mipmap.yonghuliang,R.mipmap.weizhangchaxun,R.mipmap.qichebaoxian };
	ArrayList<HashMap<String, Object>> aIvitem3 = new ArrayList<>();
	private String state_tv3[] = { "我的帖子", "关注帖子", "我的打赏"};
	private int state_img3[] = { R.mipmap.wodetiezi, R.mipmap.gunzhutiezi,
			R.mipmap.wodedashang};
	
	
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Tints the status bar with the app's top colour each time the view is created.
		StatusBarCompat.compat(getActivity(),getResources().getColor(R.color.top_status));
		view=inflater.inflate(R.layout.mefragment, container,false);
		imageLoader = ImageLoader.getInstance();
		 sp = getActivity().getSharedPreferences("xccm", getActivity().MODE_PRIVATE);
		 sp_password = sp.getString("password", "");
		 sp_username = sp.getString("username", "");
		initView();
		// Each setDate call fills its list before the matching setAdapter call; SimpleAdapter
		// keeps the list it is given, so filling it later would also need a notifyDataSetChanged.
		setDate();
		setAdapter();
		setDate1();
		setAdapter1();
		setDate2();
		setAdapter2();
		setDate3();
		setAdapter3();
		// onResume runs after onCreateView in the lifecycle, so the first showing of the page
		// sends this request and then one more.
		getPersonInfor();
		// These listeners are set after initView, because the view fields are null until then.
		iv_set.setOnClickListener(this);
		edit.setOnClickListener(this);
		all_dingdan.setOnClickListener(this);
		state_huo.setOnItemClickListener(this);
		my_wallet.setOnItemClickListener(this);
		must_tool.setOnItemClickListener(this);
		myInteraction.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches again on each resume, so the header reloads after the user comes back from
		// another screen, such as the profile editor.
		getPersonInfor();
	}

	private void getPersonInfor() {

			// With no connection, only a toast is shown; no request is made and the header keeps
			// its old values.
			boolean isNet = InternetUtil.isNetworkConnected(getActivity());
			if (isNet) {
			RequestBody formBody = new FormEncodingBuilder()
					.add("username", sp_username)
					.add("password", sp_password)
					.build();
			final Request request = new Request.Builder()
					.url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Token/Person")
					.post(formBody)
					.build();
			// execute() blocks until the server answers, and Android forbids network calls on the
			// main thread, so the call runs on a new thread and hands off through the Handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Response response;
					try {
						response = client.newCall(request).execute();
						// For a non-2xx reply, the body is closed and an IOException is thrown;
						// the catch below only prints it, so no message reaches the Handler.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// getBoolean throws a JSONException when "status" is missing or not a
							// boolean; that is printed and no message is sent.
							boolean istrue = jo.getBoolean("status");
							if (istrue) {
								Gson gson = new Gson();
								// The same body text is parsed a second time by Gson into the
								// profile model that the Handler reads.
								me_userinfor = gson.fromJson(msg,
										Me_user_infor.class);
								handle.sendEmptyMessage(1);
							} else {
								handle.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}).start();

		}else {
				Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
			}
	
		
	
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * fragment. handleMessage runs there, where touching the views is allowed; what 1 means
	 * success and 2 means failure.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the first entry of the infor list is used, and this step relies on that
				// list being non-empty.
				username.setText(me_userinfor.getInfor().get(0).getNickname());
				// The static User.username field is set here, so other screens see the name from
				// the latest successful fetch.
				User.username=me_userinfor.getInfor().get(0).getUsername();

				imageLoader.displayImage(me_userinfor.getInfor().get(0).getAvatar(), touxiang, Image_loderUtil.image_loderUtil());
				yue.setText(me_userinfor.getInfor().get(0).getFeeaccount());
				break;
			case 2:
				// The message can arrive after the fragment is detached; getActivity() is then
				// null and a toast cannot be made.
				if (getActivity() == null) {
					break;
				}
				try {
					Toast.makeText(getActivity(), jo.getString("msg").toString(), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	};


	private void initView() {
		ll_share= (LinearLayout) view.findViewById(R.id.ll_share);
		edit = (ImageView) view.findViewById(R.id.edit);
		touxiang = (ImageView) view.findViewById(R.id.touxiang);
		iv_set = (ImageView) view.findViewById(R.id.me_set);
		username = (TextView) view.findViewById(R.id.username);
		state_huo = (GridView) view.findViewById(R.id.state_huo);
		my_wallet = (GridView) view.findViewById(R.id.mywallet);
		must_tool = (GridView) view.findViewById(R.id.must_tool);
		myInteraction = (GridView) view.findViewById(R.id.myInteraction);
		all_dingdan=(TextView) view.findViewById(R.id.all_dingdan);
		yue = (TextView) view.findViewById(R.id.yue);
		question_back= (LinearLayout) view.findViewById(R.id.question_back);
		take_phone_kefu= (LinearLayout) view.findViewById(R.id.take_phone_kefu);
		question_back.setOnClickListener(this);
		take_phone_kefu.setOnClickListener(this);
		ll_share.setOnClickListener(this);
	}

	/**
	 * Clears first so a repeat call does not add the cells twice. Each map holds "iv" (a drawable
	 * resource id) and "tv" (the label); the loop is bounded by the text array, so the image array
	 * must be at least as long.
	 */
	private ArrayList<HashMap<String, Object>> setDate() {
		aIvitem.clear();
		HashMap<String, Object> map = null;
		for (int i = 0; i < state_tv.length; i++) {
			map = new HashMap<String, Object>();
			map.put("iv", state_img[i]);
			map.put("tv", state_tv[i]);
			aIvitem.add(map);
		}
		return aIvitem;
	}

	private void setAdapter() {
		// Binds key "iv" to gridivv and "tv" to gridtvv in each img_tv cell; the same layout and
		// keys are used by all four grids.
		SimpleAdapter sa = new SimpleAdapter(getActivity(), aIvitem,
				R.layout.img_tv, new String[] { "iv", "tv" }, new int[] { R.id.gridivv, R.id.gridtvv });
		state_huo.setAdapter(sa);
	}
	
	private ArrayList<HashMap<String, Object>> setDate1() {
		aIvitem1.clear();
		HashMap<String, Object> map = null;
		for (int i = 0; i < state_tv1.length; i++) {
			map = new HashMap<String, Object>();
			map.put("iv", state_img1[i]);
			map.put("tv", state_tv1[i]);
			aIvitem1.add(map);
		}
		return aIvitem1;
	}
	
	private void setAdapter1() {
		SimpleAdapter sa = new SimpleAdapter(getActivity(), aIvitem1,
				R.layout.img_tv, new String[] { "iv", "tv" }, new int[] { R.id.gridivv, R.id.gridtvv });
		my_wallet.setAdapter(sa);
	}
	private ArrayList<HashMap<String, Object>> setDate2() {
		aIvitem2.clear();
		HashMap<String, Object> map = null;
		for (int i = 0; i < state_tv2.length; i++) {
			map = new HashMap<String, Object>();
			map.put("iv", state_img2[i]);
			map.put("tv", state_tv2[i]);
			aIvitem2.add(map);
		}
		return aIvitem2;
	}
	
	private void setAdapter2() {
		SimpleAdapter sa = new SimpleAdapter(getActivity(), aIvitem2,
				R.layout.img_tv, new String[] { "iv", "tv" }, new int[] { R.id.gridivv, R.id.gridtvv });
		must_tool.setAdapter(sa);
	}
	
	
	private ArrayList<HashMap<String, Object>> setDate3() {
		aIvitem3.clear();
		HashMap<String, Object> map = null;
		for (int i = 0; i < state_tv3.length; i++) {
			map = new HashMap<String, Object>();
			map.put("iv", state_img3[i]);
			map.put("tv", state_tv3[i]);
			aIvitem3.add(map);
		}
		return aIvitem3;
	}
	
	private void setAdapter3() {
		SimpleAdapter sa = new SimpleAdapter(getActivity(), aIvitem3,
				R.layout.img_tv, new String[] { "iv", "tv" }, new int[] { R.id.gridivv, R.id.gridtvv });
		myInteraction.setAdapter(sa);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_set:
			Intent intent = new Intent();
			intent.setClass(getActivity(), Me_Set_Activity.class);
			intent.putExtra("client_id", User.getId());
			startActivity(intent);
			break;
		case R.id.edit: //修改信息
			// The profile values below come from the fetched model, so this tap does nothing until
			// a fetch has succeeded.
			if (me_userinfor == null) {
				break;
			}
			Intent intent1 = new Intent();
			
			String avatar = me_userinfor.getInfor().get(0).getAvatar();
			// A missing avatar is sent as an empty string, so the editor always receives the
			// extra.
			if(avatar == null){
				avatar="";
			}
			intent1.putExtra("avatar",avatar );
			intent1.putExtra("nickname", me_userinfor.getInfor().get(0).getNickname().toString());
			intent1.putExtra("district_name", me_userinfor.getInfor().get(0).getDistrict_name().toString());
			intent1.putExtra("username", me_userinfor.getInfor().get(0).getUsername().toString());
			intent1.setClass(getActivity(), Modify_nick_address_touxiang.class);
			startActivity(intent1);
			break;
		case R.id.all_dingdan: //全部订单
			Intent intent6 = new Intent(getActivity(),My_dingdan.class);
			// My_dingdan receives 1 for all orders; the status cells send grid position plus 2,
			// for example cell 2, "待评价", sends 4.
			intent6.putExtra("position",1);
			startActivity(intent6);
			break;
		case R.id.question_back:
			Intent intent7 = new Intent(getActivity(),Question_back.class);
			startActivity(intent7);
			break;
		case R.id.ll_share:
			// Opens the share sheet with a fixed title, text, link and image.
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle("车界资讯");
			oks.setText("这个软件不错");
			oks.setUrl("https://xz.2bai.org/11297973?from=singlemessage&isappinstalled=0");
			oks.setImageUrl("http://pic36.nipic.com/20131222/10558908_212420266000_2.jpg");
			oks.show(getActivity());
			break;
		case R.id.take_phone_kefu:
			// The positive button carries the cancel label and does nothing; the negative button
			// carries the confirm label and places the call.
			View vv = LayoutInflater.from(getActivity()).inflate(R.layout.sure_take_phone, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(vv)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.setNegativeButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// ACTION_CALL dials straight away rather than opening the dialer,
							// which is why CALL_PHONE is checked below; if it is not granted, the
							// tap does nothing.
							Intent intent = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:053100000000");
							intent.setData(data);
							// Only dial when the call permission has been granted
							if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
								getActivity().startActivity(intent);
							}

						}
					}).create().show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		// First picks the grid by its id, then the cell by position; positions match the indexes
		// of that grid's text array.
		switch (adapterview.getId()) {
		case R.id.state_huo:
			
			switch (position) {
			case 0://待付款
				Intent intent=new Intent(getActivity(),My_dingdan.class);
				intent.putExtra("position", 2);
				getActivity().startActivity(intent);
				break;
			case 1://待收货
				Intent intent1=new Intent(getActivity(),My_dingdan.class);
				intent1.putExtra("position", 3);
				getActivity().startActivity(intent1);
				break;
			case 2://待评价
				Intent intent2=new Intent(getActivity(),My_dingdan.class);
				intent2.putExtra("position", 4);
				getActivity().startActivity(intent2);
				break;
			case 3://退换货
				Intent intent3=new Intent(getActivity(),My_dingdan.class);
				intent3.putExtra("position", 5);
				getActivity().startActivity(intent3);
				break;

			default:
				break;
			}
			break;
		case R.id.mywallet:
			switch (position) {
			case 0:	//账户充值
				Intent intent4=new Intent(getActivity(),Zhanghu_chongzhi.class);
				startActivity(intent4);
				break;
			case 1:	//账户提现
				// The empty-string test comes first and cannot throw on null, so the null check
				// after it is reached safely; without a shop id only a toast is shown.
				if("".equals(User.getShop_id()) || User.getShop_id()==null){
					Toast.makeText(getActivity(), "只有商家有提现权限", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent5=new Intent(getActivity(),Withdraw_cash.class);
					startActivity(intent5);
				}
				break;
			case 2:	//账户明细
				Intent intent6=new Intent(getActivity(),Billing_details.class);
				startActivity(intent6);
				break;
			case 3://优惠券
				// After starting Coupon, control falls into default, which only breaks.
				Intent intent7 = new Intent(getActivity(),Coupon.class);
				startActivity(intent7);

			default:
				break;
			}
			break;
		case R.id.must_tool:
			switch (position) {
			case 0:	//收藏商品
				Intent intent11=new Intent(getActivity(),Shopgood_collection.class);
				startActivity(intent11);
				break;
			case 1:	//收藏商家
				Intent intent=new Intent(getActivity(),Shop_collection.class);
				startActivity(intent);
				break;
			case 2:
				// Cell 2, "我要换钱", opens MySecondHand_Fragment through an explicit Intent.
				Intent intent12 = new Intent(getActivity(), MySecondHand_Fragment.class);
				startActivity(intent12);
				break;
			case 3:
				Intent intent10 = new Intent(getActivity(),I_am_shop.class);
				// Passes the merchant flag from User so the shop screen can tell merchants from
				// other users.
				intent10.putExtra("shopflag",User.getMerchantflag());
				startActivity(intent10);
				break;
			case 4:
				Intent intent9 = new Intent(getActivity(),UserCount.class);
				startActivity(intent9);
				break;
			case 5:
				// Cells 5 and 6, "违章查询" and "汽车保险", only show a not-yet-available toast.
				Toast.makeText(getActivity(),"正在研发，敬请期待！",Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getActivity(),"正在研发，敬请期待！",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		case R.id.myInteraction:	//我的互动
			switch (position) {
			case 0:	//我的帖子
				Intent inten13 = new Intent(getActivity(), My_TieZI.class);
				startActivity(inten13);
				break;
			case 1:	//关注帖子
				Intent intent14 = new Intent(getActivity(), MyFocusTieZi.class);
				startActivity(intent14);
				break;
			case 2:	//我的打赏
				Intent intent15 = new Intent(getActivity(), MyGiveMoney.class);
				// The nickname extra is added only once the profile has loaded; otherwise
				// MyGiveMoney starts without it.
				if (me_userinfor != null) {
					intent15.putExtra("my_nickname",me_userinfor.getInfor().get(0).getNickname());
				}
				startActivity(intent15);
				break;
			default:
				break;
			}
			break;
		}
		
		
	}
	
}
