/*
 * Binds each order in ad.getInfor() to a row of item_dingdan_mana_fahuo and lets the user mark
 * that order as shipped. getView fills a TYPE1 view holder, loads the first goods image through
 * ImageLoader and wires the cancle text to fahuo with that row's order id and position. fahuo
 * posts to Url.update_shop on a worker thread and reports the result to handler. On message 1 the
 * handler records the order id in handled and relabels the row if it is on screen. getView checks
 * handled on every bind, so a recycled row view shows the shipped labels only for orders in that
 * set.
 */
package com.fenretia.fragment;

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
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDan_mana_fahuo_adapter extends BaseAdapter {
	private All_dingdan ad;
	private Context context;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	/**
	 * Ids of orders confirmed as shipped. It is written only by handler and read by getView. It
	 * holds ids, not positions, so the labels follow orders when row views are reused.
	 */
	private Set<String> handled = new HashSet<String>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The list used to find an on-screen row. When it is null, message 1 still records the id but
	 * neither relabels a row nor shows the success toast.
	 */
	ListView mfriends_dongtai;
	public DingDan_mana_fahuo_adapter(){
		
	}
	public DingDan_mana_fahuo_adapter(Context context, All_dingdan ad, ListView lv){
		this.ad=ad;
		this.context=context;
		mfriends_dongtai=lv;
		imageLoader=ImageLoader.getInstance();
		// Stub, empty and error drawables cover loading, a missing URI and a failed load; images
		// are cached in memory and on disk and decoded as RGB_565.
		options=new DisplayImageOptions.Builder()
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
		// The count follows the list held in ad at the time of the call.
		return ad.getInfor().size();
	}
	@Override
	public Object getItem(int position) {
		return ad.getInfor().get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TYPE1 type1;
		// A row is inflated only when no recycled view is offered; the holder saved as its tag
		// lets reused rows skip the findViewById calls.
		if(convertView == null){
			type1 = new TYPE1();
			convertView = View.inflate(context, R.layout.item_dingdan_mana_fahuo, null);
			type1.chanpin_img = (ImageView) convertView.findViewById(R.id.chanpin_img);
			type1.name = (TextView) convertView.findViewById(R.id.name);
			type1.status = (TextView) convertView.findViewById(R.id.status);
			type1.chanpin_name = (TextView) convertView.findViewById(R.id.chanpin_name);
			type1.price =(TextView) convertView.findViewById(R.id.price);
			type1.old_price = (TextView) convertView.findViewById(R.id.old_price);
			type1.money =(TextView) convertView.findViewById(R.id.money);
			type1.old_money = (TextView) convertView.findViewById(R.id.old_money);
			type1.cancle = (TextView) convertView.findViewById(R.id.cancle);
			type1.buycount =(TextView) convertView.findViewById(R.id.count);
			type1.total_price =(TextView) convertView.findViewById(R.id.all_price);
			type1.status = (TextView) convertView.findViewById(R.id.status);
			type1.chuli =(RelativeLayout) convertView.findViewById(R.id.chuli);
			// The layout's own texts are captured before any binding changes them, so an unhandled
			// order can get them back on a recycled row.
			type1.cancle_text = type1.cancle.getText();
			type1.status_text = type1.status.getText();
			convertView.setTag(type1);
		}else{
			type1=(TYPE1) convertView.getTag();
		}
		type1.name.setText(ad.getInfor().get(position).getShop_name());
		type1.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());
		type1.price.setText(ad.getInfor().get(position).getPrice());
		type1.old_price.setText(ad.getInfor().get(position).getOrd_price());
		type1.buycount.setText(ad.getInfor().get(position).getBuycount());
		type1.total_price.setText(ad.getInfor().get(position).getTotal_fee());
		type1.old_price.getPaint().setAntiAlias(true);//抗锯齿    
		// setFlags replaces the whole flag set, so the current flags are kept and
		// STRIKE_THRU_TEXT_FLAG is added to them.
		type1.old_price.getPaint().setFlags(type1.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		// Same anti-aliased strike-through for the original total.
		type1.old_money.getPaint().setAntiAlias(true);//抗锯齿    
		type1.old_money.getPaint().setFlags(type1.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		// Only the first entry of getGood_img() is displayed.
		String img_url = ad.getInfor().get(position).getGood_img().get(0).getImg();
		imageLoader.displayImage(img_url, type1.chanpin_img, options);
		// A new listener replaces the previous one on each bind and captures this call's position,
		// so a click ships the order now bound to the row.
		type1.cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fahuo(ad.getInfor().get(position).getId(),position);
			}
		});
		// This check runs after setOnClickListener, which makes the view clickable again. A row
		// recycled from a handled order therefore takes clicks for an unhandled one, and a handled
		// order turns clicks off again.
		if (handled.contains(ad.getInfor().get(position).getId())) {
			type1.cancle.setText("已处理");
			type1.status.setText("已发货");
			type1.cancle.setClickable(false);
		} else {
			type1.cancle.setText(type1.cancle_text);
			type1.status.setText(type1.status_text);
		}
		return convertView;
	}
	/**
	 * Posts order_id with status "1" to Url.update_shop. Only a true status sends message 1. A
	 * false status, HTTP error or parse error sends message 2.
	 */
	private void fahuo(final String id, final int p) {
		// Without a connection only a toast shows; handled and the row stay unchanged.
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if(isNet == true){
						new Thread(new Runnable() {
				
				@Override
				public void run() {
					RequestBody formBody = new FormEncodingBuilder()
					.add("order_id",id)
					.add("status","1")
					.build();
					Request request = new Request.Builder()
					.url(Url.update_shop)
					.post(formBody)
					.build();
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg);
							boolean success = jo.getBoolean("status");
		                  	if(success==true){
		                  		// The row position goes into obj so the handler knows which order
		                  		// and which child view to update.
		                  		Message msg1=handler.obtainMessage();  
		                  		msg1.what=1;  
		                  		msg1.obj=p; 
		                  		handler.sendMessage(msg1);
		                  	}else{
		                  		handler.sendEmptyMessage(2);
		                  	}
						} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
						}
						}catch (IOException e){
						e.printStackTrace();
						handler.sendEmptyMessage(2);
						}
				}
			}).start();
		}else{
			Toast.makeText(context, "网络无连接",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * View holder kept as the row's tag, so each recycled row reuses its looked-up views.
	 */
	private static class TYPE1{
		private ImageView chanpin_img;//商品图片
		private TextView name;//商家名字
		private TextView chanpin_name;//商品名字
		private TextView price;//现价
		private TextView old_price;//原价
		private TextView money;//现总价
		private TextView old_money;//原总价
		private TextView status;//发货状态
		private TextView cancle;//取消订单
		private TextView buycount;//数量
		private TextView total_price;//总价
		private RelativeLayout chuli;//处理订单
		/**
		 * The layout's default texts of cancle and status, restored for orders not in handled.
		 */
		private CharSequence cancle_text;
		private CharSequence status_text;
	} 
	/**
	 * The on-screen row view changes and the order goes into handled, so getView labels the
	 * order, not the recycled row view.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// obj carries the position boxed by fahuo and is looked up again in the current list.
			int  position = (Integer)msg.obj;  
			// The id is recorded before the view check, so an off-screen row gets the shipped
			// labels the next time getView binds it.
			handled.add(ad.getInfor().get(position).getId());
			if(mfriends_dongtai!=null){
				/**得到当前页面中第一个可见项在listview中的位置下标*/ 
				int firstVisiblePosition = mfriends_dongtai.getFirstVisiblePosition();
				/**得到当前页面中指定位置下标的列表项*/   
			    View view = mfriends_dongtai.getChildAt(position - firstVisiblePosition);  
			    // The child index is the position minus the first visible position. For example,
			    // position 7 with first visible 5 gives child 2, and a row outside the visible
			    // range gives null, so nothing is relabeled.
			    if (view != null) {
			    TextView txt =(TextView) view.findViewById(R.id.cancle);
				TextView status =(TextView) view.findViewById(R.id.status);
				txt.setText("已处理");
				status.setText("已发货");
				txt.setClickable(false);
			    }
				// The toast appears whether or not the row was visible.
				Toast.makeText(context, "发货成功，等待买家确认收货", Toast.LENGTH_SHORT).show();;
			}
			break;
		// A false status, an HTTP error and a parse error all end here; the row keeps its labels
		// and stays clickable.
		case 2:
			Toast.makeText(context, "发货失败", Toast.LENGTH_SHORT).show();
			break;
		default:
		break;
		}
		}
	};
}
