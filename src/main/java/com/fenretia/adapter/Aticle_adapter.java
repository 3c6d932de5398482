/*
 * Shows a list of articles from an Article, with a cover image, title, read and like counts, and a
 * formatted time per row. One ImageLoader singleton and one set of display options, built in the
 * constructor, serve every row.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.Article;
import com.fenretia.util.TimeTo;

public class Aticle_adapter extends BaseAdapter {
	private Article ac;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public Aticle_adapter(Context context, Article ac) {
		super();
		this.ac = ac;
		this.context = context;
		// 获取这个对象
		imageLoader = ImageLoader.getInstance();
		// 为ImageLoader这个对象配置属性
		/***
		 * 调用配置类的builder的方法，建立一个对象 设置占位图和缓存方式
		 * 
		 */
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return ac.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return ac.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so no state carries
		// over between rows.
		View view = LayoutInflater.from(context).inflate(
				R.layout.article_listitem, null);
		TextView title = (TextView) view.findViewById(R.id.infor_title);
		ImageView iv = (ImageView) view.findViewById(R.id.infor_img);
		TextView read = (TextView) view.findViewById(R.id.read);
		TextView like = (TextView) view.findViewById(R.id.like);
		TextView discuss = (TextView) view.findViewById(R.id.discuss);
		TextView report_time = (TextView) view.findViewById(R.id.report_time);
		imageLoader.displayImage(ac.getInfor().get(position).getImg(), iv,
				options);

		// Appending "" turns the title into a String, so a null title shows as the text "null".
		title.setText(ac.getInfor().get(position).getTitle() + "");
		read.setText(ac.getInfor().get(position).getVisits_num());
		like.setText(ac.getInfor().get(position).getLike_num());

		// 设置 时间格式
		String tim = ac.getInfor().get(position).getTime();
		// The raw time goes through TimeTo.LongToString before it is shown.
		String time = TimeTo.LongToString(tim);
		report_time.setText(time);
		return view;
	}
}
