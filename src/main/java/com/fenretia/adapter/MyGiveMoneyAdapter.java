/*
 * Fills a list with one row per MyGive entry. Each row shows the nickname passed to the
 * constructor beside the entry's nickname, the entry's time as converted by TimeTo, and the
 * entry's avatar loaded through ImageLoader with the shared Image_loderUtil options.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.MyGive;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.TimeTo;

public class MyGiveMoneyAdapter extends BaseAdapter{
	private ImageLoader imageLoader;
	MyGive mg;
	Context context;
	private String my_nicknam;
	public MyGiveMoneyAdapter(Context _context,MyGive mg,String my_nickname){
		imageLoader = ImageLoader.getInstance();
		this.mg=mg;
		context=_context;
		// This nickname is the same on every row; only the other fields vary by entry.
		my_nicknam=my_nickname;
	}
	public MyGiveMoneyAdapter(){
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return mg.getInfor().size();
	}
	@Override
	public Object getItem(int position) {
		return mg.getInfor().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no holder is kept.
		View view=LayoutInflater.from(context).inflate(R.layout.item_mygive, null);
		ImageView img=(ImageView) view.findViewById(R.id.img);
		TextView my_nickname=(TextView) view.findViewById(R.id.my_nickname);
		TextView gived_name=(TextView) view.findViewById(R.id.gived_name);
		TextView time=(TextView) view.findViewById(R.id.times);
		my_nickname.setText(my_nicknam);
		gived_name.setText(mg.getInfor().get(position).getNickname());
		String timee=mg.getInfor().get(position).getTime();		
		// The stored time is a string, which TimeTo.LongToString turns into the text shown.
		String ttime=TimeTo.LongToString(timee);
		time.setText(ttime);
		imageLoader.displayImage(mg.getInfor().get(position).getAvatar(),  img, Image_loderUtil.image_loderUtil());
		return view;
	}

}
