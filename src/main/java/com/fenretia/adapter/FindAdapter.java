/*
 * Binds a list of feed posts to ListView rows, picking one of three row layouts by how many images
 * a post has: none, one, or several. Each bind fills the texts and avatar from the post at that
 * position, restores the follow button, applies the post's follow and like flags, and installs
 * click handlers for like, follow, reward, comments and image viewing. Like, follow and reward
 * each post a form on a new background thread through one shared OkHttpClient. Results go as
 * Messages to the handler, which shows a toast or, for like and follow, patches the visible row
 * and writes the new flag back into the post list.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.MyGridView;
import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Find_add_discuss;
import com.fenretia.activity.Pic_look;
import com.fenretia.model.All_find;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.TimeTo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every count, type and bind indexes the same af.getInfor() list, which the constructor filters in
 * place, so row positions are positions in that filtered list.
 */
public class FindAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private ImageLoader imageLoader;
	/**
	 * Shared display options for the avatar and content images: stub while loading, separate
	 * placeholders for an empty URI and a failure, cached in memory and on disk, decoded as
	 * RGB_565.
	 */
	private DisplayImageOptions options;
	Context context;
	All_find af;
	/**
	 * Rebuilt on every image tap and handed to Pic_look as the "image_urls" extra.
	 */
	ArrayList<String> imageUrls;
	private ImageAdapter ia;
	/**
	 * Assigned on the worker threads of giveMoney and clickZan before the stored username is read.
	 */
	private SharedPreferences sp;
	private final int PLAY = 0;
	private final int PAUSE = 1;
	private final int COMPLETE = 2;
	private int state;
	private boolean isFirst = true;

	/**
	 * The handler uses this list to find the on-screen child for an adapter position after a
	 * network reply.
	 */
	private ListView mfriends_dongtai;

	/**
	 * One client is shared by the reward, like and follow requests.
	 */
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();

	/**
	 * View holder for the no-image layout, stored as the row's tag. guanzhu_text and guanzhu_bg
	 * keep the follow button's text and background from inflation so a recycled row can be reset
	 * before a post's flags are applied.
	 */
	private static class TYPE1 {
		private CharSequence guanzhu_text;
		private Drawable.ConstantState guanzhu_bg;
		private TextView fabu_name;
		private TextView fabu_time;
		private TextView content_text;
		private ImageView give_money;
		private TextView discuss_count;
		private TextView zan;
		private ImageView content_img;
		private TextView guanzhu;
		private ImageView zan_img;
		private ImageView discuss;
		private ImageView fabu_img;
	}

	/**
	 * Holder for the item_one_pic layout, where content_img shows the post's single picture.
	 */
	private static class TYPE2 {
		private CharSequence guanzhu_text;
		private Drawable.ConstantState guanzhu_bg;
		private TextView fabu_name;
		private TextView fabu_time;
		private TextView content_text;
		private ImageView give_money;
		private TextView discuss_count;
		private TextView zan;
		private ImageView content_img;
		private TextView guanzhu;
		private ImageView zan_img;
		private ImageView discuss;
		private ImageView fabu_img;
	}

	/**
	 * Holder for the item_more_img layout, whose grid shows every image of the post.
	 */
	private static class TYPE3 {
		private CharSequence guanzhu_text;
		private Drawable.ConstantState guanzhu_bg;
		private TextView fabu_name;
		private TextView fabu_time;
		private TextView content_text;
		private ImageView give_money;
		private TextView discuss_count;
		private TextView zan;
		private MyGridView more_content_img;
		private TextView guanzhu;
		private ImageView zan_img;
		private ImageView discuss;
		private ImageView fabu_img;
	}

	/**
	 * Values returned by getItemViewType; they must stay below getViewTypeCount, and getView
	 * switches on them.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int TYPE_4 = 3;

	@Override
	public int getCount() {
		return af.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return af.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public FindAdapter(Context _context, All_find af, ListView friends_dongtai) {
		// Posts whose type is "2" are removed from the caller's list itself. The i-- re-checks the
		// slot a removal shifted into: for types ["1","2","2"], index 1 is removed, i goes back to
		// 0 and then 1, and the second "2" is removed too.
		for (int i = 0; i < af.getInfor().size(); i++) {
			if ("2".equals(af.getInfor().get(i).getType())) {
				af.getInfor().remove(i);
				i--;
			}
		}
		context = _context;
		mfriends_dongtai = friends_dongtai;
		this.af = af;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getViewTypeCount() {
		// Three layouts match the three values getItemViewType can return.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A null or empty image list selects the text-only layout.
		if (af.getInfor().get(position).getImg_total() == null
				|| af.getInfor().get(position).getImg_total().size() == 0) {
			return TYPE_1;
		} else {
			// One image gives TYPE_2; two or more fall to default, so a post with 4 images gets
			// TYPE_3.
			int type = af.getInfor().get(position).getImg_total().size();
			switch (type) {
			case 1:
				return TYPE_2;
			default:
				return TYPE_3;
			}
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		TYPE1 type1 = null;
		TYPE2 type2 = null;
		TYPE3 type3 = null;

		// The type is computed before both inflation and binding, so a recycled view and its tag
		// are read as the holder that matches this post.
		int view_type = getItemViewType(position);

		// A new row is inflated without a parent, its child views are looked up once, and the
		// holder is stored as the tag for later reuse.
		if (convertView == null) {
			switch (view_type) {
			case TYPE_1:
				type1 = new TYPE1();
				v = inflater.inflate(R.layout.item_none_pic, null);
				type1.fabu_img = (ImageView) v.findViewById(R.id.img);
				type1.fabu_name = (TextView) v.findViewById(R.id.fabu_name);
				type1.fabu_time = (TextView) v.findViewById(R.id.fabu_time);
				type1.content_text = (TextView) v
						.findViewById(R.id.content_text);
				type1.give_money = (ImageView) v.findViewById(R.id.give_money);
				type1.discuss_count = (TextView) v
						.findViewById(R.id.discuss_count);
				type1.zan = (TextView) v.findViewById(R.id.zan);
				type1.guanzhu = (TextView) v.findViewById(R.id.guanzhu);
				// The button's inflated text and background are captured here, before any post
				// changes them.
				type1.guanzhu_text = type1.guanzhu.getText();
				type1.guanzhu_bg = type1.guanzhu.getBackground() == null ? null : type1.guanzhu.getBackground().getConstantState();
				type1.zan_img = (ImageView) v.findViewById(R.id.zan_img);
				type1.discuss = (ImageView) v.findViewById(R.id.discuss);
				v.setTag(type1);
				break;
			case TYPE_2:
				type2 = new TYPE2();
				v = inflater.inflate(R.layout.item_one_pic, null);
				type2.fabu_img = (ImageView) v.findViewById(R.id.img);
				type2.fabu_name = (TextView) v.findViewById(R.id.fabu_name);
				type2.fabu_time = (TextView) v.findViewById(R.id.fabu_time);
				type2.content_text = (TextView) v
						.findViewById(R.id.content_text);
				type2.give_money = (ImageView) v.findViewById(R.id.give_money);
				type2.discuss_count = (TextView) v
						.findViewById(R.id.discuss_count);
				type2.zan = (TextView) v.findViewById(R.id.zan);
				type2.content_img = (ImageView) v.findViewById(R.id.content_img);
				type2.guanzhu = (TextView) v.findViewById(R.id.guanzhu);
				type2.guanzhu_text = type2.guanzhu.getText();
				type2.guanzhu_bg = type2.guanzhu.getBackground() == null ? null : type2.guanzhu.getBackground().getConstantState();
				type2.zan_img = (ImageView) v.findViewById(R.id.zan_img);
				type2.discuss = (ImageView) v.findViewById(R.id.discuss);
				v.setTag(type2);
				break;
			case TYPE_3:
				type3 = new TYPE3();
				v = inflater.inflate(R.layout.item_more_img, null);
				type3.fabu_img = (ImageView) v.findViewById(R.id.img);
				type3.fabu_name = (TextView) v.findViewById(R.id.fabu_name);
				type3.fabu_time = (TextView) v.findViewById(R.id.fabu_time);
				type3.content_text = (TextView) v.findViewById(R.id.content_text);
				type3.give_money = (ImageView) v.findViewById(R.id.give_money);
				type3.discuss_count = (TextView) v.findViewById(R.id.discuss_count);
				type3.zan = (TextView) v.findViewById(R.id.zan);
				type3.more_content_img = (MyGridView) v.findViewById(R.id.more_content_img);
				type3.guanzhu = (TextView) v.findViewById(R.id.guanzhu);
				type3.guanzhu_text = type3.guanzhu.getText();
				type3.guanzhu_bg = type3.guanzhu.getBackground() == null ? null : type3.guanzhu.getBackground().getConstantState();
				type3.zan_img = (ImageView) v.findViewById(R.id.zan_img);
				type3.discuss = (ImageView) v.findViewById(R.id.discuss);
				v.setTag(type3);
				break;

			}

		}

		else
			switch (view_type) {
			// ListView hands back a convertView from a row of the same view type, so the tag can
			// be cast to the matching holder.
			case TYPE_1:
				v = convertView;
				type1 = (TYPE1) v.getTag();
				break;
			case TYPE_2:
				v = convertView;
				type2 = (TYPE2) v.getTag();
				break;
			case TYPE_3:
				v = convertView;
				type3 = (TYPE3) v.getTag();
				break;
			}

		switch (view_type) {
		case TYPE_1:
			// Like and comment counts are set as text straight from the post's string fields.
			type1.zan.setText(af.getInfor().get(position).getLike());
			type1.discuss_count.setText(af.getInfor().get(position).getContent_num());
			String time = TimeTo.LongToString(af.getInfor().get(position).getTime());
			type1.fabu_name.setText(af.getInfor().get(position).getNickname());
			type1.fabu_time.setText(time);
			// A recycled row first gets back the follow button it was inflated with. A focus_flag
			// of "1" then shows the row as already followed, with grey background and not
			// clickable.
			FindAdapter2.resetGuanzhu(type1.guanzhu, type1.guanzhu_text, type1.guanzhu_bg);
			if ("1".equals(af.getInfor().get(position).getFocus_flag())) {
				type1.guanzhu.setText("已关注");
				type1.guanzhu.setClickable(false);
				type1.guanzhu.setBackgroundColor(Color.parseColor("#808080"));
			}
			// A like_focus of "1" shows the liked icon and sets the tag that stops a repeat like;
			// any other value shows the unliked icon.
			if ("1".equals(af.getInfor().get(position).getLike_focus())) {
				type1.zan_img.setImageResource(R.mipmap.zaned);
				type1.zan_img.setClickable(false);
				type1.zan_img.setTag("2");
			} else {
				type1.zan_img.setImageResource(R.mipmap.zan);
				type1.zan_img.setClickable(true);
				type1.zan_img.setTag("1");
			}
			type1.content_text.setText(af.getInfor().get(position).getContent());
			// The avatar loads asynchronously into the holder's ImageView with the shared options.
			imageLoader.displayImage(af.getInfor().get(position).getAvatar(), type1.fabu_img, options);
			// 点赞
			final TYPE1 finalType1 = type1;
			type1.zan_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is read at click time, so once the handler sets it to "2" after a
					// successful like, further taps send nothing.
					if (!"2".equals(finalType1.zan_img.getTag())) {
						clickZan(position);
					}
				}
			});
			// 关注
			type1.guanzhu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is checked at click time; the handler sets it to "1" after a
					// successful follow, which blocks a second request.
					if (!"1".equals(af.getInfor().get(position).getFocus_flag())) {
						guanZhu(position);
					}
				}
			});
			// 打赏
			type1.give_money.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap sends a new reward request; nothing here blocks repeats.
					giveMoney(position);
				}
			});

			type1.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The comment screen receives the post id as the "newid" extra.
					Intent intent = new Intent(context, Find_add_discuss.class);
					intent.putExtra("newid", af.getInfor().get(position).getId());
					context.startActivity(intent);
				}
			});
			// On the user's own posts the follow button is hidden.
			if (User.username.equals(af.getInfor().get(position).getUsername())) {
				type1.guanzhu.setVisibility(View.GONE);
			}
			break;
		case TYPE_2:
			type2.fabu_name.setText(af.getInfor().get(position).getNickname());
			type2.zan.setText(af.getInfor().get(position).getLike());
			type2.discuss_count.setText(af.getInfor().get(position).getContent_num());
			String time1 = TimeTo.LongToString(af.getInfor().get(position).getTime());
			type2.fabu_time.setText(time1);
			type2.content_text.setText(af.getInfor().get(position).getContent());
			FindAdapter2.resetGuanzhu(type2.guanzhu, type2.guanzhu_text, type2.guanzhu_bg);
			if ("1".equals(af.getInfor().get(position).getFocus_flag())) {
				type2.guanzhu.setText("已关注");
				type2.guanzhu.setClickable(false);
				type2.guanzhu.setBackgroundColor(Color.parseColor("#808080"));
			}
			if ("1".equals(af.getInfor().get(position).getLike_focus())) {
				type2.zan_img.setImageResource(R.mipmap.zaned);
				type2.zan_img.setClickable(false);
				type2.zan_img.setTag("2");
			} else {
				type2.zan_img.setImageResource(R.mipmap.zan);
				type2.zan_img.setClickable(true);
				type2.zan_img.setTag("1");
			}
			// Tapping the single picture opens the viewer with a one-element list holding that
			// image's URL.
			type2.content_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageUrls = new ArrayList<String>();
					imageUrls.clear();
					imageUrls.add(af.getInfor().get(position).getImg_total().get(0).getImg());
					Intent intent = new Intent(context, Pic_look.class);
					intent.putExtra("image_urls", imageUrls);
					context.startActivity(intent);
				}
			});
			if (User.username.equals(af.getInfor().get(position).getUsername())) {
				type2.guanzhu.setVisibility(View.GONE);
			}
			// The content image and the avatar load separately, both with the shared options.
			imageLoader.displayImage(af.getInfor().get(position).getImg_total()
					.get(0).getImg(), type2.content_img, options);
			imageLoader.displayImage(af.getInfor().get(position).getAvatar(), type2.fabu_img, options);
			//打赏
			type2.give_money.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					giveMoney(position);
				}
			});
			// 关注
			type2.guanzhu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"1".equals(af.getInfor().get(position).getFocus_flag())) {
						guanZhu(position);
					}
				}
			});

			// 点赞
			final TYPE2 finalType2 = type2;
			type2.zan_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"2".equals(finalType2.zan_img.getTag())) {
						clickZan(position);
					}
				}
			});
			type2.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Find_add_discuss.class);
					intent.putExtra("newid", af.getInfor().get(position).getId());
					context.startActivity(intent);
				}
			});
			break;

		case TYPE_3:
			type3.zan.setText(af.getInfor().get(position).getLike());
			type3.discuss_count.setText(af.getInfor().get(position).getContent_num());
			type3.fabu_name.setText(af.getInfor().get(position).getNickname());
			type3.content_text.setText(af.getInfor().get(position).getContent());
			String time2 = TimeTo.LongToString(af.getInfor().get(position).getTime());
			type3.fabu_time.setText(time2);
			FindAdapter2.resetGuanzhu(type3.guanzhu, type3.guanzhu_text, type3.guanzhu_bg);
			if ("1".equals(af.getInfor().get(position).getFocus_flag())) {
				type3.guanzhu.setText("已关注");
				type3.guanzhu.setClickable(false);
				type3.guanzhu.setBackgroundColor(Color.parseColor("#808080"));
			}
			if ("1".equals(af.getInfor().get(position).getLike_focus())) {
				type3.zan_img.setImageResource(R.mipmap.zaned);
				type3.zan_img.setClickable(false);
				type3.zan_img.setTag("2");
			} else {
				type3.zan_img.setImageResource(R.mipmap.zan);
				type3.zan_img.setClickable(true);
				type3.zan_img.setTag("1");
			}
			// Each bind builds a new ImageAdapter from the image count, the row position and the
			// whole feed, and replaces the grid's previous adapter.
			ia = new ImageAdapter(context, af.getInfor().get(position)
					.getImg_total().size(), position, af);
			type3.more_content_img.setAdapter(ia);
			// The avatar in multi-image rows uses its own options, with the launcher icon while
			// loading and on failure.
			DisplayImageOptions options1 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher) // resource or
																// drawable
					.showImageOnFail(R.drawable.ic_launcher) // resource or
																// drawable
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.displayImage(af.getInfor().get(position).getAvatar(),
					type3.fabu_img, options1);
			if (User.username.equals(af.getInfor().get(position).getUsername())) {
				type3.guanzhu.setVisibility(View.GONE);
			}
			//打赏
			type3.give_money.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					giveMoney(position);
				}
			});
			// 关注
			type3.guanzhu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"1".equals(af.getInfor().get(position).getFocus_flag())) {
						guanZhu(position);
					}
				}
			});

			// 点赞
			final TYPE3 finalType3 = type3;
			type3.zan_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"2".equals(finalType3.zan_img.getTag())) {
						clickZan(position);
					}
				}
			});
			type3.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Find_add_discuss.class);
					intent.putExtra("newid", af.getInfor().get(position).getId());
					context.startActivity(intent);
				}
			});
			// The grid's item listener is replaced on every bind, so a recycled grid opens the
			// images of the post now at position.
			type3.more_content_img
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							// Every image URL of the post is passed, in order, whatever cell pos was
							// tapped.
							imageUrls = new ArrayList<String>();
							imageUrls.clear();
							for (int i = 0; i < af.getInfor().get(position)
									.getImg_total().size(); i++) {
								imageUrls.add(af.getInfor().get(position)
										.getImg_total().get(i).getImg()
										+ "");
							}
							Intent intent = new Intent(context, Pic_look.class);
							intent.putExtra("image_urls", imageUrls);
							context.startActivity(intent);
						}
					});
			break;
		default:
			break;
		}
		// The returned row is either newly inflated or the recycled convertView.
		return v;
	}
	/**
	 * Sends a reward request for the post's author. The network check runs on the calling thread;
	 * if it fails, only a toast is shown and no thread starts.
	 */
	private void giveMoney(final int position) {
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (!isNet) {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The sender's username comes from the "xccm" preferences and is empty if none
					// is stored.
					sp = context.getSharedPreferences("xccm",
							Context.MODE_PRIVATE);
					String sp_username = sp.getString("username", "");
					// The form carries the sender, the post id and the author's username as the
					// receiver.
					RequestBody formBody = new FormEncodingBuilder()
							.add("username", sp_username)
							.add("newid", af.getInfor().get(position).getId())
							.add("give_username", af.getInfor().get(position).getUsername())
							.build();
					Request request = new Request.Builder()
							.url(Url.give_money).post(formBody).build();
					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply closes the body and throws, landing in the IOException
						// catch below, so no message is sent and only a stack trace is printed.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);
						}
						String msg1 = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg1);
							// A JSON status of true sends message 3 and false sends 4, each shown
							// as a toast by the handler; a body that is not JSON with a boolean
							// "status" is only logged.
							if(jo.getBoolean("status")){
                                handler.sendEmptyMessage(3);
							}else{
								handler.sendEmptyMessage(4);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Created without a looper argument, it runs on the looper of the thread that builds the
	 * adapter, so worker threads update views through its messages. Messages 1 and 2 carry the
	 * post position in obj.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The follow success message carries the adapter position as a boxed Integer.
				int position = (Integer) msg.obj;
				if (mfriends_dongtai != null) {
					int visiblePosition = mfriends_dongtai.getFirstVisiblePosition();
					// Child indexes count from the first visible row: position 7 with first
					// visible 5 gives child 2. A row that is off screen gives null and only the
					// model is updated.
					View view = mfriends_dongtai.getChildAt(position - visiblePosition);
					if (view != null) {
						TextView txt = (TextView) view.findViewById(R.id.guanzhu);
						txt.setText("已关注");
						txt.setClickable(false);
						txt.setBackgroundColor(Color.parseColor("#808080"));
					}
					// The flag is kept so a rebind of this post still shows it as followed.
					af.getInfor().get(position).setFocus_flag("1");
					Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				int position2 = (Integer) msg.obj;
				if (mfriends_dongtai != null) {
					int visiblePosition = mfriends_dongtai.getFirstVisiblePosition();
					View view = mfriends_dongtai.getChildAt(position2 - visiblePosition);
					if (view != null) {
						final ImageView zan = (ImageView) view.findViewById(R.id.zan_img);
						zan.setImageResource(R.mipmap.zaned);
						final TextView zan_count = (TextView) view.findViewById(R.id.zan);
						// The visible count text is parsed and raised by one, so "12" becomes
						// "13".
						int zan_c = Integer.parseInt(zan_count.getText().toString());
						zan_c++;
						zan_count.setText(zan_c + "");
						zan.setTag("2");
					}
					// The like and the raised count are kept so a rebind of this post still shows
					// them, and the tag stops a repeat like.
					af.getInfor().get(position2).setLike_focus("1");
					// The stored like count is a string: "12" parses to 12, adding 1 gives 13, and
					// concatenating with "" stores "13".
					af.getInfor().get(position2).setLike(Integer.parseInt(af.getInfor().get(position2).getLike()) + 1 + "");
				}
				break;
			case 3:
				Toast.makeText(context, "成功打赏10积分", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Sends a like for the post, naming the current user from the "xccm" preferences as
	 * focus_username.
	 */
	private void clickZan(final int position) {
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (!isNet) {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					sp = context.getSharedPreferences("xccm",
							Context.MODE_PRIVATE);
					String sp_username = sp.getString("username", "");
					RequestBody formBody = new FormEncodingBuilder()
							.add("focus_username", sp_username)
							.add("newid", af.getInfor().get(position).getId())
							.build();
					Request request = new Request.Builder().url(Url.like)
							.post(formBody).build();
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);
						}
						String msg1 = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg1);
							// Only a true status reaches the handler, as message 2; a false
							// status, a failed call or a parse error changes nothing on screen.
							if (jo.getBoolean("status")) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = position;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Sends a follow request for the post's author; a success arrives as message 1 and marks the
	 * row as followed.
	 */
	private void guanZhu(final int position) {
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (!isNet) {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// The follower comes from the static User.username here, not from the stored
					// preferences that the like and reward requests read.
					RequestBody formBody = new FormEncodingBuilder()
							.add("this", User.username)
							.add("newid", af.getInfor().get(position).getId())
							.add("focus", af.getInfor().get(position).getUsername())
							.build();
					Request request = new Request.Builder().url(Url.focus).post(formBody).build();
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code "+ response);
						}
						String msg1 = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg1);
							if (jo.getBoolean("status")) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = position;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
