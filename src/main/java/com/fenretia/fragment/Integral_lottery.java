/*
 * Runs a prize wheel that costs points to spin. Pressing go checks User.score against 20,
 * broadcasts a deduction and posts a deduction request, then chooses a sector and starts
 * RotatePan. The button stays disabled until endAnimation reports the landing sector. getIntegral
 * maps that sector to a prize amount and type and posts a claim. The claim's status triggers a
 * toast and, for type "1", a broadcast of the amount. A runnable posted after layout sizes the
 * wheel and centers the button from the window's smaller side.
 */
package com.fenretia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.luckpan.view.LuckPanLayout;
import com.luckpan.view.RotatePan;
import com.luckpan.view.Util;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Integral_lottery extends Fragment implements RotatePan.AnimationEndListener {
    private LuckPanLayout luckPanLayout;
    private RotatePan rotatePan;
    private ImageView goBtn;
    private ImageView go;
    private ImageView  yunIv;
    private String[] strs = new String[]{"10积分","30积分","谢谢惠顾", "一百现金", "五十现金", "二十现金"};
    private OkHttpClient client = new OkHttpClient();
    private JSONObject jo = new JSONObject();
    /**
     * Set by getIntegral on the main thread before the claim is sent and read by the handler when
     * the reply arrives. Positions 0 and 1 set type "1" and positions 3 to 5 set "2".
     */
    String type = "";
    String good = "";
    /**
     * what 1 means the server accepted the claim. Any other value shows the failure toast. JSON
     * and IO errors post nothing, so they show no toast.
     */
    Handler hander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // Only type "1" prizes are broadcast, with good as the "fen" extra. For example,
                // sector 1 sends "30".
                if("1".equals(type)){
                    Intent intent2=new Intent("com.fenretia.integral2.Receiver2");
                    intent2.putExtra("fen",good);
                    getActivity().sendBroadcast(intent2);
                }
                Toast.makeText(getActivity(),"成功领取",Toast.LENGTH_SHORT).show();


            }else {
                Toast.makeText(getActivity(),"领取失败",Toast.LENGTH_SHORT).show();
            }

        }
    };



    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        View view = inflater.inflate(R.layout.integral_lottery_fragment, container, false);
        go = (ImageView) view.findViewById(R.id.go);
        luckPanLayout = (LuckPanLayout)view.findViewById(R.id.luckpan_layout);
        // Starts the rim lights, whose timing setDelayTime changes during and after a spin.
        luckPanLayout.startLuckLight();
        rotatePan = (RotatePan)view.findViewById(R.id.rotatePan);
        rotatePan.setAnimationEndListener(this);
        goBtn = (ImageView) view.findViewById(R.id.go);
        yunIv = (ImageView)view.findViewById(R.id.yun);

        // post defers the sizing until the view is attached and laid out, so the decor view and
        // goBtn report real sizes.
        luckPanLayout.post(new Runnable() {

            @Override
            public void run() {
                int height = getActivity().getWindow().getDecorView().getHeight();
                int width = getActivity().getWindow().getDecorView().getWidth();
                // The wheel is a square fitted to the smaller window side minus two 10dp margins.
                // For example, a 1080 x 1920 window starts from 1080.
                int MinValue = Math.min(width, height);
                MinValue = MinValue -2* Util.dip2px(getActivity(), 10);

                // Half the outer wheel size is the distance from the top of the wheel to its
                // center, which is used to move the button down.
                int backHeight = MinValue /2;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) luckPanLayout
                        .getLayoutParams();
                lp.width = MinValue;
                lp.height = MinValue;
                luckPanLayout.setLayoutParams(lp);

                // The rotating pan is 28dp smaller than the outer layout on each side.
                MinValue = MinValue - 2*Util.dip2px(getActivity(),28);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rotatePan
                        .getLayoutParams();
                lp1.height = MinValue;
                lp1.width = MinValue;
                rotatePan.setLayoutParams(lp1);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) goBtn
                        .getLayoutParams();
                lp2.topMargin+=backHeight;
                // Adds half the wheel size and subtracts half the button height, so the button's
                // center sits on the wheel's center.
                lp2.topMargin-= goBtn.getHeight()/2;
                goBtn.setLayoutParams(lp2);

                // Asks for a new layout pass so the changed sizes and margin take effect.
                getActivity().getWindow().getDecorView().requestLayout();
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInt throws NumberFormatException if User.score is not an integer string.
                // Scores below 20 block the spin.
                if(Integer.parseInt(User.score)<20){
                    Toast.makeText(getActivity(),"积分不足",Toast.LENGTH_SHORT).show();
                }else {
                    // The deduction is sent before the spin starts.
                    deletejifen();
                Random random = new Random();
                int sj = random.nextInt(1000);
                int lucknum;
                if(sj<0){
                    lucknum=3;
                }else if(sj<0){
                    lucknum=4;
                }else if(sj<0){
                    lucknum=5;
                }else if(sj<0){
                    lucknum=1;
                }else  if(sj<0){
                    lucknum=0;
                }else{
                    lucknum=2;
                }
                // The pan reports where it stopped through endAnimation, which this fragment
                // registered as its listener.
                rotatePan.startRotate(lucknum);
                // A shorter light delay is used while spinning and is set back to 500 in
                // endAnimation.
                luckPanLayout.setDelayTime(100);
                // goBtn and go come from the same view id, so disabling it blocks another click
                // until endAnimation enables it again.
                goBtn.setEnabled(false);}
            }
        });
        return view;
    }

    private void deletejifen() {
        // The local broadcast is sent whether or not a network is available.
        Intent intent2=new Intent("com.fenretia.integral2");
        intent2.putExtra("fen","10");
        getActivity().sendBroadcast(intent2);
        // Without a network only the broadcast happens, and no deduction request is sent.
        boolean isNet=InternetUtil.isNetworkConnected(getActivity());
        if(isNet){
            RequestBody formBody = new FormEncodingBuilder()
                    .add("username",User.getUsername())
                    .build();

            final Request request = new Request.Builder()
                    .url(Url.deleteIntegral)
                    .post(formBody)
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The response body is read and thrown away, and the result is not
                        // reported back.
                        Response response=client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        response.body().string();


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void endAnimation(int position) {
        // Enables the button again and restores the slower light timing before the prize is
        // claimed.
        goBtn.setEnabled(true);
        luckPanLayout.setDelayTime(500);
        getIntegral(position);

    }

    private void getIntegral(int position) {

        // Sector mapping: 0 to "10", 1 to "30", 3 to "100", 4 to "50" and 5 to "20". Sector 2
        // leaves good and type as they were.
        if(position==0){
            good="10";
            type="1";
        } else if(position==1){
            good="30";
            type="1";
        }else if(position==2){

        }else if(position==3){
            good="100";
            type="2";
        }else if(position==4){
        good="50";
        type="2";
    }else if(position==5){
        good="20";
        type="2";
    }

        // Sector 2 sends no claim and shows no toast.
        if(position!=2){
            boolean isNet= InternetUtil.isNetworkConnected(getActivity());
            if(isNet){
                RequestBody formBody = new FormEncodingBuilder()
                        .add("username",User.getUsername())
                        .add("good_name",good)
                        .add("type",type)
                        .build();

                final Request request = new Request.Builder()
                        .url(Url.getIntegral)
                        .post(formBody)
                        .build();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Response response=client.newCall(request).execute();
                            if (!response.isSuccessful()) {
                                response.body().close();
                                throw new IOException("Unexpected code " + response);
                            }
                            String msg=response.body().string();
                            try {
                                // Writes the shared field jo from the worker thread.
                                jo=new JSONObject(msg);
                                if(jo.getBoolean("status")){
                                    hander.sendEmptyMessage(1);
                                }else{
                                    // A false status leads to the failure toast through the
                                    // handler's else branch.
                                    hander.sendEmptyMessage(2);

                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged, so the user gets no toast.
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
}
