/*
 * Runs the splash screen, which either hands off to the first-run guide or shows a server-chosen
 * banner and then logs in automatically with stored credentials. When the guide is already done, a
 * worker thread fetches the banner description. Success goes to messageHandler as message 2, which
 * shows the cached image or downloads it first (message 3), then waits three seconds before
 * calling Login. Other banner failures go straight to Login through skipBanner. A successful login
 * copies the profile into the static User fields and sends message 1 to open MainActivity, while a
 * false status opens LoginActivity. The fields bannerImg, flag, jsonResponse and serversLoadTimes
 * are shared by the worker threads, the OkHttp callbacks, the message handler and the click
 * listeners.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.Bannerimg;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.model.UserInfor;
import com.fenretia.util.ImageFileCache;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
    private TextView skipTextView;
    private RelativeLayout rl_wel;
    /**
     * Rebuilt each time a banner is shown; its only job is to update the countdown label on
     * skipTextView once per second.
     */
    private MyCountDownTimer countDownTimer;
    private OkHttpClient client = new OkHttpClient();
    /**
     * Overwritten by both the banner reply and the login reply, from whichever thread receives
     * them.
     */
    private JSONObject jsonResponse = new JSONObject();
    /**
     * Stays true until the user taps the skip label or the banner. The delayed auto-login checks
     * it so that a screen that has already navigated away does not also log in.
     */
    private Boolean flag = true;
    private SharedPreferences prefs;
    UserInfor userInfor;
    Bitmap bitmapb;
    ImageFileCache imageCache;
    String password, username;
    /**
     * One counter serves both the banner retries and the login retries and is never reset, so
     * timeouts spent on the banner reduce the retries left for login.
     */
    private int serversLoadTimes = 0;
    /**
     * Created while the activity is constructed on the main thread, so its posted runnables run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Written by the banner worker thread before message 2 is sent. Cases 2 and 3 and the banner
     * click listeners read only entry 0 of its list.
     */
    Bannerimg bannerImg;
    /**
     * Used for App Indexing, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));

        // Window features must be requested before any setContentView call, which is why this runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // An empty string means no credentials were saved. The click listeners in messageHandler
        // test username against "" for exactly that case.
        prefs = getSharedPreferences("xccm", MODE_PRIVATE);
          /* 读取用户名、密码 */
        password = prefs.getString("password", "");
        username = prefs.getString("username", "");

        imageCache = new ImageFileCache(this);


        // Whether the guide still has to be shown
        boolean isGuide = prefs.getBoolean("isguide", true);
        // The flag defaults to true, so a fresh install always goes to GuideView. This screen
        // finishes so that Back does not return to it. Nothing here sets the flag to false.
        if (isGuide) {
            Intent intent = new Intent(this, GuideView.class);
            startActivity(intent);
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The layout must be in place before getBg, because messageHandler case 2 looks up
            // rl_wel and textView1 in it.
            setContentView(R.layout.welcome_layout);
            getBg();
        }


        // Built in both branches because onStart and onStop use client2 even when the guide branch
        // has already called finish.
        client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    //获取图片
    private void getBg() {
        // With no network the method only shows a toast. Neither the banner nor the login starts,
        // so the screen stays as it is.
        boolean isNet = InternetUtil.isNetworkConnected(this);
        if (isNet) {
            // The banner endpoint takes a POST with no form fields.
            RequestBody formBody = new FormEncodingBuilder()
                    .build();
            final Request request = new Request.Builder()
                    .url(Url.bannerimg)
                    .post(formBody)
                    .build();

            // execute() blocks, so the call runs on a new thread rather than the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        // A non-2xx reply closes the body and throws a plain IOException. That
                        // exception is not a SocketTimeoutException, so the catch below sends it
                        // to skipBanner.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        } else {


                            String msg = response.body().string();

                            try {
                                jsonResponse = new JSONObject(msg);
                                // getBoolean throws JSONException when "status" is missing or not
                                // a boolean, and that path also ends in skipBanner.
                                Boolean statues = jsonResponse.getBoolean("status");
                                if (statues) {
                                    Gson gson = new Gson();
                                    // Gson parses the same text into Bannerimg. Message 2 then
                                    // continues on the main thread, where the views can be
                                    // touched.
                                    bannerImg = gson.fromJson(msg, Bannerimg.class);
                                    messageHandler.sendEmptyMessage(2);
                                } else {
                                    skipBanner();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                skipBanner();
                            }
                        }
                    } catch (IOException e) {
                        // Each timeout calls getBg again, which rechecks the network and starts a
                        // fresh thread. With the counter starting at 0, values 0 to 4 allow five
                        // retries, and a sixth timeout falls through to skipBanner.
                        if (e instanceof SocketTimeoutException && serversLoadTimes < 5) {
                            serversLoadTimes++;
                            try {
                                getBg();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            e.printStackTrace();
                            skipBanner();
                        }
                    }
                }
            }).start();
        } else {
            Toast.makeText(WelcomeActivity.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the login to the main-thread handler so that Login's Toast and its network check run
     * on the UI thread and not on the banner worker thread.
     */
    private void skipBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Login(password, username);
            }
        });
    }

    /**
     * The argument order is password first, then username. The form always sends type "2". enqueue
     * is already asynchronous, so the wrapping thread only queues the call and ends.
     */
    private void Login(final String password, final String username) {
        boolean isNet = InternetUtil.isNetworkConnected(this);
        if (isNet) {
            RequestBody formBody = new FormEncodingBuilder()
                    .add("username", username)
                    .add("password", password)
                    .add("type", "2")
                    .build();
            final Request request = new Request.Builder()
                    .url(Url.login)
                    .post(formBody)
                    .build();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // OkHttp invokes these callbacks on its own threads, which is why the
                        // results reach the UI through messageHandler or runOnUiThread.
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                // A timeout re-enqueues the same request with this same callback.
                                // Other failures call Login again.
                                if (e instanceof SocketTimeoutException && serversLoadTimes < 5) {
                                    serversLoadTimes++;
                                    client.newCall(request).enqueue(this);
                                } else {
                                    e.printStackTrace();
                                    // Post-increment compares the old value. For example, 4 passes
                                    // and becomes 5, while 5 fails and becomes 6. After that
                                    // nothing further happens and the screen stays up.
                                    if (serversLoadTimes++ < 5)
                                        Login(password, username);
                                }

                            }

                            @Override
                            public void onResponse(Response response) throws IOException {

                                // The HTTP status is not checked here. The body is read as text
                                // and judged only by its "status" field.
                                String msg = response.body().string();
                                try {
                                    jsonResponse = new JSONObject(msg);
                                    Boolean statues = jsonResponse.getBoolean("status");
                                    if (statues) {
                                        /* 把JSON字符串解析成为对象 */
                                        Gson gson = new Gson();
                                        userInfor = gson.fromJson(msg, UserInfor.class);
                                        // Each profile field is copied from entry 0 of the
                                        // userinfo list into the static User holder, which other
                                        // screens read after this one finishes.
                                        User.setId(userInfor.getInfor().getUserinfo().get(0).getId());
                                        User.setUsername(userInfor.getInfor().getUserinfo().get(0).getUsername());
                                        User.setEmile(userInfor.getInfor().getUserinfo().get(0).getEmile());
                                        User.setPassword(userInfor.getInfor().getUserinfo().get(0).getPassword());
                                        User.setNickname(userInfor.getInfor().getUserinfo().get(0).getNickname());
                                        User.setCharindex(userInfor.getInfor().getUserinfo().get(0).getCharindex());
                                        User.setMobile(userInfor.getInfor().getUserinfo().get(0).getMobile());
                                        User.setAvatar(userInfor.getInfor().getUserinfo().get(0).getAvatar());
                                        User.setAvatarbig(userInfor.getInfor().getUserinfo().get(0).getAvatarbig());
                                        User.setBackimg(userInfor.getInfor().getUserinfo().get(0).getBackimg());
                                        User.setDistrict_name(userInfor.getInfor().getUserinfo().get(0).getDistrict_name());
                                        User.setOnlineflag(userInfor.getInfor().getUserinfo().get(0).getOnlineflag());
                                        User.setValidflag(userInfor.getInfor().getUserinfo().get(0).getValidflag());
                                        User.setVestflag(userInfor.getInfor().getUserinfo().get(0).getVestflag());
                                        User.setScore(userInfor.getInfor().getUserinfo().get(0).getScore());
                                        User.setScoreremove(userInfor.getInfor().getUserinfo().get(0).getScoreremove());
                                        User.setScoreadd(userInfor.getInfor().getUserinfo().get(0).getScoreadd());
                                        User.setCallScoreToday(userInfor.getInfor().getUserinfo().get(0).getCallScoreToday());
                                        User.setFeeaccount(userInfor.getInfor().getUserinfo().get(0).getFeeaccount());
                                        User.setLat(userInfor.getInfor().getUserinfo().get(0).getLat());
                                        User.setLng(userInfor.getInfor().getUserinfo().get(0).getLng());
                                        User.setDeviceid(userInfor.getInfor().getUserinfo().get(0).getDeviceid());
                                        User.setChannelid(userInfor.getInfor().getUserinfo().get(0).getChannelid());
                                        User.setLastloginversion(userInfor.getInfor().getUserinfo().get(0).getLastloginversion());
                                        User.setContent(userInfor.getInfor().getUserinfo().get(0).getContent());
                                        User.setLastlogintime(userInfor.getInfor().getUserinfo().get(0).getLastlogintime());
                                        User.setRegdate(userInfor.getInfor().getUserinfo().get(0).getRegdate());
                                        User.setMerchantflag(userInfor.getInfor().getUserinfo().get(0).getMerchantflag());
                                        User.setShop_id(userInfor.getInfor().getUserinfo().get(0).getShop_id());
                                        User.setDelflag(userInfor.getInfor().getUserinfo().get(0).getDelflag());
                                        User.setBankuser(userInfor.getInfor().getUserinfo().get(0).getBankuser());
                                        User.setBankname(userInfor.getInfor().getUserinfo().get(0).getBankname());
                                        User.setBankcard(userInfor.getInfor().getUserinfo().get(0).getBankcard());
                                        User.setBankaddress(userInfor.getInfor().getUserinfo().get(0).getBankaddress());
                                        User.setBlogunreadcount(userInfor.getInfor().getUserinfo().get(0).getBlogunreadcount());
                                        // Score_flag is turned into a String by appending "",
                                        // because that setter takes text.
                                        User.setScore_flag(userInfor.getInfor().getUserinfo().get(0).getScore_flag() + "");

                                        // Message 1 opens MainActivity on the main thread.
                                        messageHandler.sendEmptyMessage(1);
                                    } else {
                                        // A false status means the stored credentials were
                                        // rejected (or were empty), so the user is sent to
                                        // LoginActivity. This runs on the UI thread because
                                        // startActivity and finish are activity calls.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent it1 = new Intent(WelcomeActivity.this, LoginActivity.class);
                                                startActivity(it1);
                                                finish();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // A malformed login reply is only printed; no navigation
                                    // follows.
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Toast.makeText(WelcomeActivity.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理信息的handler
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message codes are: 1 means login succeeded, 2 means banner data is ready, and 3
            // means a downloaded banner bitmap is attached in obj.
            switch (msg.what) {
                case 1:

                    Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(it);
                    finish();
                    break;
                case 2:
                    /* 从缓存中获取 */
                    Bitmap b = imageCache.getImage(bannerImg.getInfor().get(0).getImg());
                    if (b == null) {
                        try {
                            // On a cache miss, the image is downloaded on another thread. Setup
                            // then continues in case 3, which repeats this branch's view work and
                            // also stores the image in the cache.
                            getBitmap(bannerImg.getInfor().get(0).getImg());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The timer runs for 3000 ms with 1000 ms ticks, matching the 3000 ms
                        // delayed login posted below.
                        countDownTimer = new MyCountDownTimer(3000, 1000);

                        BitmapDrawable bd = new BitmapDrawable(b);
                        rl_wel = (RelativeLayout) findViewById(R.id.rl_wel);
                        rl_wel.setBackground(bd);
                        skipTextView = (TextView) findViewById(R.id.textView1);
                        skipTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps are ignored when no username is stored. In that case the
                                // delayed Login still runs and, with empty credentials, ends in
                                // the LoginActivity branch.
                                if (!"".equals(username)) {
                                    Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
                                    startActivity(it);
                                    finish();
                                    // Clearing flag stops the pending delayed Login from running
                                    // after this navigation.
                                    flag = false;
                                }
                            }
                        });

                        rl_wel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!"".equals(username)) {
                                    Intent intent = new Intent(WelcomeActivity.this, Wel_shopdetail.class);
                                    // The shop detail screen receives the shop_id of the first
                                    // banner entry.
                                    intent.putExtra("shop_id", bannerImg.getInfor().get(0).getShop_id());
                                    startActivity(intent);
                                    finish();
                                    flag = false;
                                }
                            }
                        });
                        // An alpha of 100 out of 255 makes the label's background partly
                        // transparent over the banner.
                        skipTextView.getBackground().setAlpha(100);
                        skipTextView.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                        // If neither view was tapped within 3000 ms, flag is still true and the
                        // stored credentials are used to log in.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (flag)
                                    Login(password, username);
                            }
                        }, 3000);
                    }
                    break;
                case 3:
                    Bitmap bit = (Bitmap) msg.obj;
                    // Saving the image under its URL lets the next launch take the cached branch
                    // of case 2 without downloading.
                    imageCache.saveBitmap(bit, bannerImg.getInfor().get(0).getImg());
                    Drawable drawable = new BitmapDrawable(bit);
                    // The layout was already set in onCreate. Setting it again re-inflates the
                    // views, which are then looked up fresh below.
                    setContentView(R.layout.welcome_layout);
                    rl_wel = (RelativeLayout) findViewById(R.id.rl_wel);
                    rl_wel.setBackground(drawable);
                    skipTextView = (TextView) findViewById(R.id.textView1);
                    skipTextView.getBackground().setAlpha(100);
                    skipTextView.setVisibility(View.VISIBLE);
                    // From here the setup matches case 2: a 3000 ms countdown, the same two tap
                    // targets, and a delayed Login guarded by flag.
                    countDownTimer = new MyCountDownTimer(3000, 1000);

                    skipTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (!"".equals(username)) {
                                Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
                                startActivity(it);
                                finish();
                                flag = false;
                            }

                        }
                    });
                    rl_wel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!"".equals(username)) {
                                Intent intent = new Intent(WelcomeActivity.this, Wel_shopdetail.class);
                                intent.putExtra("shop_id", bannerImg.getInfor().get(0).getShop_id());
                                startActivity(intent);
                                finish();
                                flag = false;
                            }
                        }
                    });
                    countDownTimer.start();
                    // This runs the same flag check as in case 2, so a tap within three seconds
                    // suppresses the automatic login.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (flag)
                                Login(password, username);
                        }
                    }, 3000);
                    break;
            }

        }
    };

    /*
    定义一个倒计时的内部类
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * The arguments are the total duration and the tick interval, both in milliseconds, and
         * are passed straight to CountDownTimer.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Nothing happens at the end of the countdown. Navigation is driven by the separate 3000
         * ms postDelayed runnable, not by this timer.
         */
        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so for example 2980 ms left shows "2s关闭" and
            // 1990 ms shows "1s关闭".
            skipTextView.setText(millisUntilFinished / 1000 + "s关闭");
        }
    }

    /**
     * App Indexing action describing this page.
     */
    public Action getIndexApiAction() {
        // Builds the App Indexing entity for this page, which onStart and onStop pass to the
        // AppIndex API.
        Thing object = new Thing.Builder()
                .setName("Welcome Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // A completed view action of that entity is what AppIndexApi.start and end report.
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before indexing starts. onStop ends the action before
        // disconnecting, in the reverse order.
        client2.connect();
        AppIndex.AppIndexApi.start(client2, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ending the action and disconnecting both run even when the activity already finished
        // during onCreate.
        AppIndex.AppIndexApi.end(client2, getIndexApiAction());
        client2.disconnect();
    }


    /**
     * Declares IOException but catches every IOException inside the thread. If the download fails,
     * only a stack trace is printed, no message 3 is sent, and nothing goes on to call Login.
     */
    public void getBitmap(final String path) throws IOException {

        new Thread(new Runnable() {//开启线程获取网络图片
            @Override
            public void run() {
                try {
                    URL imageUrl = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    InputStream inputStream = null;
                    try {
                        /* InputStream接受网络中数据的数据流 */
                        inputStream = conn.getInputStream();
                        /* 通过bitFactory工厂生成位图bitmap */
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // The bitmap travels in obj with code 3, so caching and view updates
                        // happen on the main thread in messageHandler.
                        Message msg = new Message();
                        msg.obj = bitmap;
                        msg.what = 3;
                        messageHandler.sendMessage(msg);
                    } finally {
                        // The stream is closed and the connection dropped even when decoding
                        // throws. The null check covers a failure in getInputStream itself.
                        if (inputStream != null)
                            inputStream.close();
                        conn.disconnect();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


}
