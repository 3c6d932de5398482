/*
 * Builds one list row per shop entry in a shared Hot_Shop, showing the shop name and up to three
 * of its goods, each with an image, a name, a current price and a struck-through original price,
 * both cut at the decimal point. Tapping "more" opens Shop_detail with the shop's id. Tapping a
 * goods slot opens Good_detail with that goods item's id and an empty "good_id2". Images go
 * through the ImageLoader singleton with stub, empty and error drawables and memory and disc
 * caching. The getter methods, getView and the click handlers all read hs when they run, so they
 * see the model's state at that moment.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.activity.Good_detail;
import com.fenretia.activity.Shop_detail;
import com.fenretia.model.Hot_Shop;

/**
 * 热卖店铺页面的adapter
 */

public class Hot_shop_adapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to start the detail activities from click handlers.
	 */
	Context context;
    /**
     * Held by reference, not copied; the row count and every row's content come from hs.getInfor()
     * at call time.
     */
    Hot_Shop hs;

	public Hot_shop_adapter(Context _context, final Hot_Shop hs) {
		this.hs = hs;
		context = _context;
		imageLoader = ImageLoader.getInstance();
		// Built once per adapter and shared by every image slot; RGB_565 stores 2 bytes per pixel
		// with no alpha, half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private ImageLoader imageLoader;
	// 初始化DisplayImageOptions
	private   DisplayImageOptions options;
	@Override
	public int getCount() {
		// One row per shop entry; a null getInfor() list throws here.
		return hs.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return hs.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an entry if the list is reordered.
		return position;
	}

	/**
	 * Returns the text before the first "." or the whole string if there is none, e.g. "12.3.4"
	 * gives "12"; a null price throws NullPointerException from indexOf.
	 */
	private static String cutPrice(String price) {
		int dot = price.indexOf(".");
		return dot < 0 ? price : price.substring(0, dot);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// A fresh row is inflated on every call and convertView is never used, so nothing from an
		// earlier row carries over; that is why the branches below never reset visibility or text
		// on slots they leave alone. With a null parent, the root's layout_width and layout_height
		// from the XML are not applied.
		View view1 = layoutInflater.inflate(R.layout.item_remenshop,null);
		 TextView shopname = (TextView) view1.findViewById(R.id.shopname);
		ImageView img1 = (ImageView) view1.findViewById(R.id.gridiv1);
		ImageView img2 = (ImageView) view1.findViewById(R.id.gridiv2);
		ImageView img3 = (ImageView) view1.findViewById(R.id.gridiv3);
		TextView gridtv1 = (TextView) view1.findViewById(R.id.gridtv1);
		TextView gridtv2 = (TextView) view1.findViewById(R.id.gridtv2);
		TextView gridtv3 = (TextView) view1.findViewById(R.id.gridtv3);
		TextView sale_after1 = (TextView) view1.findViewById(R.id.sale_after1);
		TextView sale_after2 = (TextView) view1.findViewById(R.id.sale_after2);
		TextView sale_after3 = (TextView) view1.findViewById(R.id.sale_after3);
		TextView sale_front1 = (TextView) view1.findViewById(R.id.sale_front1);
		TextView sale_front2 = (TextView) view1.findViewById(R.id.sale_front2);
		TextView sale_front3 = (TextView) view1.findViewById(R.id.sale_front3);
		//商品的布局
		final LinearLayout first_good = (LinearLayout) view1.findViewById(R.id.first_good);
		final LinearLayout second_good = (LinearLayout) view1.findViewById(R.id.second_good);
		final LinearLayout third_good = (LinearLayout) view1.findViewById(R.id.third_good);
		TextView more = (TextView) view1.findViewById(R.id.more);

		//查看更多
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent  intent_good_shop = new Intent(context , Shop_detail.class);
				// The shop id is read when the tap happens, not when the row is built.
				intent_good_shop.putExtra("shop_id", hs.getInfor().get(position).getId());
				context.startActivity(intent_good_shop);
			}
		});

		// A null or empty goods list hides all three slots. INVISIBLE keeps their space, so row height
		// stays the same as a full row.
		if(hs.getInfor().get(position).getGood_result() == null || hs.getInfor().get(position).getGood_result().size() == 0){
			first_good.setVisibility(View.INVISIBLE);
			second_good.setVisibility(View.INVISIBLE);
			third_good.setVisibility(View.INVISIBLE);
			shopname.setText(hs.getInfor().get(position).getName());
		}else if(hs.getInfor().get(position).getGood_result().size() == 1){
			second_good.setVisibility(View.INVISIBLE);
			third_good.setVisibility(View.INVISIBLE);
			String good_img1 = hs.getInfor().get(position).getGood_result().get(0).getImg();
			imageLoader.displayImage(good_img1, img1, options);
			gridtv1.setText(hs.getInfor().get(position).getGood_result().get(0).getName());
			String sa1 = hs.getInfor().get(position).getGood_result().get(0).getPrice();
			// Keeps the text before the first ".", e.g. "128.00" becomes "128". A price with no
			// "." is shown whole.
			String sa11 = cutPrice(sa1);
			sale_after1.setText(sa11);
			// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags; anti-aliasing
			// smooths the line drawn through the original price.
			sale_front1.getPaint().setAntiAlias(true);
			sale_front1.getPaint().setFlags(sale_front1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			String sf1 = hs.getInfor().get(position).getGood_result().get(0).getOrd_price();
			String sf11 = cutPrice(sf1);
			sale_front1.setText(sf11);
			shopname.setText(hs.getInfor().get(position).getName());
		}else if(hs.getInfor().get(position).getGood_result().size() == 2){
			third_good.setVisibility(View.INVISIBLE);
			String good_img1 = hs.getInfor().get(position).getGood_result().get(0).getImg();
			String good_img2 = hs.getInfor().get(position).getGood_result().get(1).getImg();
			imageLoader.displayImage(good_img1, img1, options);
			imageLoader.displayImage(good_img2, img2, options);
			gridtv1.setText(hs.getInfor().get(position).getGood_result().get(0).getName());
			gridtv2.setText(hs.getInfor().get(position).getGood_result().get(1).getName());
			String sa1 = hs.getInfor().get(position).getGood_result().get(0).getPrice();
			String sa2 = hs.getInfor().get(position).getGood_result().get(1).getPrice();
			String sa11 = cutPrice(sa1);
			String sa22 = cutPrice(sa2);
			sale_after1.setText(sa11);
			sale_after2.setText(sa22);
			sale_front1.getPaint().setAntiAlias(true);
			sale_front1.getPaint().setFlags(sale_front1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			sale_front2.getPaint().setAntiAlias(true);
			sale_front2.getPaint().setFlags(sale_front2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			String sf1 = hs.getInfor().get(position).getGood_result().get(0).getOrd_price();
			String sf2 = hs.getInfor().get(position).getGood_result().get(1).getOrd_price();
			String sf11 = cutPrice(sf1);
			String sf22 = cutPrice(sf2);
			sale_front1.setText(sf11);
			sale_front2.setText(sf22);
			shopname.setText(hs.getInfor().get(position).getName());
		}else if(hs.getInfor().get(position).getGood_result().size() >= 3){
			String good_img1 = hs.getInfor().get(position).getGood_result().get(0).getImg();
			String good_img2 = hs.getInfor().get(position).getGood_result().get(1).getImg();
			String good_img3 = hs.getInfor().get(position).getGood_result().get(2).getImg();
			imageLoader.displayImage(good_img1, img1, options);
			imageLoader.displayImage(good_img2, img2, options);
			imageLoader.displayImage(good_img3, img3, options);
			gridtv1.setText(hs.getInfor().get(position).getGood_result().get(0).getName());
			gridtv2.setText(hs.getInfor().get(position).getGood_result().get(1).getName());
			gridtv3.setText(hs.getInfor().get(position).getGood_result().get(2).getName());
			String sa1 = hs.getInfor().get(position).getGood_result().get(0).getPrice();
			String sa2 = hs.getInfor().get(position).getGood_result().get(1).getPrice();
			String sa3 = hs.getInfor().get(position).getGood_result().get(2).getPrice();
			String sa11 = cutPrice(sa1);
			String sa22 = cutPrice(sa2);
			String sa33 = cutPrice(sa3);
			sale_after1.setText(sa11);
			sale_after2.setText(sa22);
			sale_after3.setText(sa33);

			sale_front1.getPaint().setAntiAlias(true);
			sale_front1.getPaint().setFlags(sale_front1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			sale_front2.getPaint().setAntiAlias(true);
			sale_front2.getPaint().setFlags(sale_front2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			sale_front3.getPaint().setAntiAlias(true);
			sale_front3.getPaint().setFlags(sale_front3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			String sf1 = hs.getInfor().get(position).getGood_result().get(0).getOrd_price();
			String sf2 = hs.getInfor().get(position).getGood_result().get(1).getOrd_price();
			String sf3 = hs.getInfor().get(position).getGood_result().get(2).getOrd_price();
			String sf11 = cutPrice(sf1);
			String sf22 = cutPrice(sf2);
			String sf33 = cutPrice(sf3);
			sale_front1.setText(sf11);
			sale_front2.setText(sf22);
			sale_front3.setText(sf33);
			shopname.setText(hs.getInfor().get(position).getName());
		}

		// get(0) runs only on a tap, and an INVISIBLE view gets no touch events, so a shop with no
		// goods never reaches this lookup through a hidden slot.
		first_good.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_recommend = new Intent(context , Good_detail.class);
				intent_recommend.putExtra("good_id", hs.getInfor().get(position).getGood_result().get(0).getId());
				intent_recommend.putExtra("good_id2", "");
				context.startActivity(intent_recommend);
			}
		});

		// Reads index 1 on tap; this slot is hidden, so it takes no taps, whenever the shop has
		// fewer than two items.
		second_good.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_recommend = new Intent(context , Good_detail.class);
				intent_recommend.putExtra("good_id", hs.getInfor().get(position).getGood_result().get(1).getId());
				intent_recommend.putExtra("good_id2", "");
				context.startActivity(intent_recommend);
			}
		});
		// Reads index 2 on tap; reachable only when the shop has three or more items, because
		// otherwise this slot is INVISIBLE.
		third_good.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_recommend = new Intent(context , Good_detail.class);
				intent_recommend.putExtra("good_id", hs.getInfor().get(position).getGood_result().get(2).getId());
				intent_recommend.putExtra("good_id2", "");
				context.startActivity(intent_recommend);
			}
		});
		return view1;
	}

}
