/*
 * Backs a ListView of followed users' posts held in a MyFocus model, reading each entry's first
 * find_total record for name, time, text, avatar and media. getItemViewType picks one of four row
 * layouts from that record (text only, one image, several images, or video), and getView inflates
 * or recycles the matching layout, keeping its views in a holder stored as the tag. The guanzhu
 * label on each non-video row calls delGuanzhu, which posts the removal on a background thread and
 * passes the outcome to the handler field, which drops the entry and refreshes on success. Video
 * rows share the isFirst and state fields across every row for their play and pause toggling.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.MyFocus;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.TimeTo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFocusAdapter extends BaseAdapter{
	/**
	 * Playback states written by the video frame click listener; the state field holds one of them
	 * and, like isFirst, is a single value for the whole adapter, not one per row.
	 */
	private final int PLAY=0;
	private final int PAUSE=1;
	private final int COMPLETE=2;
	private int state;
	/**
	 * True until the first click on any video frame; that click always starts playback, and every
	 * later frame click goes through the playing and state checks instead.
	 */
	private boolean isFirst=true;
	
	MyFocus mf;
	Context context;
	private ListView mfriends_dongtai;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private MyFocusImageAdapter ia;
	private SharedPreferences sp;
	/**
	 * One client reused by every delGuanzhu request.
	 */
	private OkHttpClient client=new OkHttpClient();
	private JSONObject jo=new JSONObject();
	public MyFocusAdapter(Context _context,MyFocus mf,ListView friends_dongtai){
		this.mf=mf;
		context=_context;
		mfriends_dongtai=friends_dongtai;
		inflater=LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Built once and shared by every avatar and single-image load in getView.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
	}
	@Override
	public int getCount() {
		// The handler shrinks this list on a successful unfollow before calling
		// notifyDataSetChanged, so the count follows it.
		return mf.getInfor().size();
	}
	@Override
	public Object getItem(int position) {
		return mf.getInfor().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * View type ids must stay 0 to 3, because ListView keeps one recycle pool per id and requires
	 * every id to be below getViewTypeCount.
	 */
	private final int TYPE_1=0;
	private final int TYPE_2=1;
	private final int TYPE_3=2;
	private final int TYPE_4=3;
	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants; any id returned by getItemViewType has to be
		// lower than this.
		return 4;
	}
	@Override
	public int getItemViewType(int position) {
		int type;
		// Only records whose type is the string "1" are image posts; any other value, null
		// included, gives a video row.
		if("1".equals(mf.getInfor().get(position).getFind_total().get(0).getType())){
			// A null or empty image list means a text-only row. For example, type "1" with 3
			// images fails both size checks and yields TYPE_3 (2).
			if(!(mf.getInfor().get(position).getFind_total().get(0).getImg_total()!=null)||mf.getInfor().get(position).getFind_total().get(0).getImg_total().size()==0){
				type=TYPE_1;
			}else if(mf.getInfor().get(position).getFind_total().get(0).getImg_total().size()==1){
				type=TYPE_2;
			}else{
				type=TYPE_3;
			}
		}else{
			type=TYPE_4;
			}
		return type;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TYPE1 type1;
		TYPE2 type2;
		TYPE3 type3;
		TYPE4 type4;
		View v=null;
		type1=null;
		type2=null;
		type3=null;
		type4=null;
		// The type is computed first because both inflating and reuse depend on it; ListView only
		// hands back a convertView inflated for the same type, so the tag casts below match.
		int view_type=getItemViewType(position);
		if(convertView==null){
			switch (view_type) {
			case TYPE_1:
				type1=new TYPE1();
				// Inflated with a null parent, so the root layout params in the XML are not
				// applied against the ListView.
				v=inflater.inflate(R.layout.item_none_pic, null);
				type1.fabu_img=(ImageView)v.findViewById(R.id.img);
				type1.fabu_name=(TextView)v.findViewById(R.id.fabu_name);
				type1.fabu_time=(TextView)v.findViewById(R.id.fabu_time);
				type1.content_text=(TextView)v.findViewById(R.id.content_text);
				type1.give_money=(ImageView)v.findViewById(R.id.give_money);
				type1.discuss_count=(TextView)v.findViewById(R.id.discuss_count);
				type1.zan=(TextView)v.findViewById(R.id.zan);
				type1.guanzhu=(TextView)v.findViewById(R.id.guanzhu);
				type1.zan_img=(ImageView)v.findViewById(R.id.zan_img);
				type1.discuss=(ImageView)v.findViewById(R.id.discuss);
				// The holder goes in the tag so recycled rows skip the findViewById lookups; the
				// hidden views and label text are set only here, once per inflated row, and stay
				// that way through reuse.
				v.setTag(type1);
				type1.give_money.setVisibility(View.GONE);
				type1.discuss_count.setVisibility(View.GONE);
				type1.zan.setVisibility(View.GONE);
				type1.guanzhu.setText("取消关注");
				type1.zan_img.setVisibility(View.GONE);
				type1.discuss.setVisibility(View.GONE);
				break;
			case TYPE_2:
				type2=new TYPE2();
				v=inflater.inflate(R.layout.item_one_pic, null);
				type2.fabu_img=(ImageView)v.findViewById(R.id.img);
				type2.fabu_name=(TextView)v.findViewById(R.id.fabu_name);
				type2.fabu_time=(TextView)v.findViewById(R.id.fabu_time);
				type2.content_text=(TextView)v.findViewById(R.id.content_text);
				type2.give_money=(ImageView)v.findViewById(R.id.give_money);
				type2.discuss_count=(TextView)v.findViewById(R.id.discuss_count);
				type2.zan=(TextView)v.findViewById(R.id.zan);
				type2.content_img=(ImageView)v.findViewById(R.id.content_img);
				type2.guanzhu=(TextView)v.findViewById(R.id.guanzhu);
				type2.zan_img=(ImageView)v.findViewById(R.id.zan_img);
				type2.discuss=(ImageView)v.findViewById(R.id.discuss);
				v.setTag(type2);
				type2.give_money.setVisibility(View.GONE);
				type2.discuss_count.setVisibility(View.GONE);
				type2.zan.setVisibility(View.GONE);
				type2.guanzhu.setText("取消关注");
				type2.zan_img.setVisibility(View.GONE);
				type2.discuss.setVisibility(View.GONE);
				break;
			case TYPE_3:
				type3=new TYPE3();
				v=inflater.inflate(R.layout.item_more_img, null);
				type3.fabu_img=(ImageView)v.findViewById(R.id.img);
				type3.fabu_name=(TextView)v.findViewById(R.id.fabu_name);
				type3.fabu_time=(TextView)v.findViewById(R.id.fabu_time);
				type3.content_text=(TextView)v.findViewById(R.id.content_text);
				type3.give_money=(ImageView)v.findViewById(R.id.give_money);
				type3.discuss_count=(TextView)v.findViewById(R.id.discuss_count);
				type3.zan=(TextView)v.findViewById(R.id.zan);
				type3.more_content_img=(GridView)v.findViewById(R.id.more_content_img);
				type3.guanzhu=(TextView)v.findViewById(R.id.guanzhu);
				type3.zan_img=(ImageView)v.findViewById(R.id.zan_img);
				type3.discuss=(ImageView)v.findViewById(R.id.discuss);
				v.setTag(type3);
				type3.give_money.setVisibility(View.GONE);
				type3.discuss_count.setVisibility(View.GONE);
				type3.zan.setVisibility(View.GONE);
				type3.guanzhu.setText("取消关注");
				type3.zan_img.setVisibility(View.GONE);
				type3.discuss.setVisibility(View.GONE);
				break;
			case TYPE_4:
				type4=new TYPE4();
				// The video layout has its own ids for avatar, name and time, while text, counts
				// and buttons use the same ids as the picture layouts.
				v=inflater.inflate(R.layout.item_video, null);
				type4.mVideo=(VideoView)v.findViewById(R.id.video);
				type4.videofabu_img=(ImageView)v.findViewById(R.id.videoimg);
				type4.videofabu_name=(TextView)v.findViewById(R.id.videofabu_name);
				type4.videofabu_time=(TextView)v.findViewById(R.id.videofabu_time);
				type4.guanzhu=(TextView)v.findViewById(R.id.guanzhu);
				type4.zan=(TextView)v.findViewById(R.id.zan);
				type4.videodiscuss_count=(TextView)v.findViewById(R.id.discuss_count);
				type4.give_money=(ImageView)v.findViewById(R.id.give_money);
				type4.context=(TextView)v.findViewById(R.id.content_text);
				type4.guanzhu=(TextView)v.findViewById(R.id.guanzhu);
				type4.zan_img=(ImageView)v.findViewById(R.id.zan_img);
				type4.discuss=(ImageView)v.findViewById(R.id.discuss);
				type4.ctrol=(ImageView) v.findViewById(R.id.ctrol);
				type4.fl_video=(FrameLayout)v.findViewById(R.id.fl_video);
				v.setTag(type4);
				type4.give_money.setVisibility(View.GONE);
				type4.videodiscuss_count.setVisibility(View.GONE);
				type4.zan.setVisibility(View.GONE);
				type4.guanzhu.setText("取消关注");
				type4.zan_img.setVisibility(View.GONE);
				type4.discuss.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}else{
			switch (view_type) {
			case TYPE_1:
				// A recycled row keeps its holder, hidden views and label text; only the content
				// below is rebound.
				v=convertView;
				type1=(TYPE1)v.getTag();
				break;
			case TYPE_2:
				v=convertView;
				type2=(TYPE2)v.getTag();
				break;
			case TYPE_3:
				v=convertView;
				type3=(TYPE3)v.getTag();
				break;
			case TYPE_4:
				v=convertView;
				type4=(TYPE4)v.getTag();
				break;
			default:
				break;
			}
		}
		// Every branch rebinds all content and listeners, because a recycled view still shows the
		// data of the position it last held.
		switch (view_type) {
		case TYPE_1:
			String time=TimeTo.LongToString(mf.getInfor().get(position).getFind_total().get(0).getTime());
			type1.fabu_name.setText(mf.getInfor().get(position).getFind_total().get(0).getNickname());
			type1.fabu_time.setText(time);
			// The listener is replaced on each bind so it captures the current position, not the
			// one from an earlier use of this view.
			type1.guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delGuanzhu(position);
				}
			});
			type1.content_text.setText(mf.getInfor().get(position).getFind_total().get(0).getContent());
			imageLoader.displayImage(mf.getInfor().get(position).getFind_total().get(0).getAvatar(),  type1.fabu_img, options);
			break;
		case TYPE_2:
			type2.fabu_name.setText(mf.getInfor().get(position).getFind_total().get(0).getNickname());
			String time1=TimeTo.LongToString(mf.getInfor().get(position).getFind_total().get(0).getTime());
			type2.fabu_time.setText(time1);
			type2.content_text.setText(mf.getInfor().get(position).getFind_total().get(0).getContent());
			type2.guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delGuanzhu(position);
				}
			});
			// TYPE_2 is chosen only when the image list has exactly one element, so get(0) exists
			// here.
			imageLoader.displayImage(mf.getInfor().get(position).getFind_total().get(0).getImg_total().get(0).getImg(),  type2.content_img, options);
			imageLoader.displayImage(mf.getInfor().get(position).getFind_total().get(0).getAvatar(),  type2.fabu_img, options);
			break;
		case TYPE_3:
			type3.fabu_name.setText(mf.getInfor().get(position).getFind_total().get(0).getNickname());
			type3.content_text.setText(mf.getInfor().get(position).getFind_total().get(0).getContent());
			String time2=TimeTo.LongToString(mf.getInfor().get(position).getFind_total().get(0).getTime());
			type3.fabu_time.setText(time2);
			type3.guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delGuanzhu(position);
				}
			});
			// A new grid adapter is made on every bind from the image count and this position; it
			// reads the image URLs from mf when each cell is drawn.
			ia=new MyFocusImageAdapter(context, mf.getInfor().get(position).getFind_total().get(0).getImg_total().size(),position,mf);
			type3.more_content_img.setAdapter(ia);
			imageLoader.displayImage(mf.getInfor().get(position).getFind_total().get(0).getAvatar(),  type3.fabu_img, options);
			break;
		case TYPE_4:
			type4.videofabu_name.setText(mf.getInfor().get(position).getFind_total().get(0).getNickname());
			type4.context.setText(mf.getInfor().get(position).getFind_total().get(0).getContent());
			String time3=TimeTo.LongToString(mf.getInfor().get(position).getFind_total().get(0).getTime());
			type4.videofabu_time.setText(time3);
			imageLoader.displayImage(mf.getInfor().get(position).getFind_total().get(0).getAvatar(),  type4.videofabu_img, options);	
			// An empty flash URL hides the whole video frame, so a Uri is only parsed from a
			// non-empty value.
			if("".equals(mf.getInfor().get(position).getFind_total().get(0).getFlash())){
				type4.fl_video.setVisibility(View.GONE);
			}else{
				// a recycled row may have hidden the video frame
				type4.fl_video.setVisibility(View.VISIBLE);
			    Uri uri   = Uri.parse(mf.getInfor().get(position).getFind_total().get(0).getFlash());
				// The controller is attached but kept invisible, leaving the frame click and the
				// ctrol overlay as the only playback controls.
				MediaController mc = new MediaController(context);  
			    mc.setVisibility(View.INVISIBLE);  
			    type4.mVideo.setMediaController(mc);  
				type4.mVideo .setVideoURI(uri);
				type4.mVideo .setVideoURI(uri);
			}
			// The anonymous listeners need a final reference to this row's holder.
			final TYPE4 finalType=type4;
			// When the clip ends it is resumed and started again, so playback loops.
			type4.mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finalType.mVideo.resume();
					finalType.mVideo.start();
				}
			});
			// The first click on any frame starts playback. After that, a playing video is paused
			// with ctrol shown and state set to PAUSE; a stopped one is started when state is not
			// COMPLETE, otherwise resumed. Because isFirst and state belong to the adapter, a
			// click on one row changes how the next click on another row is handled: after row A
			// is paused (state PAUSE), clicking a stopped row B takes the start branch.
			type4.fl_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isFirst) {
						finalType.mVideo.start();
						finalType.ctrol.setVisibility(View.GONE);
						isFirst = false;
					} else if (finalType.mVideo.isPlaying()) {
						finalType.mVideo.pause();
						finalType.ctrol.setVisibility(View.VISIBLE);
						state = PAUSE;
					} else if (state != COMPLETE) {
						finalType.mVideo.start();
						finalType.ctrol.setVisibility(View.GONE);
						state = PLAY;
					} else {
						finalType.mVideo.resume();
						finalType.ctrol.setVisibility(View.GONE);
						state = PLAY;
					}
				}
			});
			break;
		default:
			break;
		}
		
		return v;
	}

	/**
	 * Holder for a text-only row, filled once when the row is inflated.
	 */
	private static class TYPE1 {
		TextView content_text;
		TextView fabu_time,discuss_count;
		TextView fabu_name;
		TextView zan,guanzhu;
		ImageView fabu_img,give_money,zan_img,discuss;
		ImageView content_img;
	}
	/**
	 * Holder for a one-image row, where content_img shows the single picture.
	 */
	private static class TYPE2 {
		TextView content_text;
		TextView fabu_time,discuss_count;
		TextView fabu_name;
		TextView zan,guanzhu;
		ImageView fabu_img,give_money,zan_img,discuss;
		ImageView content_img;
	}
	/**
	 * Holder for a multi-image row; its grid gets a new MyFocusImageAdapter on every bind.
	 */
	private static class TYPE3 {
		GridView more_content_img;
		TextView content_text;
		TextView fabu_time,discuss_count;
		TextView fabu_name;
		TextView zan,guanzhu;
		ImageView fabu_img,give_money,zan_img,discuss;
	}
	/**
	 * Holder for a video row: fl_video is the clickable frame, hidden when there is no video URL,
	 * and ctrol is the overlay shown while paused.
	 */
	private static class TYPE4 {
		TextView context ;
		private VideoView mVideo;
		TextView videofabu_time,videodiscuss_count;
		TextView videofabu_name;
		TextView zan,guanzhu;
		ImageView videofabu_img,give_money,zan_img,discuss;
		private ImageView ctrol;
		private FrameLayout fl_video;
	}
	/**
	 * With no network this only shows a toast and sends nothing. Otherwise the entry object is
	 * captured now, so the handler removes that object even if rows move before the reply arrives.
	 */
	private void delGuanzhu(final int position) {
		boolean isNet=InternetUtil.isNetworkConnected(context);
		if(isNet){
			final Object item=mf.getInfor().get(position);
			// execute blocks, so the request runs off the calling thread, and its outcome comes
			// back only as handler message 1 or 2.
			new Thread(new Runnable() {
				public void run() {
					RequestBody formBody;
					// The id is read when the thread runs, from the entry at position at that
					// moment, and is sent with User.username.
					formBody = new FormEncodingBuilder()
					.add("id",mf.getInfor().get(position).getFind_total().get(0).getId())
					.add("username", User.username)
					.build();
					Request request =new Request.Builder()
					.url(Url.del_focus)
					.post(formBody)
					.build();
					Response response;
					try {
						response = client.newCall(request).execute();
						if(response.isSuccessful()){
							// string() reads the whole body and closes it.
							String msg=response.body().string();
							try {
								JSONObject jo=new JSONObject(msg);
								boolean status=jo.getBoolean("status");
								// The reply must be a JSON object with a boolean "status". A
								// missing key or bad body throws JSONException, which is
								// printed and reported as a failure.
								if(status){
									Message message=new Message();
									message.what=1;
									// obj carries the entry the click was bound to.
									message.obj=item;
									// what 1 means success, and every failure path sends 2.
									handler.sendMessage(message);
								}else{
									handler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						}else{
							// A non-2xx reply is turned into an IOException, printed below and
							// reported as a failure.
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}else{
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Created with no Looper argument, the Handler is bound to the thread that constructs the
	 * adapter, so handleMessage runs there and not on the request thread.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// remove(Object) drops the first entry equal to the captured one;
				// notifyDataSetChanged then makes the ListView recount and rebind its rows.
				mf.getInfor().remove(msg.obj);
				MyFocusAdapter.this.notifyDataSetChanged();
				Toast.makeText(context, "取消成功", 1000).show();
				break;
			case 2:
				Toast.makeText(context, "取消失败", 1000).show();
				break;
			default:
				break;
			}
		};
	};
}
