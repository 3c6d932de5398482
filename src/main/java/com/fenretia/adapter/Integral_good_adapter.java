/*
 * Shows a list of goods that can be bought with points and runs the exchange when a row's button
 * is tapped. getView fills each recycled row from the model list ig, loading the picture through
 * the shared ImageLoader. A tap compares User.score with the item's consume, then exchage either
 * opens Good_DUihuan for type "2" or posts the stored username and item id to Url.integral on a
 * worker thread. The worker reports back only through handler messages 1, 2 or 3, which show
 * toasts and, on success, send a broadcast.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Good_DUihuan;
import com.fenretia.model.Integral_good;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Integral_good_adapter extends BaseAdapter {
    private Context context;
    /**
     * One client serves every exchange request made by this adapter.
     */
    OkHttpClient client = new OkHttpClient();
    private SharedPreferences sp;
    private JSONObject jo = new JSONObject();
    private DisplayImageOptions options;
    /**
     * getCount, getView, exchage and handler all index this list by row position, so handler reads
     * whatever entry sits at the captured position when the reply arrives.
     */
    Integral_good ig;
    private ImageLoader imageLoader;

    public Integral_good_adapter(Context context, Integral_good ig) {
        this.context = context;
        this.ig = ig;
        imageLoader = ImageLoader.getInstance();
        // While loading, the stub drawable shows. A null or empty URI shows the empty drawable,
        // and a failed load shows the error drawable. Images are cached in memory and on disk, and
        // RGB_565 stores two bytes per pixel with no alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return ig.getInfor().size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHold viewHold;
        // A new row is inflated and its views are looked up once, then cached in the tag. A
        // recycled row skips both steps and reuses the cached holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_integral_good, null);
            viewHold = new ViewHold();

            viewHold.img = (ImageView) convertView.findViewById(R.id.img);

            viewHold.integral_good_name = (TextView) convertView.findViewById(R.id.integral_good_name);
            viewHold.rmb = (TextView) convertView.findViewById(R.id.rmb);

            viewHold.need_integral = (TextView) convertView.findViewById(R.id.need_integral);


            viewHold.exchange = (TextView) convertView.findViewById(R.id.exchange);


            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.integral_good_name.setText(ig.getInfor().get(position).getGood_name());

        // The price must parse as a number, or getView throws NumberFormatException.
        String price = ig.getInfor().get(position).getPrice();

        double priceValue = Double.parseDouble(price);
        // The cast truncates toward zero, so "12.99" is shown as 12 and "0.5" as 0.
        int wholePrice = (int) priceValue;

        viewHold.rmb.setText(wholePrice + "");
        viewHold.need_integral.setText(ig.getInfor().get(position).getConsume());
        imageLoader.displayImage(ig.getInfor().get(position).getIntegral_img(), viewHold.img, options);
        // The listener is replaced on every bind so that a recycled row acts on the position it
        // now shows, not the one it was first built for.
        viewHold.exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A score under the item's consume only shows a toast and sends nothing. The same
                // amount is reported in the success broadcast.
                if (Integer.parseInt(User.score) < Double.parseDouble(String.valueOf(ig.getInfor().get(position).getConsume()))) {
                    Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
                } else {
                    // An equal score passes. With score "50" and consume "50", 50 < 50.0 is false
                    // and the exchange goes ahead.
                    exchage(ig.getInfor().get(position).getId(), position, ig.getInfor().get(position).getType());

                }

            }
        });
        return convertView;
    }

    /**
     * Type "2" only starts a screen and never touches the network, while every other type needs a
     * connection and a server reply.
     */
    private void exchage(String id, final int position, final String type) {
        if (type.equals("2")) {

            // The row's image URL, name, id and consume go to Good_DUihuan as extras.
            Intent it = new Intent(context, Good_DUihuan.class);
            it.putExtra("pic", ig.getInfor().get(position).getIntegral_img());
            it.putExtra("name", ig.getInfor().get(position).getGood_name());
            it.putExtra("id", ig.getInfor().get(position).getId());
            it.putExtra("consume", ig.getInfor().get(position).getConsume());
            context.startActivity(it);
        } else {
            // Without a connection, only the toast below is shown and no request is built.
            boolean isNet = InternetUtil.isNetworkConnected(context);
            if (isNet) {
                sp = context.getSharedPreferences("xccm", Context.MODE_PRIVATE);
                // If no username is stored, an empty string is sent in the form.
                String sp_username = sp.getString("username", "");

                RequestBody formBody = new FormEncodingBuilder()
                        .add("username", sp_username)
                        .add("integral_id", id)
                        .build();
                final Request request = new Request.Builder()

                        .url(Url.integral)
                        .post(formBody)

                        .build();

                // The blocking execute call must stay off the main thread. Toasts and the
                // broadcast need the handler's thread, so every outcome is passed back as a
                // message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Response response = client.newCall(request).execute();
                            // A non-2xx reply, or a body that is not JSON, shows a failure toast
                            // through handler.
                            if (!response.isSuccessful()) {
                                // The body is closed before throwing so that the connection is
                                // released.
                                response.body().close();
                                throw new IOException("Unexpected code " + response);
                            }
                            String msg;
                            msg = response.body().string();
                            try {
                                // jo is local to this call and is handed in the message to the
                                // case 2 branch of handler, which reads its "msg".
                                JSONObject jo = new JSONObject(msg);
                                // If "status" is missing or not a boolean, getBoolean throws
                                // JSONException, which ends in message 3.
                                if (jo.getBoolean("status")) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    Message meag = new Message();
                                    // Position and type travel as strings under the keys "postion"
                                    // and "type", and handler case 1 reads them back under the
                                    // same keys.
                                    map.put("postion", "" + position);
                                    map.put("type", "" + type);
                                    meag.obj = map;
                                    meag.what = 1;
                                    handler.sendMessage(meag);
                                } else {
                                    // obtainMessage takes a pooled Message with what set to 2 and
                                    // obj set to the parsed reply.
                                    handler.sendMessage(handler.obtainMessage(2, jo));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(3);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(3);
                        }

                    }
                }).start();
            } else {
                Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * the adapter must be built on a thread with a looper, normally the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Only the success branch sends what 1, and it always puts a map in obj, so
                    // this cast holds.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String postion = map.get("postion");
                    String type = map.get("type");

                    // This turns the position string back into an int. For example, "3" reads
                    // entry 3 of the current list.
                    int ig_postion = Integer.parseInt(postion);

                    // The broadcast tells listeners of "com.fenretia.integral2" how many points were
                    // spent.
                    Intent it = new Intent("com.fenretia.integral2");
                    // The points reported come from the local list entry, not from the server
                    // reply.
                    it.putExtra("fen", String.valueOf(ig.getInfor().get(ig_postion).getConsume()));
                    context.sendBroadcast(it);

                    Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    try {
                        // If the reply has no "msg", the JSONException is only printed and no
                        // toast appears.
                        Toast.makeText(context, ((JSONObject) msg.obj).getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 3:
                    Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Caches one row's views so that getView does not repeat findViewById on recycled rows.
     */
    private static class ViewHold {
        private ImageView img;
        private TextView integral_good_name;
        private TextView need_integral;
        private TextView rmb;
        private TextView exchange;
    }
}
