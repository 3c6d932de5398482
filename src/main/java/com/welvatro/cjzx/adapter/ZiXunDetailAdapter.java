/*
 * Builds the rows of a list for one item's detail screen: row 0 is a header showing the item's
 * first image, name, date and content, and every later row shows one reply. The context must be a
 * ZixunDetailActivity, because both kinds of row load their pictures through that activity's
 * imageWorker and the header's click handler casts to it. The reply list and root view are kept
 * from the constructor, and setInfor swaps the header data in place. Reply rows reach their data
 * by shifting the list position down by one.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.ZixunDetailActivity;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.cjzx.model.ReplyInfo;
import com.welvatro.cjzx.model.ZixunInfor;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class ZiXunDetailAdapter extends CJZXAdapter {

	private ZixunInfor infor;
	
	/**
	 * Kept by reference, so replies the caller adds to this list are counted by getCount and read
	 * by getView from then on.
	 */
	private ArrayList<ReplyInfo> replys;
	
	private View rootView;
	
	/**
	 * Both values must stay in the range 0 to getViewTypeCount() - 1, as Android's adapter
	 * contract requires.
	 */
	private static final int VIEW_TOP = 0;
	private static final int VIEW_REPLY = 1;


	
	public ZiXunDetailAdapter(Context mContext, ZixunInfor infor, ArrayList<ReplyInfo> replys,View rootView){
		super(mContext);
		this.infor = infor;
		this.replys = replys;
		this.rootView = rootView;
	}
	
	
	public void setInfor(ZixunInfor infor){
		this.infor = infor;
	}
	
	@Override
	public int getCount() {
		// The header row is always counted: with a null list there is 1 row, and with 3 replies
		// there are 4 rows, where positions 1 to 3 map to replies 0 to 2.
		return replys == null ? 1:(replys.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_TOP : VIEW_REPLY;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);
		switch (type) {
			case VIEW_TOP:
				if (convertView == null) {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.zixun_item1, null);
					ViewHolder1 holder = new ViewHolder1();
					findView1(view, holder);
					// The two row kinds store their holders under different tag keys. Because
					// getItemViewType separates them, a recycled convertView always comes back to
					// the same kind, so the cast when reading it back matches.
					view.setTag(R.id.action_bar, holder);
				} else {
					view = convertView;
				}

				ViewHolder1 holder1 = (ViewHolder1) view.getTag(R.id.action_bar);

				// the detail may come after its replies: the header stays empty until then
				if (infor != null)
					setData1(holder1, infor);
				break;

			case VIEW_REPLY:
			{
				if (convertView == null) {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_reply, null);
					ViewHolder2 holder2 = new ViewHolder2();
					findView2(view, holder2);
					view.setTag(R.id.action_bar_root, holder2);
				} else {
					view = convertView;
				}
				ViewHolder2 holder2 = (ViewHolder2) view.getTag(R.id.action_bar_root);
				// Subtracting one skips the header. The list is non-null here, because a reply
				// position only exists when getCount saw a non-null list.
				setData2(holder2, replys.get(position - 1),position);
				break;
			}
			default:
				break;
			}

		return view;
	}

	private void setData1(ViewHolder1 holder,final ZixunInfor infor) {
		// With no images the path stays empty, and new URL("") throws MalformedURLException, so
		// the header falls back to the default image.
		String path = "";
		if (infor.getImgItems()!=null && infor.getImgItems().size() != 0) {
			 path = infor.getImgItems().get(0).getImgurl();
		}

		try {
			URL url = new URL(path);
			((ZixunDetailActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.iv_pic, url, mContext));
		} catch (MalformedURLException e) {
			holder.iv_pic.setImageResource(R.drawable.default_img);
			e.printStackTrace();
		}

		holder.tv_name.setText(infor.getName());
		holder.tv_regdate.setText(infor.getRegdate());
		holder.tv_content.setText(infor.getContent());
		// The listener is set again on every bind, so it captures the current infor. A tap shows
		// getImgurlbig in a ShowLargeImageView over rootView, not the thumbnail URL.
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击图片放大
				ShowLargeImageView view = new ShowLargeImageView(
						(ZixunDetailActivity) ZiXunDetailAdapter.this.mContext,
						ZiXunDetailAdapter.this.rootView);
				view.setImageURL(infor.getImgurlbig());
				view.show();
				
			}
		});
	}

	private void setData2(ViewHolder2 holder, final ReplyInfo info,final int position) {
		String path = info.getAvatar();
		try {
			URL url = new URL(path);
			((ZixunDetailActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.iv_replyicon, url,
							mContext));
		} catch (MalformedURLException e) {
			holder.iv_replyicon.setImageResource(R.drawable.default_img);
			e.printStackTrace();
		}
		
		// Concatenating with "" turns a null field into the text "null" instead of passing null to
		// setText.
		holder.tv_replyname.setText(""+info.getNickname());
		holder.tv_replydate.setText(""+info.getRegdate());
		holder.tv_replycontent.setText(""+info.getContent());
		// 只在第一条回复上显示标题
		if(position == 1){
			holder.tv_title.setVisibility(View.VISIBLE);
		}else{
			holder.tv_title.setVisibility(View.GONE);
		}
		
	}
	
	private class ViewHolder1 {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_regdate;
		TextView tv_content;
	}
	
	private class ViewHolder2 {
		ImageView iv_replyicon;
		TextView tv_replydate;
		TextView tv_replyname;
		TextView tv_replycontent;
		TextView tv_title;
	}

	/**
	 * Looks up the header's views once per inflated row, so later binds reuse them through the
	 * holder.
	 */
	private void findView1(View view, ViewHolder1 holder) {
		holder.iv_pic = (ImageView) view.findViewById(R.id.iv_top);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_regdate = (TextView) view.findViewById(R.id.tv_date);
		holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
	}
	
	private void findView2(View view, ViewHolder2 holder) {
		holder.iv_replyicon = (ImageView) view.findViewById(R.id.iv_replyicon);
		holder.tv_replyname = (TextView) view.findViewById(R.id.tv_replyname);
		holder.tv_replydate = (TextView) view.findViewById(R.id.tv_replydate);
		holder.tv_replycontent = (TextView) view.findViewById(R.id.tv_replycontent);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
	}
	


}
