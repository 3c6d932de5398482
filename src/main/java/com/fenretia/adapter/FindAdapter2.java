/*
 * Binds a list of posts from a New_Find model into a ListView, using one of three row layouts
 * chosen by the post's image count: none, one, or several shown in a grid. getView inflates a row
 * or reuses a recycled one, then fills in author, time, text, like and comment counts and avatar.
 * It also resets the follow button and sets listeners for like, follow, reward, comment and image
 * viewing. Like, follow and reward each post a form on a new thread through the shared
 * OkHttpClient and report success to the handler. The handler patches the visible row found
 * through the ListView and updates the model, so later rebinds show the same state. Every lookup
 * indexes newFind.getInfor().getFind_total() by list position, so that list must not change order
 * while requests are in flight.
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
import com.fenretia.model.New_Find;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.TimeTo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are tagged with a TYPE1, TYPE2 or TYPE3 holder matching their layout, and all click
 * handling works from the position captured when the row was last bound.
 */
public class FindAdapter2 extends BaseAdapter {
	Context context;
	New_Find newFind;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	/**
	 * The list this adapter feeds; the handler uses it to find the on-screen row for a position,
	 * and when it is null the handler skips both the row patch and the model update.
	 */
	private ListView mfriends_dongtai;
	private SharedPreferences sp;
	private ImageAdapter2 imageAdapter;
	private final int PLAY = 0;
	private final int PAUSE = 1;
	private final int COMPLETE = 2;
	ArrayList<String> imageUrls;
	private int state;
	private boolean isFirst = true;
	/**
	 * One client is shared by the reward, like and follow requests, each run on its own worker
	 * thread.
	 */
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int TYPE_4 = 3;

	public FindAdapter2(Context _context, New_Find newFind, ListView friends_dongtai) {
		this.newFind = newFind;
		this.context = _context;
		this.mfriends_dongtai = friends_dongtai;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Shows a stub while loading, an empty image for a null or empty URI and an error image on
		// failure, caching in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The row count comes straight from the model list, which is the same list the handler
		// indexes by position.
		return newFind.getInfor().getFind_total().size();
	}

	@Override
	public Object getItem(int position) {
		return newFind.getInfor().getFind_total().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id, so ids follow position rather than the post.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Three types match the three values getItemViewType returns (0, 1, 2); ListView needs
		// every returned type to be below this count to recycle rows by type.
		return 3;
	}

	// Layout type by image count: none, a single image, or several images
	@Override
	public int getItemViewType(int position) {
		// A null or empty image list gives TYPE_1, exactly one image gives TYPE_2, and any larger
		// count, for example 5, gives TYPE_3.
		if (newFind.getInfor().getFind_total().get(position).getImg_total() == null
				|| newFind.getInfor().getFind_total().get(position).getImg_total().size() == 0) {
			return TYPE_1;
		}
		if (newFind.getInfor().getFind_total().get(position).getImg_total().size() == 1) {
			return TYPE_2;
		} else {
			return TYPE_3;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching view_type is set; the other two stay null and are never touched
		// in the bind switch below.
		View v = null;
		TYPE1 type1 = null;
		TYPE2 type2 = null;
		TYPE3 type3 = null;
		int view_type = getItemViewType(position);
		// A fresh row: inflate the layout for this type, look up its child views once and store
		// them in a holder as the row's tag.
		if (convertView == null) {
			switch (view_type) {
			case TYPE_1:
				type1 = new TYPE1();
				v = inflater.inflate(R.layout.item_none_pic, null);
				type1.fabu_img = (ImageView) v.findViewById(R.id.img);
				type1.fabu_name = (TextView) v.findViewById(R.id.fabu_name);
				type1.fabu_time = (TextView) v.findViewById(R.id.fabu_time);
				type1.content_text = (TextView) v.findViewById(R.id.content_text);
				type1.give_money = (ImageView) v.findViewById(R.id.give_money);
				type1.discuss_count = (TextView) v.findViewById(R.id.discuss_count);
				type1.zan = (TextView) v.findViewById(R.id.zan);
				type1.guanzhu = (TextView) v.findViewById(R.id.guanzhu);
				// The follow button's text and background are captured once, at inflate time, so
				// resetGuanzhu can restore them whenever the row is recycled.
				type1.guanzhu_text = type1.guanzhu.getText();
				// A ConstantState is kept instead of the Drawable so each restore can build a new
				// drawable from it; a null background stays null.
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
				type2.content_text = (TextView) v.findViewById(R.id.content_text);
				type2.give_money = (ImageView) v.findViewById(R.id.give_money);
				type2.discuss_count = (TextView) v.findViewById(R.id.discuss_count);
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
			default:
				break;
			}
		} else {
			// A recycled row: ListView hands back only views of the same type as this position, so
			// the tag cast matches the layout.
			switch (view_type) {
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
			default:
				break;
			}
		}
		switch (view_type) {
		case TYPE_1:
			String likeNum;
			// Counts are the list sizes as text, for example 3 likes gives "3" and an empty list
			// gives "0"; the handler later parses this text back to a number.
			if (newFind.getInfor().getFind_total().get(position).getLike_list().size() <= 0) {
				likeNum = "0";
			} else {
				likeNum = newFind.getInfor().getFind_total().get(position).getLike_list().size() + "";
			}
			String discussNum;
			if (newFind.getInfor().getFind_total().get(position).getContent_list().size() <= 0) {
				discussNum = "0";
			} else {
				discussNum = newFind.getInfor().getFind_total().get(position).getContent_list().size() + "";
			}
			type1.zan.setText(likeNum);
			type1.discuss_count.setText(discussNum);
			String time = TimeTo.LongToString(newFind.getInfor().getFind_total().get(position)
					.getTime());
			type1.fabu_name
					.setText(newFind.getInfor().getFind_total().get(position).getNickname());
			type1.fabu_time.setText(time);
			// Reset before applying the follow flag, because a recycled row may still show the
			// previous post's followed look or be hidden as the user's own post.
			resetGuanzhu(type1.guanzhu, type1.guanzhu_text, type1.guanzhu_bg);
			// Only the string "1" means followed; a null or other flag leaves the reset button as
			// it is.
			if ("1".equals(newFind.getInfor().getFind_total().get(position).getFocus_flag())) {
				type1.guanzhu.setText("已关注");
				type1.guanzhu.setClickable(false);
				type1.guanzhu.setBackgroundColor(Color.parseColor("#808080"));
			}
			String like_f = newFind.getInfor().getFind_total().get(position).getLike_focus();
			// The tag records the like state for the click listener: "2" means already liked and
			// "1" means not yet.
			if ("1".equals(like_f)) {
				type1.zan_img.setImageResource(R.mipmap.zaned);
				type1.zan_img.setClickable(false);
				type1.zan_img.setTag("2");
			} else {
				type1.zan_img.setImageResource(R.mipmap.zan);
				type1.zan_img.setClickable(true);
				type1.zan_img.setTag("1");
			}
			type1.content_text.setText(newFind.getInfor().getFind_total().get(position)
					.getContent());
			imageLoader.displayImage(newFind.getInfor().getFind_total().get(position).getAvatar(),
					type1.fabu_img, options);
			// Listeners are replaced on every bind, so a recycled row always acts on the position
			// it was last bound to.
			final int pos = position;
			final TYPE1 finalType1 = type1;
			type1.zan_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Setting a click listener makes a view clickable again, so this tag check,
					// not setClickable(false), is what stops a second like request.
					if (finalType1.zan_img.getTag().equals("2")) {

					} else {
						clickZan(pos);
					}
				}
			});
			type1.guanzhu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The flag is read at click time, so once the handler has marked a follow as
					// done, further taps send nothing.
					if (!"1".equals(newFind.getInfor().getFind_total().get(pos).getFocus_flag())) {
						guanZhu(pos);
					}
				}
			});
			type1.give_money.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					giveMoney(pos);
				}
			});
			type1.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The comment screen receives the post id under the "newid" extra.
					Intent intent = new Intent(context, Find_add_discuss.class);
					intent.putExtra("newid", newFind.getInfor().getFind_total().get(pos).getId());
					context.startActivity(intent);
				}
			});
			// The follow button is hidden on the user's own posts; User.username must be non-null
			// here because equals is called on it.
			if (User.username.equals(newFind.getInfor().getFind_total().get(pos).getUsername())) {
				type1.guanzhu.setVisibility(View.GONE);
			}
			break;
		case TYPE_2:
			String likeNum1;
			if (newFind.getInfor().getFind_total().get(position).getLike_list().size() <= 0) {
				likeNum1 = "0";
			} else {
				likeNum1 = newFind.getInfor().getFind_total().get(position).getLike_list().size() + "";
			}
			// Same count rule as the like count: list size as text, "0" when empty.
			String discussNum1 = newFind.getInfor().getFind_total().get(position).getContent_list()
					.size() <= 0 ? "0"
					: newFind.getInfor().getFind_total().get(position).getContent_list().size()
							+ "";
			type2.zan.setText(likeNum1);
			type2.discuss_count.setText(discussNum1);
			String time2 = TimeTo.LongToString(newFind.getInfor().getFind_total().get(position)
					.getTime());
			type2.fabu_time.setText(time2);
			type2.fabu_name
					.setText(newFind.getInfor().getFind_total().get(position).getNickname());
			type2.content_text.setText(newFind.getInfor().getFind_total().get(position)
					.getContent());
			resetGuanzhu(type2.guanzhu, type2.guanzhu_text, type2.guanzhu_bg);
			if ("1".equals((newFind.getInfor().getFind_total().get(position).getFocus_flag()))) {
				type2.guanzhu.setText("已关注");
				type2.guanzhu.setClickable(false);
				type2.guanzhu.setBackgroundColor(Color.parseColor("#808080"));
			}
			if ("1".equals((newFind.getInfor().getFind_total().get(position)).getLike_focus())) {
				type2.zan_img.setImageResource(R.mipmap.zaned);
				type2.zan_img.setClickable(false);
				type2.zan_img.setTag("2");
			} else {
				type2.zan_img.setImageResource(R.mipmap.zan);
				type2.zan_img.setClickable(true);
				type2.zan_img.setTag("1");
			}
			final int pos2 = position;
			type2.content_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The single image is wrapped in a one-element list and sent under the same
					// "image_urls" key as the grid case, so the viewer always gets a list.
					imageUrls = new ArrayList<String>();
					imageUrls.clear();
					imageUrls.add(newFind.getInfor().getFind_total().get(pos2).getImg_total().get(0).getImg());
					Intent intent = new Intent(context, Pic_look.class);
					intent.putExtra("image_urls", imageUrls);
					context.startActivity(intent);
				}
			});
			if (User.username.equals((newFind.getInfor().getFind_total().get(pos2)).getUsername())) {
				type2.guanzhu.setVisibility(View.GONE);
			}
			// TYPE_2 guarantees exactly one image, so index 0 is always present here.
			imageLoader.displayImage(newFind.getInfor().getFind_total().get(position).getImg_total().get(0).getImg(),
					type2.content_img, options);
			imageLoader.displayImage(newFind.getInfor().getFind_total().get(position).getAvatar(), type2.fabu_img, options);
			type2.give_money.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					giveMoney(pos2);
				}
			});
			type2.guanzhu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!"1".equals(newFind.getInfor().getFind_total().get(pos2).getFocus_flag())) {
						guanZhu(pos2);
					}
				}
			});
			final TYPE2 finalType2 = type2;
			type2.zan_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (finalType2.zan_img.getTag().equals("2")) {

					} else {
						clickZan(pos2);
					}
				}
			});
			type2.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, Find_add_discuss.class);
					intent.putExtra("newid", newFind.getInfor().getFind_total().get(pos2).getId());
					context.startActivity(intent);
				}
			});
			break;
		case TYPE_3:
			String likeNum2;
			if (newFind.getInfor().getFind_total().get(position).getLike_list().size() <= 0) {
				likeNum2 = "0";
			} else {
				likeNum2 = newFind.getInfor().getFind_total().get(position).getLike_list().size() + "";
			}
			String discussNum2 = newFind.getInfor().getFind_total().get(position).getContent_list()
					.size() <= 0 ? "0"
					: newFind.getInfor().getFind_total().get(position).getContent_list().size()
							+ "";
			type3.zan.setText(likeNum2);
			type3.discuss_count.setText(discussNum2);
			type3.fabu_name
					.setText(newFind.getInfor().getFind_total().get(position).getNickname());
			type3.content_text.setText(newFind.getInfor().getFind_total().get(position)
					.getContent());
			String time3 = TimeTo.LongToString(newFind.getInfor().getFind_total().get(position)
					.getTime());
			type3.fabu_time.setText(time3);
			resetGuanzhu(type3.guanzhu, type3.guanzhu_text, type3.guanzhu_bg);
			if ("1".equals((newFind.getInfor().getFind_total().get(position)).getFocus_flag())) {
				type3.guanzhu.setText("已关注");
				type3.guanzhu.setClickable(false);
				type3.guanzhu.setBackgroundColor(Color.parseColor("#808080"));
			}
			if ("1".equals((newFind.getInfor().getFind_total().get(position)).getLike_focus())) {
				type3.zan_img.setImageResource(R.mipmap.zaned);
				type3.zan_img.setClickable(false);
				type3.zan_img.setTag("2");
			} else {
				type3.zan_img.setImageResource(R.mipmap.zan);
				type3.zan_img.setClickable(true);
				type3.zan_img.setTag("1");
			}
			// A new grid adapter is built on every bind from the post's image count, its position
			// and the model, and replaces the one from the row's previous post.
			imageAdapter = new ImageAdapter2(context, newFind.getInfor().getFind_total().get(position).getImg_total().size(),
					position, newFind);
			type3.more_content_img.setAdapter(imageAdapter);
			// Avatars in multi-image rows use the launcher icon both while loading and on failure,
			// and this builder sets no empty-URI image.
			DisplayImageOptions options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.displayImage(newFind.getInfor().getFind_total().get(position).getAvatar(), type3.fabu_img, options1);
			// As in the other layouts, the follow button is hidden when the post belongs to the
			// current user.
			if (User.username.equals((newFind.getInfor().getFind_total().get(position)).getUsername())) {
				type3.guanzhu.setVisibility(View.GONE);
			}
			final int pos3 = position;
			type3.give_money.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					giveMoney(pos3);
				}
			});
			type3.guanzhu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!"1".equals(newFind.getInfor().getFind_total().get(pos3).getFocus_flag())) {
						guanZhu(pos3);
					}
				}
			});
			final TYPE3 finalType3 = type3;
			type3.zan_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (finalType3.zan_img.getTag().equals("2")) {

					} else {
						clickZan(pos3);
					}
				}
			});
			type3.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, Find_add_discuss.class);
					intent.putExtra("newid", newFind.getInfor().getFind_total().get(pos3).getId());
					context.startActivity(intent);
				}
			});
			// Whichever grid cell is tapped, the viewer receives every image URL of the post, in
			// list order.
			type3.more_content_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
					imageUrls = new ArrayList<String>();
					imageUrls.clear();
					for (int i = 0; i < newFind.getInfor().getFind_total().get(pos3).getImg_total().size(); i++) {
						imageUrls.add(newFind.getInfor().getFind_total().get(pos3).getImg_total().get(i).getImg() + "");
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
		// v is always set here because getItemViewType only returns the three handled types.
		return v;
	}

	/**
	 * Restores the follow button to its inflated state: original text, a fresh copy of the
	 * original background, clickable and visible. getView then applies the followed look or hides
	 * the button for the current post.
	 */
	static void resetGuanzhu(TextView guanzhu, CharSequence text, Drawable.ConstantState bg) {
		guanzhu.setText(text);
		guanzhu.setClickable(true);
		guanzhu.setBackgroundDrawable(bg == null ? null : bg.newDrawable());
		guanzhu.setVisibility(View.VISIBLE);
	}

	/**
	 * Holder for rows without images; it stores the child views and the follow button's original
	 * look, and is kept as the row's tag.
	 */
	private static class TYPE1 {
		private CharSequence guanzhu_text;
		private Drawable.ConstantState guanzhu_bg;
		private ImageView fabu_img;
		private TextView fabu_name;
		private TextView fabu_time;
		private TextView guanzhu;
		private TextView content_text;
		private ImageView content_img;
		private ImageView give_money;
		private ImageView zan_img;
		private TextView zan;
		private TextView discuss_count;
		private ImageView discuss;
	}

	/**
	 * Holder for rows with one image; content_img shows that image and opens the viewer.
	 */
	private static class TYPE2 {
		private CharSequence guanzhu_text;
		private Drawable.ConstantState guanzhu_bg;
		private ImageView fabu_img;
		private TextView fabu_name;
		private TextView fabu_time;
		private TextView guanzhu;
		private TextView content_text;
		private ImageView content_img;
		private ImageView give_money;
		private ImageView zan_img;
		private TextView zan;
		private TextView discuss_count;
		private ImageView discuss;
	}

	/**
	 * Holder for rows with several images, which are shown in a MyGridView.
	 */
	private static class TYPE3 {
		private CharSequence guanzhu_text;
		private Drawable.ConstantState guanzhu_bg;
		private ImageView fabu_img;
		private TextView fabu_name;
		private TextView fabu_time;
		private TextView guanzhu;
		private TextView content_text;
		private MyGridView more_content_img;
		private ImageView give_money;
		private ImageView zan_img;
		private TextView zan;
		private TextView discuss_count;
		private ImageView discuss;
	}

	/**
	 * Sends a reward for the post at position when a network is available, otherwise shows a toast
	 * at once. The request runs on a new thread and reports back to the handler with what 3 on
	 * success or 4 on refusal.
	 */
	private void giveMoney(int position) {
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (isNet) {
			final int final_position = position;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The sender's name is read from shared preferences on the worker thread,
					// defaulting to an empty string.
					sp = context.getSharedPreferences("xccm", Context.MODE_PRIVATE);
					String sp_username = sp.getString("username", "");
					// The form carries the sender, the post id under "newid" and the post's author
					// under "give_username".
					RequestBody formBody = new FormEncodingBuilder().add("username", sp_username)
							.add("newid", newFind.getInfor().getFind_total().get(final_position).getId())
							.add("give_username", newFind.getInfor().getFind_total().get(final_position).getUsername()).build();
					Request request = new Request.Builder().url(Url.give_money).post(formBody).build();
					Response response = null;
					try {
						response = client.newCall(request).execute();
						// A non-2xx response closes the body and throws to the catch below, which
						// only prints the error, so the user sees no message.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg1 = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg1);
							// A true "status" sends what 3 and false sends what 4; a missing key
							// or invalid JSON throws JSONException, is printed, and no message is
							// sent.
							if (jo.getBoolean("status")) {
								handler.sendEmptyMessage(3);
							} else {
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
		} else {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Likes the post at position. On a true "status" it sends what 2 with the position boxed in
	 * obj. A false status, HTTP error or bad JSON only prints or does nothing, so the row stays
	 * unliked.
	 */
	private void clickZan(int position) {

		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (isNet) {
			final int final_position = position;
			new Thread(new Runnable() {
				@Override
				public void run() {
					sp = context.getSharedPreferences("xccm", Context.MODE_PRIVATE);
					String sp_username = sp.getString("username", "");
					// The liker's name is sent as "focus_username", read from shared preferences
					// with an empty default.
					RequestBody formBody = new FormEncodingBuilder().add("focus_username", sp_username)
							.add("newid", newFind.getInfor().getFind_total().get(final_position).getId()).build();
					Request request = new Request.Builder().url(Url.like).post(formBody).build();
					Response response = null;
					try {
						response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg1 = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg1);
							if (jo.getBoolean("status")) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = final_position;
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
		} else {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Follows the post's author. On a true "status" it sends what 1 with the position in obj; any
	 * failure is only printed. Unlike the other two requests, the follower name comes from
	 * User.username rather than shared preferences.
	 */
	private void guanZhu(int position) {
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (isNet) {
			final int final_position = position;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The form sends the follower as "this", the post id as "newid" and the author
					// to follow as "focus".
					RequestBody formBody = new FormEncodingBuilder().add("this", User.username)
							.add("newid", newFind.getInfor().getFind_total().get(final_position).getId())
							.add("focus", newFind.getInfor().getFind_total().get(final_position).getUsername()).build();
					Request request = new Request.Builder().url(Url.focus).post(formBody).build();
					Response response = null;
					try {
						response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg1 = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg1);
							if (jo.getBoolean("status")) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = final_position;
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
		} else {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	// 1: follow succeeded, 2: like succeeded, 3: reward sent, 4: not enough points
	Handler handler = new Handler() {
		// The Handler runs on the looper of the thread that built the adapter, so worker threads
		// send results here instead of touching views themselves.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The position comes back unboxed from obj. Its row index is position minus the
				// first visible position, for example 12 minus 10 gives child 2.
				int position = (int) msg.obj;
				if (mfriends_dongtai != null) {
					int visiblePosition = mfriends_dongtai.getFirstVisiblePosition();
					View row = mfriends_dongtai.getChildAt(position - visiblePosition);
					// A row that has scrolled off screen has no child at that index, so only the
					// model is updated and the next bind shows the change.
					if (row != null) {
						TextView txt = ((TextView) row.findViewById(R.id.guanzhu));
						txt.setText("已关注");
						txt.setClickable(false);
						txt.setBackgroundColor(Color.parseColor("#808080"));
					}
					// The flag is kept so a rebind of this post still shows it as followed.
					newFind.getInfor().getFind_total().get(position).setFocus_flag("1");
					Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				int position2 = (int) msg.obj;
				if (mfriends_dongtai != null) {
					// Same position-to-child mapping as for a follow; an off-screen row gets only
					// the model update.
					int visiblePosition = mfriends_dongtai.getFirstVisiblePosition();
					View itemView = mfriends_dongtai.getChildAt(position2 - visiblePosition);
					if (itemView != null) {
						ImageView zan_img = (ImageView) itemView.findViewById(R.id.zan_img);
						zan_img.setImageResource(R.mipmap.zaned);
						zan_img.setClickable(false);
						zan_img.setTag("2");
						TextView zan_count=(TextView)itemView.findViewById(R.id.zan);
						// The displayed count is parsed and increased, for example "3" becomes
						// "4"; getView always writes a number here, so the parse succeeds for rows
						// it has bound.
						int zan_c=Integer.parseInt(zan_count.getText().toString());
						zan_c++;
						zan_count.setText(zan_c+"");
					}
					// One item is added to the like list so its size, which getView shows as the
					// count, matches the increased number after a rebind, and the like flag marks
					// the post as liked.
					New_Find.Infor.Find_total.Like_list likeItem = new New_Find.Infor.Find_total.Like_list("h", "h");
					newFind.getInfor().getFind_total().get(position2).getLike_list().add(likeItem);
					newFind.getInfor().getFind_total().get(position2).setLike_focus("1");
				}
				break;
			case 3:
				// Reward reply with a true status.
				Toast.makeText(context, "成功打赏10积分", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// Reward reply with a false status.
				Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
}
