/*
 * Drives the recruitment detail list. Row 0 is a header describing the company from a RecruitInfo,
 * and each following row shows one JobInfo. getItemViewType and getViewTypeCount split the rows
 * into these two kinds, so a recycled view is only reused for a row of the same kind. Each kind
 * keeps its holder under its own tag key. The header loads its picture through
 * RecruitDetailActivity's image worker, and tapping it opens a large-image view over the root view
 * given to the constructor.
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
import com.welvatro.cjzx.activity.RecruitDetailActivity;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.cjzx.model.JobInfo;
import com.welvatro.cjzx.model.RecruitInfo;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 招聘中心
 * @ClassName: RecruitDetailAdapter 
 */
public class RecruitDetailAdapter extends CJZXAdapter{
	private RecruitInfo infor;
	private ArrayList<JobInfo> jobs;
	private View rootView;
	/**
	 * These type values must stay between 0 and getViewTypeCount() minus one, as ListView
	 * requires.
	 */
	private static final int VIEW_TOP = 0, VIEW_REPLY = 1;

	public RecruitDetailAdapter(Context mContext,RecruitInfo infor,ArrayList<JobInfo> jobs,View rootView) {
		super(mContext);
		this.infor = infor;
		this.jobs = jobs;
		this.rootView = rootView;
	}
	
	/**
	 * Lets the activity supply the detail after construction; the header shows it the next time
	 * getView binds row 0.
	 */
	public void setInfor(RecruitInfo infor) {
		this.infor = infor;
	}
	
	@Override
	public int getCount() {
		// One header row plus one row per job, so three jobs give 4 rows; a null job list gives
		// only the header.
		return jobs == null ? 1 : (jobs.size() + 1);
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
		int type = getItemViewType(position);
		switch (type) {
		case VIEW_TOP:{
			ViewHolder1 holder1;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.recruit_item1, null);
				holder1 = new ViewHolder1();
				findView1(convertView,holder1);
				// The header holder uses R.id.action_bar and job rows use R.id.action_bar_root, so
				// a holder is only read back from a view of its own kind.
				convertView.setTag(R.id.action_bar, holder1);
			}else {
				holder1 = (ViewHolder1) convertView.getTag(R.id.action_bar);
			}
			// the detail may come after the jobs: the header stays empty until then
			if (infor != null)
				setData1(holder1,infor);
		}
			break;
		case VIEW_REPLY:{
			ViewHolder2 holder2;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_job, null);
				holder2 = new ViewHolder2();
				findView2(convertView, holder2);
				convertView.setTag(R.id.action_bar_root, holder2);
			}else {
				holder2 = (ViewHolder2) convertView.getTag(R.id.action_bar_root);
			}
			// Positions are shifted by one for the header, so row 1 shows jobs.get(0).
			JobInfo job = jobs.get(position - 1);
			setData2(holder2,job,position);
		}
			break;

		default:
			break;
		}
		return convertView;
	}
	/**
	 * 设置上部数据
	 * @param holder
	 * @param infor
	 */
	private void setData1(ViewHolder1 holder,final RecruitInfo infor) {
		// Requires infor to be non-null. The first image item's URL is the header picture; with no
		// images the path stays empty, which is not a valid URL, so the catch block shows
		// default_img.
		String path = "";
		if (infor.getImgItems()!=null && infor.getImgItems().size() != 0) {
			path = infor.getImgItems().get(0).getImgurl();
		}
		try {
			URL url = new URL(path);
			XtomImageTask task = new XtomImageTask(holder.iv_pic, url, mContext);
			((RecruitDetailActivity)mContext).imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			holder.iv_pic.setImageResource(R.drawable.default_img);
			e.printStackTrace();
		}
		// Concatenating with an empty string renders a null name as the text "null".
		holder.tv_name.setText(""+infor.getName());
		holder.tv_address.setText("地址："+infor.getAddress());
		// Mobile number and URL share one line, separated by two spaces.
		holder.tv_contact.setText("联系："+infor.getMobile()+"  "+infor.getUrl());
		holder.tv_benefits.setText("福利："+infor.getBenefits());
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new large-image view is built on each tap, and it shows the big-image URL
				// rather than the header thumbnail.
				ShowLargeImageView view=new ShowLargeImageView((RecruitDetailActivity)mContext, rootView);
				view.setImageURL(infor.getImgurlbig());
				view.show();
			}
		});
	}
	/**
	 * 设置下部数据
	 * @param holder
	 * @param info
	 * @param position
	 */
	private void setData2(ViewHolder2 holder,JobInfo info,int position) {
		holder.tv_jobname.setText("招聘职位："+info.getName());
		holder.tv_pay.setText("薪资待遇："+info.getPay());
		holder.tv_jobcontent.setText("岗位要求："+info.getContent());
		// The number shown is the list position, so the first job reads 1 because row 0 is the
		// header.
		holder.tv_num.setText(""+position);
	}
	
	private class ViewHolder1 {
		ImageView iv_pic;
		TextView tv_name,tv_address,tv_benefits,tv_contact;
	}
	private class ViewHolder2{
		TextView tv_jobname,tv_jobcontent,tv_pay,tv_num;
	}
	
	private void findView1(View view,ViewHolder1 holder) {
		holder.iv_pic = (ImageView) view.findViewById(R.id.iv_top);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
		holder.tv_benefits = (TextView) view.findViewById(R.id.tv_benefits);
		holder.tv_contact = (TextView) view.findViewById(R.id.tv_contact);
	}
	
	/**
	 * The job number is read from R.id.tv_num1.
	 */
	private void findView2(View view, ViewHolder2 holder) {
		holder.tv_jobname = (TextView) view.findViewById(R.id.tv_jobname);
		holder.tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		holder.tv_jobcontent = (TextView) view.findViewById(R.id.tv_jobcontent);
		holder.tv_num = (TextView) view.findViewById(R.id.tv_num1);
	}

}
