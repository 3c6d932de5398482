/*
 * Binds a list of return or exchange orders to rows showing shop, product, prices, quantity,
 * total, a picture and a status label. Rows are recycled through a ViewHolder stored in the view's
 * tag. Every bind overwrites all bound texts, including clearing the status for codes with no
 * label, so a recycled row never keeps another order's label. There is no per-row action; the
 * adapter only displays the list held in ad.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.OkHttpClient;
import com.fenretia.model.All_dingdan;

import org.json.JSONObject;

public class Tuihuan_adapter extends BaseAdapter {

	private Context context;
	private All_dingdan ad;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	ListView mfriends_dongtai;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();

	public Tuihuan_adapter() {
		super();
	}

	public Tuihuan_adapter(Context context, All_dingdan ad, ListView lv) {
		super();
		this.ad = ad;
		this.context = context;
		mfriends_dongtai = lv;
		imageLoader = ImageLoader.getInstance();
		// Pictures show a stub while loading and fallback drawables for a missing URL or a failed
		// load. They are cached in memory and on disk and decoded as RGB_565 to halve memory per
		// pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {

		return ad.getInfor().size();
	}

	@Override
	public Object getItem(int position) {

		return ad.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new view inflates the layout and looks up its children; recycled views reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_dingdan_tuihuanhuo, null);

			holder.chanpin_img = (ImageView) convertView
					.findViewById(R.id.chanpin_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.chanpin_name = (TextView) convertView
					.findViewById(R.id.chanpin_name);

			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.old_price = (TextView) convertView
					.findViewById(R.id.olde_price);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.old_money = (TextView) convertView
					.findViewById(R.id.old_money);

			holder.buycount = (TextView) convertView.findViewById(R.id.count);
			holder.total_price = (TextView) convertView
					.findViewById(R.id.all_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each value comes straight from the order at this position, so getCount and these reads
		// must see the same list.
		holder.name.setText(ad.getInfor().get(position).getShop_name());
		holder.chanpin_name.setText(ad.getInfor().get(position).getGoods_name());
		holder.price.setText(ad.getInfor().get(position).getPrice());
		holder.old_price.setText(ad.getInfor().get(position).getOrd_price());
		holder.buycount.setText(ad.getInfor().get(position).getBuycount());
		holder.total_price.setText(ad.getInfor().get(position).getTotal_fee());
		holder.old_price.getPaint().setAntiAlias(true);
		// The flag is OR-ed into the current paint flags, so repeated binds of a recycled row do
		// not change it.
		holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		holder.old_money.getPaint().setAntiAlias(true);
		holder.old_money.getPaint().setFlags(holder.old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// Status is a string code and must be non-null. Only 5 (return requested), 6 (return
		// agreed) and 7 (return refused) set a label; other codes clear it.
		final String statu = ad.getInfor().get(position).getStatus();
		if (statu.equals("5")) {
			holder.status.setText("已申请退货");
		} else if (statu.equals("6")) {
			holder.status.setText("同意退货");
		} else if (statu.equals("7")) {
			holder.status.setText("拒绝退货");
		} else {
			// Clearing the label matters because a recycled row may still show the status of the
			// order it held before.
			holder.status.setText("");
		}
		// Only the first image is shown, so every order needs a non-empty getGood_img list.
		imageLoader.displayImage(ad.getInfor().get(position).getGood_img()
				.get(0).getImg(), holder.chanpin_img, options);

		return convertView;
	}

	/**
	 * Caches one row's child views so that rebinding avoids repeated findViewById lookups.
	 */
	private static class ViewHolder {
		private TextView name;
		private TextView buycount;
		private TextView chanpin_name;
		private TextView status;
		private TextView price;
		private TextView money;
		private TextView old_price;
		private TextView total_price;
		private ImageView chanpin_img;
		private TextView old_money;
	}

}
