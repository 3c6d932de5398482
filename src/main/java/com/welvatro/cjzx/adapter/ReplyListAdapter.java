/*
 * Shows a post with its replies: row 0 is the post header and each later row is one reply. getView
 * picks the layout from the position. Reply rows queue their avatar loads on the list view. The
 * header row loads its avatar and up to four thumbnails through the image worker of the
 * BlogDetailActivity that must be the context. The most recently bound header holder is kept in a
 * field, so refreshDing and refreshComment can update the visible like and reply counts in place
 * and write the new counts back into the BlogInfo. Tapping a thumbnail opens ShowLargePicActivity
 * with the shared urlList and the tapped index. Tapping the like area sends a blog_operate
 * request.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.BlogDetailActivity;
import com.welvatro.cjzx.model.BlogInfo;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.cjzx.model.ReplyInfo;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ReplyListAdapter extends CJZXAdapter {
	/**
	 * Large-image URLs of the bound post, in image order, so index i here matches the index tagged
	 * on thumbnail i; every thumbnail listener reads this one list.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<ReplyInfo> replys;
	private BlogInfo blog;
	private View rootView;
	/**
	 * Operation code for the last like tap: "2" when the post was not liked, "4" when it was.
	 */
	private String keytype;
	private CJZXNetWorker netWorker;
	private XtomListView listView;
	private final static int BLOGTYPE = 0;
	private final static int REPLYTYPE = 1;

	public ReplyListAdapter(Context mContext,ArrayList<ReplyInfo> replys, BlogInfo blog,
			View rootView ,CJZXNetWorker netWorker,XtomListView listView) {
		super(mContext);
		this.replys = replys;
		this.blog = blog;
		this.rootView = rootView;
		this.netWorker = netWorker;
		this.listView=listView;
	}
	
	public void setBlog(BlogInfo blog) {
		this.blog = blog;
	}

	@Override
	public int getCount() {
		// One extra row for the header, which is counted even when replies is null; e.g. 3 replies
		// give 4 rows.
		return replys==null?1:replys.size()+1;
	}

	@Override
	public boolean isEmpty() {
		// Only replies count here, so a post with no replies reports empty although the header row
		// is still drawn.
		return (replys==null?0:replys.size())==0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? BLOGTYPE : REPLYTYPE;
	}

	@Override
	public int getViewTypeCount() {
		// The header and reply rows use different layouts, so two view types are always declared,
		// even before any reply has loaded.
		return 2;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		case BLOGTYPE:
			
			// The holder field is overwritten on every header bind, so the refresh methods always
			// act on the last bound header views.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_blogdetail, null);
				holder = new ViewHolder();
				findView(holder, convertView);
				convertView.setTag(R.id.TAG,holder);
			}else {
				holder = (ViewHolder) convertView.getTag(R.id.TAG);
			}
			// the post may come after its replies: the header stays empty until then
			if (blog != null)
				setData(holder, blog);
			
			break;
		case REPLYTYPE:
			ViewHolder1 holder1;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_reply, null);
				holder1 = new ViewHolder1();
				findView1(holder1, convertView);
				convertView.setTag(R.id.action_bar,holder1);
			}else {
				holder1 = (ViewHolder1) convertView.getTag(R.id.action_bar);
			}
			// Reply rows are offset by the header: row 1 shows reply 0, row 4 shows reply 3.
			ReplyInfo reply = replys.get(position-1);
			setData1(holder1, reply,position);
			break;
		}

		return convertView;
	}

	private void setData1(ViewHolder1 holder, ReplyInfo info, int positon) {
		// The title view is shown only on the first reply row, as a heading above the replies.
		if (positon == 1) {
			holder.tv_title.setVisibility(View.VISIBLE);
		}else{
			holder.tv_title.setVisibility(View.GONE);
		}
		
		try {
			URL url = new URL(info.getAvatar());
			XtomImageTask task = new XtomImageTask(holder.iv_replyicon, url,mContext);
			// The load is queued on the list view under this row position.
			listView.addTask(positon, 0, task);
		} catch (MalformedURLException e) {
			// Clears the avatar so a recycled row does not keep the previous reply's picture.
			holder.iv_replyicon.setImageBitmap(null);
			e.printStackTrace();
		}
		// Concatenating with "" always gives a String, so a null field shows as the word null
		// instead of being passed to setText.
		holder.tv_replyname.setText("" + info.getNickname());
		holder.tv_replydate.setText("" + info.getRegdate());
		holder.tv_replycontent.setText("" + info.getContent());
	}

	private void findView1(ViewHolder1 holder, View view) {
		holder.iv_replyicon = (ImageView) view.findViewById(R.id.iv_replyicon);
		holder.tv_replyname = (TextView) view.findViewById(R.id.tv_replyname);
		holder.tv_replydate = (TextView) view.findViewById(R.id.tv_replydate);
		holder.tv_replycontent = (TextView) view
				.findViewById(R.id.tv_replycontent);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.view = view.findViewById(R.id.view1);
	}

	private ViewHolder holder;
	private class ViewHolder {
		ImageView imageview1;
		ImageView imageview2;
		ImageView imageview3;
		ImageView imageview4;
		ImageView iv_icon, iv_ding;
		LinearLayout layout_pic;
		LinearLayout layout_ding;
		TextView tv_name, tv_type, tv_comment, tv_regdate, tv_ding,
				tv_content;
	}

	private class ViewHolder1 {
		ImageView iv_replyicon;
		TextView tv_replyname, tv_replydate, tv_replycontent, tv_title;
		View view;
	}

	/**
	 * Binds the post to the header views. It is called for each header bind, so state such as
	 * urlList and the listeners is rebuilt each time.
	 */
	private void setData(ViewHolder holder, final BlogInfo info) {
		URL url;
		try {
			url = new URL(info.getAvatar());
			// The cast requires the adapter's context to be a BlogDetailActivity.
			XtomImageTask task = new XtomImageTask(holder.iv_icon, url,mContext);
			((BlogDetailActivity)mContext).imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		int size = 0;
		// With no images the picture strip and all four thumbnails are hidden, and size stays 0,
		// so the loop below adds nothing.
		if (info.getImgs() == null || info.getImgs().size() == 0) {
			holder.layout_pic.setVisibility(View.GONE);
			holder.imageview1.setVisibility(View.GONE);
			holder.imageview2.setVisibility(View.GONE);
			holder.imageview3.setVisibility(View.GONE);
			holder.imageview4.setVisibility(View.GONE);
		} else {
			size = info.getImgs().size();
			holder.layout_pic.setVisibility(View.VISIBLE);
		}
		
		// rebuilt on every bind so the large-picture list holds only this blog's images
		urlList.clear();
		for (int i = 0; i < size; i++) {
			URL url1 = null;
			String path = info.getImgs().get(i).getImgurl();
			String pathBig = info.getImgs().get(i).getImgurlbig();
			// Every image is added, including any past the fourth; those get no thumbnail but can
			// still be paged to in the large-picture screen.
			urlList.add(pathBig);
			try {
				url1 = new URL(path);
			} catch (MalformedURLException e) {
			}
			// Image index i goes to the i-th thumbnail view; indexes above 3 match no case.
			switch (i) {
			case 0:
				holder.imageview1.setVisibility(View.VISIBLE);
				XtomImageTask task0 = new XtomImageTask(holder.imageview1, url1,mContext);
				((BlogDetailActivity)mContext).imageWorker.loadImage(task0);
				// The index is stored on the view so the listener reads it when clicked instead of
				// capturing the loop variable.
				holder.imageview1.setTag(R.id.imageview1, i);
				holder.imageview1
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// E.g. tapping the third thumbnail reads 2 and opens the viewer at
								// the third large image.
								int j = (Integer) v.getTag(R.id.imageview1);
								Intent sIt = new Intent(
										mContext,
										ShowLargePicActivity.class);
								sIt.putExtra("position", j);
								sIt.putExtra("imagelist", urlList);
								mContext.startActivity(sIt);
							}
						});
				break;
			case 1:
				holder.imageview2.setVisibility(View.VISIBLE);
				XtomImageTask task1 = new XtomImageTask(holder.imageview2, url1,mContext);
				((BlogDetailActivity)mContext).imageWorker.loadImage(task1);
				holder.imageview2.setTag(R.id.imageview2, i);
				holder.imageview2
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int j = (Integer) v.getTag(R.id.imageview2);
								Intent sIt = new Intent(
										mContext,
										ShowLargePicActivity.class);
								sIt.putExtra("position", j);
								sIt.putExtra("imagelist", urlList);
								mContext.startActivity(sIt);
							}
						});
				break;
			case 2:
				holder.imageview3.setVisibility(View.VISIBLE);
				XtomImageTask task2 = new XtomImageTask(holder.imageview3, url1,mContext);
				((BlogDetailActivity)mContext).imageWorker.loadImage(task2);
				holder.imageview3.setTag(R.id.imageview3, i);
				holder.imageview3
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int j = (Integer) v.getTag(R.id.imageview3);
								Intent sIt = new Intent(
										mContext,
										ShowLargePicActivity.class);
								sIt.putExtra("position", j);
								sIt.putExtra("imagelist", urlList);
								mContext.startActivity(sIt);
							}
						});
				break;
			case 3:
				holder.imageview4.setVisibility(View.VISIBLE);
				XtomImageTask task3 = new XtomImageTask(holder.imageview4, url1,mContext);
				((BlogDetailActivity)mContext).imageWorker.loadImage(task3);
				holder.imageview4.setTag(R.id.imageview4, i);
				holder.imageview4
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int j = (Integer) v.getTag(R.id.imageview4);
								Intent sIt = new Intent(
										mContext,
										ShowLargePicActivity.class);
								sIt.putExtra("position", j);
								sIt.putExtra("imagelist", urlList);
								mContext.startActivity(sIt);
							}
						});
				break;
			}
		}

		holder.tv_name.setText("" + info.getNickname());
		holder.tv_type.setText("" + info.getName());
		holder.tv_regdate.setText("" + info.getRegdate());
		holder.tv_ding.setText("" + info.getGoodcount());
		holder.tv_comment.setText("" + info.getReplycount());
		holder.tv_content.setText("" + info.getContent());
		// Only the flags "0" and "1" change the icon; any other value leaves whatever icon the
		// recycled view had.
		if ("0".equals(info.getGoodflag())) {
			holder.iv_ding.setImageResource(R.drawable.iv_ding);
		} else if ("1".equals(info.getGoodflag())) {
			holder.iv_ding.setImageResource(R.drawable.iv_ding_s);
		}
		// 赞
		holder.layout_ding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks the operation from the flag at tap time. If the flag is neither "0" nor
				// "1", the previous keytype is sent again.
				if ("0".equals(info.getGoodflag())) {
					keytype = "2";
				} else if ("1".equals(info.getGoodflag())) {
					keytype = "4";
				}
				CJZXApplication application = CJZXApplication.getInstance();
				// Only the request is sent here; the icon and count change when refreshDing is
				// called.
				netWorker.blog_operate(application.getUser_2()
						.getToken(), keytype, info.getId());
			}
		});
	}

	// 刷新点赞布局
	public void refreshDing(BlogInfo info) {
		// A blank count starts at 0. Any other value is parsed as an int, and Integer.parseInt
		// throws on non-numeric text.
		int count = 0;
		if(!isNull(info.getGoodcount())){
			count = Integer.parseInt(info.getGoodcount());
		}if ("0".equals(info.getGoodflag())) {
			info.setGoodflag("1");
			holder.iv_ding.setImageResource(R.drawable.iv_ding_s);
			count++;
			holder.tv_ding.setText("" + count);
			info.setGoodcount(count+"");
		} else {
			info.setGoodflag("0");
			holder.iv_ding.setImageResource(R.drawable.iv_ding);
			count--;
			holder.tv_ding.setText("" + count);
			info.setGoodcount(count+"");
		}
	}
	
	// 刷新评论数显示
	public void refreshComment(BlogInfo info) {
		// Adds one reply to the shown and stored count; e.g. "7" becomes "8", and a blank count
		// becomes "1".
		int count = 0;
		if(!isNull(info.getReplycount())){
			count = Integer.parseInt(info.getReplycount());
		}
		count++;
		holder.tv_comment.setText("" + count);
		info.setReplycount(count+"");
	}
	
	/**
	 * Must run before setData, which uses every view found here.
	 */
	private void findView(ViewHolder holder, View view) {
		holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		holder.layout_pic = (LinearLayout) view.findViewById(R.id.layout_pic);
		holder.imageview1 = (ImageView) view.findViewById(R.id.imageview1);
		holder.imageview2 = (ImageView) view.findViewById(R.id.imageview2);
		holder.imageview3 = (ImageView) view.findViewById(R.id.imageview3);
		holder.imageview4 = (ImageView) view.findViewById(R.id.imageview4);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
		holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		holder.tv_regdate = (TextView) view.findViewById(R.id.tv_regdate);
		holder.tv_ding = (TextView) view.findViewById(R.id.tv_ding);
		holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		holder.layout_ding = (LinearLayout) view.findViewById(R.id.layout_ding);
		holder.iv_ding = (ImageView) view.findViewById(R.id.iv_ding);
	}
}
