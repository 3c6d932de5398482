/*
 * A list adapter that shows a user's orders, one row per entry of ad.getInfor(), using one of six
 * row layouts chosen from each order's status string. getView either inflates a row or reuses a
 * recycled one, keeps its child views in a holder through setTag, and then fills in the shop,
 * product, prices, quantity and first image. Rows of three types carry buttons: pay opens
 * PayDingdan, review opens Good_add_Pingjia, and cancel, confirm receipt and return each post the
 * order id from a background thread with OkHttp. Replies come back through handler, which records
 * the order id in handled and updates the row if it is on screen. Later binds read handled, so the
 * done state survives recycling.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Good_add_Pingjia;
import com.fenretia.activity.PayDingdan;
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class All_dingdan_adapter extends BaseAdapter{
		/**
		 * Used for inflating, starting activities, showing toasts and the network check. It must
		 * be an Activity context for startActivity without a new-task flag to work.
		 */
		Context context;
		/**
		 * The single source of rows. Every method indexes ad.getInfor() by list position at the
		 * moment it runs, so the list must not change between notifyDataSetChanged calls.
		 */
		All_dingdan ad;
		private boolean isFirst=true;
		private LayoutInflater inflater;
		private SharedPreferences sp;
		private ListView mfriends_dongtai;
		private ImageLoader imageLoader;
	    private DisplayImageOptions options;
		/**
		 * One client is shared by all three request methods, so their calls share its connection
		 * pool.
		 */
		private OkHttpClient client = new OkHttpClient();
		private JSONObject jo = new JSONObject();
		/**
		 * Ids of orders whose cancel, receipt confirmation or return request succeeded. One set
		 * serves all three actions and, in this code, is only ever added to. Because it is keyed
		 * by order id rather than by row, a recycled view that is rebound to the same order still
		 * shows the finished state.
		 */
		private Set<String> handled = new HashSet<String>();
		private ImageAdapter ia;
		/**
		 * friends_dongtai may be null. In that case handler still records results in handled, but
		 * it skips the on-screen update and the success toast.
		 */
		public All_dingdan_adapter(Context _context,All_dingdan ad,
				ListView friends_dongtai) {
		this.ad = ad;
		this.context = _context;
		this.mfriends_dongtai = friends_dongtai;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Shared by every displayImage call. It shows stub, empty-URI and error drawables, and
		// caches in memory and on disk. RGB_565 uses two bytes per pixel instead of four, at the
		// cost of alpha.
		options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.ic_stub)
         .showImageForEmptyUri(R.drawable.ic_empty)
         .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
         .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	/**
	 * The row count is the size of the order list, so an empty list shows no rows.
	 */
	@Override
	public int getCount() {
		return ad.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return ad.getInfor().get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable across data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	//依据item获得对应的类型
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private final int TYPE_4 = 3;
    private final int TYPE_5 = 4;
    private final int TYPE_6 = 5;
	/**
	 * Must match the number of distinct values getItemViewType can return, 0 through 5. ListView
	 * keeps one recycle pool per type and rejects a type outside this range.
	 */
	@Override
	public int getViewTypeCount() {
		return 6; // 返回所有的layout数量
	}
	//获取条目类型
	@Override
	public int getItemViewType(int position) {
		//校验当前位置的类型
		if("0".equals(ad.getInfor().get(position).getStatus())) {
            // Status "0" through "4" map to TYPE_1 through TYPE_5. Everything else, for example
            // "5", "7" or "9", falls to TYPE_6. Because the literal is on the left of equals, a
            // null status also falls to TYPE_6 here instead of throwing.
            return TYPE_1;
        }else if("1".equals(ad.getInfor().get(position).getStatus())) {
            return TYPE_2;
        }else if("2".equals(ad.getInfor().get(position).getStatus())) {
            return TYPE_3;
        }else if("3".equals(ad.getInfor().get(position).getStatus())) {
            return TYPE_4;
        }else if("4".equals(ad.getInfor().get(position).getStatus())) {
            return TYPE_5;
        }else{
            return TYPE_6;
        }
	}

	/**
	 * Follows the holder pattern in two stages. First it obtains a view and its holder for the
	 * row's type, either newly inflated or taken from convertView. Then it binds the data for the
	 * same type. Only the holder variable of the current type is non-null, so the two switches
	 * must stay in step.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Exactly one of type1 to type6 gets assigned, depending on view_type. The others stay
		// null and are never touched.
		View v = null;
		TYPE1 type1 = null;
		TYPE2 type2 = null;
		TYPE3 type3 = null;
		TYPE4 type4 = null;
		TYPE5 type5 = null;
		TYPE6 type6 = null;
		//获取样式
        final int view_type=getItemViewType(position);
        // A new row is inflated with a null parent. Each holder looks up its layout's child views
        // once and is stored with setTag, so later binds skip findViewById.
        if (convertView == null){
            switch (view_type){
                case TYPE_1:
                    type1 = new TYPE1();
                    v = inflater.inflate(R.layout.dingdian_lvitem, null);
                	type1.chanpin_img = (ImageView) v.findViewById(R.id.chanpin_img);
                	type1.name = (TextView) v.findViewById(R.id.name);//店铺
                	type1.status = (TextView) v.findViewById(R.id.status);//状态
                	type1.chanpin_name = (TextView) v.findViewById(R.id.chanpin_name);//产品名称
                	type1.price = (TextView) v.findViewById(R.id.price);//优惠价
                	type1.old_price = (TextView) v.findViewById(R.id.old_price);//市场价
                	type1.money = (TextView) v.findViewById(R.id.money);//支付金额
                	type1.old_money = (TextView) v.findViewById(R.id.old_money);//跟总金额相比的原价，给原价加删除线
                	type1.pay = (TextView) v.findViewById(R.id.pay);//去支付
                	type1.cancle = (TextView) v.findViewById(R.id.cancle);//取消订单
                	// Saves the layout's own cancel label, so a recycled row that last showed
                	// "已取消" can be set back to it for an order that is not cancelled.
                	type1.cancleText = type1.cancle.getText();
                	type1.buycount = (TextView) v.findViewById(R.id.count);//数量
                	type1.total_price = (TextView) v.findViewById(R.id.all_price);//总价
                	type1.freight = (TextView) v.findViewById(R.id.freight);//运费
                	v.setTag(type1);
                    break;
                case TYPE_2:
                    type2 = new TYPE2();
                    v = inflater.inflate(R.layout.item_dingdan_daifahuo, null);
                	type2.chanpin_img = (ImageView) v.findViewById(R.id.chanpin_img);
                	type2.name = (TextView) v.findViewById(R.id.name);//店铺
                	type2.status = (TextView) v.findViewById(R.id.status);//状态
                	type2.chanpin_name = (TextView) v.findViewById(R.id.chanpin_name);//产品名称
                	type2.price = (TextView) v.findViewById(R.id.price);//优惠价
                	type2.old_price = (TextView) v.findViewById(R.id.olde_price);//市场价
                	type2.money = (TextView) v.findViewById(R.id.money);//支付金额
                	type2.old_money = (TextView) v.findViewById(R.id.old_money);//跟总金额相比的原价，给原价加删除线
                	type2.buycount = (TextView) v.findViewById(R.id.count);//数量
                	type2.total_price = (TextView) v.findViewById(R.id.all_price);//总价
                	v.setTag(type2);
                    break;
                case TYPE_3:
                    type3 = new TYPE3();
                    v = inflater.inflate(R.layout.item_dingdan_daishouhuo, null);
                	type3.chanpin_img = (ImageView) v.findViewById(R.id.chanpin_img);
                	type3.name = (TextView) v.findViewById(R.id.name);//店铺
                	type3.status = (TextView) v.findViewById(R.id.status);//状态
                	type3.chanpin_name = (TextView) v.findViewById(R.id.chanpin_name);//产品名称
                	type3.price = (TextView) v.findViewById(R.id.price);//优惠价
                	type3.old_price = (TextView) v.findViewById(R.id.olde_price);//市场价
                	type3.money = (TextView) v.findViewById(R.id.money);//支付金额
                	type3.old_money = (TextView) v.findViewById(R.id.old_money);//跟总金额相比的原价，给原价加删除线
                	type3.sure_shouhuo = (TextView) v.findViewById(R.id.sure_shouhuo);//确认收货
                	// Saves the original confirm-receipt label for restoring on rows not yet
                	// confirmed.
                	type3.sure_shouhuoText = type3.sure_shouhuo.getText();
                	type3.buycount = (TextView) v.findViewById(R.id.count);//数量
                	type3.total_price = (TextView) v.findViewById(R.id.all_price);//总价
                	v.setTag(type3);
                    break;
                case TYPE_4:
                    type4 = new TYPE4();
                    v = inflater.inflate(R.layout.item_dingdan_daipingjia, null);
                	type4.chanpin_img = (ImageView) v.findViewById(R.id.chanpin_img);
                	type4.name = (TextView) v.findViewById(R.id.name);//店铺
                	type4.status = (TextView) v.findViewById(R.id.status);//状态
                	type4.chanpin_name = (TextView) v.findViewById(R.id.chanpin_name);//产品名称
                	type4.price = (TextView) v.findViewById(R.id.price);//优惠价
                	type4.old_price = (TextView) v.findViewById(R.id.olde_price);//市场价
                	type4.money = (TextView) v.findViewById(R.id.money);//支付金额
                	type4.old_money = (TextView) v.findViewById(R.id.old_money);//跟总金额相比的原价，给原价加删除线
                	type4.tuihuo = (TextView) v.findViewById(R.id.tuihuo);//申请退货
                	// Saves the original return label for restoring on rows whose return was not
                	// requested.
                	type4.tuihuoText = type4.tuihuo.getText();
                	type4.pingjia = (TextView) v.findViewById(R.id.pingjia);//评价
                	type4.buycount = (TextView) v.findViewById(R.id.count);//数量
                	type4.total_price = (TextView) v.findViewById(R.id.all_price);//总价
                	v.setTag(type4);
                    break;
                case TYPE_5:
                    type5 = new TYPE5();
                    v = inflater.inflate(R.layout.item_dingdan_yipingjia, null);
                	type5.chanpin_img = (ImageView) v.findViewById(R.id.chanpin_img);
                	type5.name = (TextView) v.findViewById(R.id.name);//店铺
                	type5.status = (TextView) v.findViewById(R.id.status);//状态
                	type5.chanpin_name = (TextView) v.findViewById(R.id.chanpin_name);//产品名称
                	type5.price = (TextView) v.findViewById(R.id.price);//优惠价
                	type5.old_price = (TextView) v.findViewById(R.id.olde_price);//市场价
                	type5.money = (TextView) v.findViewById(R.id.money);//支付金额
                	type5.old_money = (TextView) v.findViewById(R.id.old_money);//跟总金额相比的原价，给原价加删除线
                	type5.pingjiaed = (TextView) v.findViewById(R.id.pingjiaed);//评价
                	type5.buycount = (TextView) v.findViewById(R.id.count);//数量
                	type5.total_price = (TextView) v.findViewById(R.id.all_price);//总价
                	v.setTag(type5);
                    break;
                case TYPE_6:
                    type6 = new TYPE6();
                    v = inflater.inflate(R.layout.item_dingdan_tuihuanhuo, null);
                	type6.chanpin_img = (ImageView) v.findViewById(R.id.chanpin_img);
                	type6.name = (TextView) v.findViewById(R.id.name);//店铺
                	type6.status = (TextView) v.findViewById(R.id.status);//状态
                	type6.chanpin_name = (TextView) v.findViewById(R.id.chanpin_name);//产品名称
                	type6.price = (TextView) v.findViewById(R.id.price);//优惠价
                	type6.old_price = (TextView) v.findViewById(R.id.olde_price);//市场价
                	type6.money = (TextView) v.findViewById(R.id.money);//支付金额
                	type6.old_money = (TextView) v.findViewById(R.id.old_money);//跟总金额相比的原价，给原价加删除线
                	type6.buycount = (TextView) v.findViewById(R.id.count);//数量
                	type6.total_price = (TextView) v.findViewById(R.id.all_price);//总价
                	v.setTag(type6);
                    break;
            }
        }else{
            //直接获取内部的对象即可
            switch (view_type){
                case TYPE_1:
                    // ListView hands back only views from the pool of the same view type. That is
                    // why casting getTag to the matching holder class is valid here.
                    v=convertView;
                    type1 = (TYPE1) v.getTag();
                    break;
                case TYPE_2:
                    v=convertView;
                    type2 = (TYPE2) v.getTag();
                    break;
                case TYPE_3:
                    v=convertView;
                    type3 = (TYPE3) v.getTag();
                    break;
                case TYPE_4:
                    v=convertView;
                    type4 = (TYPE4) v.getTag();
                    break;
                case TYPE_5:
                    v=convertView;
                    type5 = (TYPE5) v.getTag();
                    break;
                case TYPE_6:
                    v=convertView;
                    type6 = (TYPE6) v.getTag();
                    break;
            }   
        
        }
        // Every branch sets its text fields on each bind, because a recycled view still holds the
        // previous order's values.
        switch (view_type){
            case TYPE_1:
            	type1.name.setText(ad.getInfor().get(position).getShop_name());//店铺
            	type1.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());//产品名称
            	type1.price.setText(ad.getInfor().get(position).getPrice());//优惠价
            	type1.old_price.setText(ad.getInfor().get(position).getOrd_price());//市场价
            	type1.buycount.setText(ad.getInfor().get(position).getBuycount());//数量
            	//总价加运费
            	final String total_fee=ad.getInfor().get(position).getTotal_fee();
            	// Only unpaid rows add freight to the total. The other types show getTotal_fee as
            	// it is.
            	final String freight_fee=ad.getInfor().get(position).getFreight();
            	// Both fees must be numeric strings. A non-numeric value throws
            	// NumberFormatException, and a null value throws inside parseDouble, before the
            	// row is shown.
            	double total_f=Double.parseDouble(total_fee);
            	double freight_f=Double.parseDouble(freight_fee);
            	// Example: total_fee "99.5" and freight "10" give all = 109.5.
            	final double all=total_f+freight_f;
            	// The int cast truncates toward zero, so 109.5 is shown as "109" and freight 10.0
            	// as "10". The same truncated total is what the pay button passes on.
            	type1.total_price.setText(""+(int)(all));
            	type1.freight.setText(""+(int)freight_f);
            	type1.old_price.getPaint().setAntiAlias(true);//抗锯齿
            	// Adds the strike-through bit to the existing paint flags instead of replacing
            	// them. Setting it again on a recycled view changes nothing.
            	type1.old_price.getPaint().setFlags(type1.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	type1.old_money.getPaint().setAntiAlias(true);//抗锯齿
            	type1.old_money.getPaint().setFlags(type1.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	// Only the first image is shown. The image list must hold at least one entry, or
            	// get(0) throws.
            	final String img=ad.getInfor().get(position).getGood_img().get(0).getImg();//显示第一张图片
            	imageLoader.displayImage(img, type1.chanpin_img, options);
            	// A new listener is set on every bind, so a recycled button captures this row's
            	// position rather than the one it was built for.
            	type1.pay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,PayDingdan.class);
							// The amount is passed as a string of the truncated total plus
							// freight, the same value shown in total_price.
							intent.putExtra("all_price",""+(int)all);
							intent.putExtra("out_trade_no", ad.getInfor().get(position).getOut_trade_no());
							intent.putExtra("order_id",ad.getInfor().get(position).getId());
							context.startActivity(intent);
						}
					});
            	// The tap runs cancel_dingdan, which makes the network call on its own thread. The
            	// button only changes after handler receives what 1.
            	type1.cancle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						cancel_dingdan(ad.getInfor().get(position).getId(),position);
					}
				});
            	// The state comes from handled, not from the order data. Example: after a
            	// successful cancel, the order's id is in the set, so this row shows "已取消", hides
            	// pay and ignores taps, even after it has scrolled away and come back.
            	boolean isCancelled = handled.contains(ad.getInfor().get(position).getId());
            	type1.cancle.setText(isCancelled ? "已取消" : type1.cancleText);
            	// Both branches set visibility and clickability, so a recycled row from a
            	// cancelled order is fully reset for an order that was not cancelled.
            	type1.pay.setVisibility(isCancelled ? View.GONE : View.VISIBLE);
            	type1.cancle.setClickable(!isCancelled);
                break;
            case TYPE_2:

            	type2.name.setText(ad.getInfor().get(position).getShop_name());//店铺
            	type2.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());//产品名称
            	type2.price.setText(ad.getInfor().get(position).getPrice());//优惠价
            	type2.old_price.setText(ad.getInfor().get(position).getOrd_price());//市场价
            	type2.buycount.setText(ad.getInfor().get(position).getBuycount());//数量
            	// Shown as the raw string from the order, with no freight added and no rounding.
            	type2.total_price.setText(ad.getInfor().get(position).getTotal_fee());//总价
            	type2.old_price.getPaint().setAntiAlias(true);//抗锯齿
            	type2.old_price.getPaint().setFlags(type2.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	type2.old_money.getPaint().setAntiAlias(true);//抗锯齿
            	type2.old_money.getPaint().setFlags(type2.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	final String img1=ad.getInfor().get(position).getGood_img().get(0).getImg();//显示第一张图片
            	imageLoader.displayImage(img1, type2.chanpin_img, options);
            	break;
            case TYPE_3:
            	type3.name.setText(ad.getInfor().get(position).getShop_name());//店铺
            	type3.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());//产品名称
            	type3.price.setText(ad.getInfor().get(position).getPrice());//优惠价
            	type3.old_price.setText(ad.getInfor().get(position).getOrd_price());//市场价
            	type3.buycount.setText(ad.getInfor().get(position).getBuycount());//数量
            	type3.total_price.setText(ad.getInfor().get(position).getTotal_fee());//总价
            	type3.old_price.getPaint().setAntiAlias(true);//抗锯齿
            	type3.old_price.getPaint().setFlags(type3.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	type3.old_money.getPaint().setAntiAlias(true);//抗锯齿
            	type3.old_money.getPaint().setFlags(type3.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	final String img2=ad.getInfor().get(position).getGood_img().get(0).getImg();//显示第一张图片
            	imageLoader.displayImage(img2, type3.chanpin_img, options);
            	// Calls sureShouhuo with this row's order id and position. Handler what 2 later
            	// marks the row as confirmed.
            	type3.sure_shouhuo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						sureShouhuo(ad.getInfor().get(position).getId(),position);
					}
				});
            	// A confirmed order shows "已确认" and ignores taps. In the else branch only the text
            	// is restored.
            	if (handled.contains(ad.getInfor().get(position).getId())) {
            		type3.sure_shouhuo.setText("已确认");
            		type3.sure_shouhuo.setClickable(false);
            	} else {
            		type3.sure_shouhuo.setText(type3.sure_shouhuoText);
            	}
                break;
            case TYPE_4:
            	type4.name.setText(ad.getInfor().get(position).getShop_name());//店铺
            	type4.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());//产品名称
            	type4.price.setText(ad.getInfor().get(position).getPrice());//优惠价
            	type4.old_price.setText(ad.getInfor().get(position).getOrd_price());//市场价
            	type4.buycount.setText(ad.getInfor().get(position).getBuycount());//数量
            	type4.total_price.setText(ad.getInfor().get(position).getTotal_fee());//总价
            	type4.old_price.getPaint().setAntiAlias(true);//抗锯齿
            	type4.old_price.getPaint().setFlags(type4.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	type4.old_money.getPaint().setAntiAlias(true);//抗锯齿
            	type4.old_money.getPaint().setFlags(type4.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	final String img3=ad.getInfor().get(position).getGood_img().get(0).getImg();//显示第一张图片
            	imageLoader.displayImage(img3, type4.chanpin_img, options);
            	// Calls tui_huo with this row's order id. Handler what 3 later shows "已申请" on the
            	// row.
            	type4.tuihuo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						tui_huo(ad.getInfor().get(position).getId(),position);
					}
				});
            	// Opens the review screen with the goods id and order id. This button does not add
            	// anything to handled.
            	type4.pingjia.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,Good_add_Pingjia.class);
						intent.putExtra("goods_id", ad.getInfor().get(position).getGoods_id());
						intent.putExtra("order_id",ad.getInfor().get(position).getId());
						context.startActivity(intent);
					}
				});
            	// A return already requested shows "已申请" and ignores taps. In the else branch only
            	// the label is restored.
            	if (handled.contains(ad.getInfor().get(position).getId())) {
            		type4.tuihuo.setText("已申请");
            		type4.tuihuo.setClickable(false);
            	} else {
            		type4.tuihuo.setText(type4.tuihuoText);
            	}
            	break;
            case TYPE_5:
            	type5.name.setText(ad.getInfor().get(position).getShop_name());//店铺
            	type5.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());//产品名称
            	type5.price.setText(ad.getInfor().get(position).getPrice());//优惠价
            	type5.old_price.setText(ad.getInfor().get(position).getOrd_price());//市场价
            	type5.buycount.setText(ad.getInfor().get(position).getBuycount());//数量
            	type5.total_price.setText(ad.getInfor().get(position).getTotal_fee());//总价
            	type5.old_price.getPaint().setAntiAlias(true);//抗锯齿
            	type5.old_price.getPaint().setFlags(type5.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	type5.old_money.getPaint().setAntiAlias(true);//抗锯齿
            	type5.old_money.getPaint().setFlags(type5.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	final String img4=ad.getInfor().get(position).getGood_img().get(0).getImg();//显示第一张图片
            	imageLoader.displayImage(img4, type5.chanpin_img, options);
                break;
            case TYPE_6:
            	type6.name.setText(ad.getInfor().get(position).getShop_name());//店铺
            	type6.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());//产品名称
            	type6.price.setText(ad.getInfor().get(position).getPrice());//优惠价
            	type6.old_price.setText(ad.getInfor().get(position).getOrd_price());//市场价
            	type6.buycount.setText(ad.getInfor().get(position).getBuycount());//数量
            	type6.total_price.setText(ad.getInfor().get(position).getTotal_fee());//总价
            	type6.old_price.getPaint().setAntiAlias(true);//抗锯齿
            	type6.old_price.getPaint().setFlags(type6.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	type6.old_money.getPaint().setAntiAlias(true);//抗锯齿
            	type6.old_money.getPaint().setFlags(type6.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            	// Only TYPE_6 rows set the status text from the data. The layouts of the other
            	// types supply their own.
            	final String statu=ad.getInfor().get(position).getStatus();
            	// Only statuses "5", "6" and "7" set a text here. Any other status clears it.
            	if(statu.equals("5")){
            		type6.status.setText("已申请退货");
            	}else if(statu.equals("6")){
            		type6.status.setText("同意退货");
            	}else if(statu.equals("7")){
            		type6.status.setText("拒绝退货");
            	}else{
            		type6.status.setText("");
            	}
            	// Like the other types, this needs at least one image and shows only the first.
            	final String img5=ad.getInfor().get(position).getGood_img().get(0).getImg();//显示第一张图片
            	imageLoader.displayImage(img5, type6.chanpin_img, options);
                break;
        }
		// Returns the view obtained in the first switch. Its holder has been filled by the second
		// switch.
		return v;
          }

	/**
	 * Holder for unpaid rows. It is the only holder with pay, cancel and freight views, and it
	 * keeps cancleText for restoring the label.
	 */
	private static class TYPE1{
			private ImageView chanpin_img;
        	private TextView name ;//店铺
        	private TextView status ;//状态
        	private TextView chanpin_name ;//产品名称
        	private TextView price ;//优惠价
        	private TextView old_price ;//市场价
        	private TextView money ;//支付金额
        	private TextView old_money ;//跟总金额相比的原价，给原价加删除线
        	private TextView pay ;//去支付
        	private TextView cancle;
        	private CharSequence cancleText;
        	private TextView buycount;
        	private TextView total_price;
        	private TextView freight;
		}
	/**
	 * Holder for TYPE_2 rows, which have display fields only and no buttons.
	 */
	private static class TYPE2{
		private ImageView chanpin_img;
    	private TextView name ;//店铺
    	private TextView status ;//状态
    	private TextView chanpin_name ;//产品名称
    	private TextView price ;//优惠价
    	private TextView old_price ;//市场价
    	private TextView money ;//支付金额
    	private TextView old_money ;//跟总金额相比的原价，给原价加删除线
    	private TextView buycount;
    	private TextView total_price;
	}
	/**
	 * Holder for TYPE_3 rows. It adds the confirm-receipt button and its original label.
	 */
	private static class TYPE3{
		private ImageView chanpin_img;
    	private TextView name ;//店铺
    	private TextView status ;//状态
    	private TextView chanpin_name ;//产品名称
    	private TextView price ;//优惠价
    	private TextView old_price ;//市场价
    	private TextView money ;//支付金额
    	private TextView old_money ;//跟总金额相比的原价，给原价加删除线
    	private TextView sure_shouhuo ;//确认收货
    	private CharSequence sure_shouhuoText;
    	private TextView buycount;
    	private TextView total_price;
	}
	/**
	 * Holder for TYPE_4 rows. It adds the return button with its original label and the review
	 * button.
	 */
	private static class TYPE4{
		private ImageView chanpin_img;
    	private TextView name ;//店铺
    	private TextView status ;//状态
    	private TextView chanpin_name ;//产品名称
    	private TextView price ;//优惠价
    	private TextView old_price ;//市场价
    	private TextView money ;//支付金额
    	private TextView old_money ;//跟总金额相比的原价，给原价加删除线
    	private TextView buycount;
    	private TextView total_price;
    	private TextView tuihuo;
    	private CharSequence tuihuoText;
    	private TextView pingjia;
	}
	/**
	 * Holder for TYPE_5 rows. pingjiaed is looked up but not bound in getView.
	 */
	private static class TYPE5{
		private ImageView chanpin_img;
    	private TextView name ;//店铺
    	private TextView status ;//状态
    	private TextView chanpin_name ;//产品名称
    	private TextView price ;//优惠价
    	private TextView old_price ;//市场价
    	private TextView money ;//支付金额
    	private TextView old_money ;//跟总金额相比的原价，给原价加删除线
    	private TextView buycount;
    	private TextView total_price;
    	private TextView pingjiaed;
	}
	/**
	 * Holder for TYPE_6 rows. Only this type writes the status view in getView.
	 */
	private static class TYPE6{
		private ImageView chanpin_img;
    	private TextView name ;//店铺
    	private TextView status ;//状态
    	private TextView chanpin_name ;//产品名称
    	private TextView price ;//优惠价
    	private TextView old_price ;//市场价
    	private TextView money ;//支付金额
    	private TextView old_money ;//跟总金额相比的原价，给原价加删除线
    	private TextView buycount;
    	private TextView total_price;
	}
	/**
	 * Creating the Handler with no Looper binds it to the thread that constructs the adapter.
	 * handleMessage changes views, so that thread must be the UI thread. The what codes are: 1
	 * cancelled, 2 receipt confirmed, 3 return requested, 4 insufficient points, 5 cancel failed, 6
	 * return failed, 7 receipt failed.
	 */
	Handler handler = new Handler(){
        // Runs on the handler's thread. It gets what codes 1 to 3 with the row position in obj,
        // and what 5 to 7 with no payload.
        @Override
        public void handleMessage(Message msg) {
        	
            switch (msg.what) {
            case 1:
            	// obj was set to the boxed int position by cancel_dingdan. The order whose id is
            	// recorded is looked up at the moment the reply arrives.
            	int pos = (Integer) msg.obj;
            	// The id is recorded before the view is touched, so the row shows as cancelled on
            	// its next bind even when it is not visible now.
            	handled.add(ad.getInfor().get(pos).getId());
                if (mfriends_dongtai != null) {
                    // ListView children exist only for visible rows. Example: first visible 3 and
                    // pos 5 give child index 2. A row scrolled off screen gives an index out of
                    // range, getChildAt returns null and only handled records the change.
                    int visiblePosition = mfriends_dongtai.getFirstVisiblePosition();
                    View view = mfriends_dongtai.getChildAt(pos - visiblePosition);// 后台线程结束后可能界面已不在队列中
                    if (view != null) {
                        TextView txt = (TextView) view.findViewById(R.id.cancle);
                	    TextView pay = (TextView) view.findViewById(R.id.pay);
                	    // Changes only the visible views, not the order data. A later rebind of
                	    // this position shows it from handled.
                	    txt.setText("已取消");
                	    pay.setVisibility(View.GONE);
                	    txt.setClickable(false);
                    }
                	// Inside the null check on the list, so no toast appears when the adapter was
                	// built without a ListView.
                	Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
            	int pos2 = (Integer) msg.obj;
            	// Same flow as what 1, but it updates the sure_shouhuo button of a visible row.
            	handled.add(ad.getInfor().get(pos2).getId());
                if (mfriends_dongtai != null) {
                    int visiblePosition2 = mfriends_dongtai.getFirstVisiblePosition();
                    View view2 = mfriends_dongtai.getChildAt(pos2 - visiblePosition2);// 后台线程结束后可能界面已不在队列中
                    if (view2 != null) {
                        TextView sure_shouhuo=(TextView) view2.findViewById(R.id.sure_shouhuo);
                        sure_shouhuo.setText("已确认");
                        sure_shouhuo.setClickable(false);
                    }
                    Toast.makeText(context, "确认成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
            	int pos3 = (Integer) msg.obj;
            	// Same flow as what 1, but it marks the tuihuo button of a visible row as
            	// requested.
            	handled.add(ad.getInfor().get(pos3).getId());
                if (mfriends_dongtai != null) {
                    int visiblePosition3 = mfriends_dongtai.getFirstVisiblePosition();
                    View view3 = mfriends_dongtai.getChildAt(pos3 - visiblePosition3);// 后台线程结束后可能界面已不在队列中
                    if (view3 != null) {
                        TextView tuihuo=(TextView) view3.findViewById(R.id.tuihuo);
                        tuihuo.setText("已申请");
                        tuihuo.setClickable(false);
                    }
                    Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
                }
                break; 
            case 4:
                Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(context, "申请退货失败", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(context, "确认收货失败", Toast.LENGTH_SHORT).show();
                break;
            }
        }
	};
    /**
     * Posts order_id to Url.tuihuo on a new thread. Success sends what 3 with the position, and
     * every other outcome sends what 6. Each tap starts its own thread and request.
     */
    private void tui_huo(final String id,final int position) {
    	// When offline, the toast appears right away on the calling thread and no thread or
    	// request is created.
    	boolean isNet = InternetUtil.isNetworkConnected(context);
    	if (isNet) {
    		// call.execute blocks, so it runs on a plain thread. Only messages to handler reach
    		// the UI.
    		new Thread(new Runnable() {

    			@Override
    			public void run() {
    				// The form carries a single field, order_id, holding the order id.
    				RequestBody formBody = new FormEncodingBuilder()
    				.add("order_id",id)
    				.build();
    				Request request = new Request.Builder()
    				.url(Url.tuihuo)
    				.post(formBody)
    				.build();

    				// Set only after a JSON reply with status true. Each other path leaves it
    				// false, so exactly one message is sent per request.
    				boolean ok = false;
    				// 创建一个call
    				Call call = client.newCall(request);//需要去执行就走call
    				try {
    					Response response = call.execute();//拿到响应
    					if (response.isSuccessful()) {
    						// The body string can be read only once. After it is read, parsing
    						// works on this local copy.
    						String msg=response.body().string();//注意只能获取一次
    						try {
    							JSONObject jo=new JSONObject(msg);
    							Boolean status=jo.getBoolean("status");
    							// A JSON reply with "status": false, a missing or non-boolean
    							// "status" is reported as what 6.
    							if (status) {
    								ok = true;
    								// obtainMessage takes a message from the shared pool. obj
    								// carries the row position, and handleMessage unboxes it.
    								Message msg1 = handler.obtainMessage();
    								msg1.what=3;
    								msg1.obj=position;
    								handler.sendMessage(msg1);
    							}
    						} catch (JSONException e1) {
    							e1.printStackTrace();
    						}
    					} else {
    						// A non-2xx reply is rethrown as an IOException, so it lands in the
    						// same catch as a network failure.
    						response.body().close();
    						throw new IOException("Unexpected code " + response);
    					}
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				// Reached after both success and failure, and sends what 6 only when no
    				// success message was sent.
    				if (!ok) {
    					handler.sendEmptyMessage(6);
    				}
    			}
    		}).start();
    	}else{
    		// No request is made when offline, and handled and the row stay unchanged.
    		Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
    	}
    }
    /**
     * Mirrors tui_huo against Url.sure_shouhuo, posting order_id. Success sends what 2 with the
     * position, and any failure sends what 7.
     */
    private void sureShouhuo(final String id,final int position) {
    	boolean isNet = InternetUtil.isNetworkConnected(context);
    	if (isNet) {
    		new Thread(new Runnable() {

    			@Override
    			public void run() {
    				RequestBody formBody = new FormEncodingBuilder()
    				.add("order_id",id)
    				.build();
    				Request request = new Request.Builder()
    				.url(Url.sure_shouhuo)
    				.post(formBody)
    				.build();

    				// Becomes true only when the reply's status is true. Otherwise what 7 is sent
    				// once after the try block.
    				boolean ok = false;
    				// 创建一个call
    				Call call = client.newCall(request);//需要去执行就走call
    				try {
    					Response response = call.execute();//拿到响应
    					if (response.isSuccessful()) {
    						String msg=response.body().string();//注意只能获取一次
    						try {
    							JSONObject jo=new JSONObject(msg);
    							Boolean status=jo.getBoolean("status");
    							// A false status, a missing key, a malformed body, a non-2xx code
    							// or a network error all end up as what 7.
    							if (status) {
    								ok = true;
    								Message msg1 = handler.obtainMessage();
    								msg1.what=2;
    								msg1.obj=position;
    								handler.sendMessage(msg1);
    							}
    						} catch (JSONException e1) {
    							e1.printStackTrace();
    						}
    					} else {
    						response.body().close();
    						throw new IOException("Unexpected code " + response);
    					}
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				// Sends the failure message only when no what 2 was sent, so the user sees
    				// exactly one toast.
    				if (!ok) {
    					handler.sendEmptyMessage(7);
    				}
    			}
    		}).start();
    	}else{
    		Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
    	}
    }
    /**
     * Posts the order id to the cancel endpoint off the UI thread. Success is reported as what 1
     * with the row position, any other outcome as what 5.
     */
    private void cancel_dingdan(final String id,final int pt) {
    	// Offline: a toast is shown immediately and nothing is posted.
    	boolean isNet = InternetUtil.isNetworkConnected(context);
    	if (isNet) {
    		new Thread(new Runnable() {

    			@Override
    			public void run() {
    				// Unlike the other two requests, this form names its field id rather than
    				// order_id.
    				RequestBody formBody = new FormEncodingBuilder()
    				.add("id",id)
    				.build();
    				Request request = new Request.Builder()
    				.url(Url.cancle_dingdan)
    				.post(formBody)
    				.build();

    				// 创建一个call
    				Call call = client.newCall(request);//需要去执行就走call
    				// Stays false unless a JSON reply with status true arrives. It decides whether
    				// what 5 is sent after the try block.
    				boolean ok = false;
    				try {
    					Response response = call.execute();//拿到响应
    					if (response.isSuccessful()) {
    						String msg=response.body().string();//注意只能获取一次
    						try {
    							JSONObject jo=new JSONObject(msg);
    							Boolean status=jo.getBoolean("status");
    							if (status) {
    								ok = true;
    								Message msg1 = handler.obtainMessage();
    								msg1.what=1;
    								msg1.obj=pt;
    								// Every other outcome is logged and reported as what 5.
    								handler.sendMessage(msg1);
    							} 
    						} catch (JSONException e1) {
    							e1.printStackTrace();
    						}
    					} else {
    						response.body().close();
    						throw new IOException("Unexpected code " + response);
    					}
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				// Sends what 5 once, carrying no position, so the failure handler only shows a
    				// toast and leaves handled unchanged.
    				if (!ok) {
    					handler.sendEmptyMessage(5);
    				}
    			}
    		}).start();
    	}else{
    		Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
    	}
    }
}
