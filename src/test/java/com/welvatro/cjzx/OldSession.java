package com.welvatro.cjzx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** For the older screens' tests: a user signed in as the start screen leaves it, and waiting for the stand-in. */
public final class OldSession {

    private OldSession() {
    }

    /** Init and login through CJZXNetWorker and the stand-in; the application then holds the init info and the user. */
    public static User signIn(String username, String password) throws Exception {
        CJZXApplication app = (CJZXApplication) RuntimeEnvironment.getApplication();
        final HemaBaseResult[] got = new HemaBaseResult[1];
        CJZXNetWorker worker = new CJZXNetWorker(app);
        worker.setOnTaskExecuteListener(new CJZXNetTaskExecuteListener(app) {
            @Override public void onPreExecute(HemaNetWorker w, HemaNetTask t) { }
            @Override public void onPostExecute(HemaNetWorker w, HemaNetTask t) { }
            @Override public void onServerSuccess(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) { got[0] = r; }
            @Override public void onServerFailed(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) { got[0] = r; }
            @Override public void onExecuteFailed(HemaNetWorker w, HemaNetTask t, int type) { throw new AssertionError(type); }
        });
        worker.init();
        OldStart.await(() -> got[0] != null);
        app.setSysInitInfo(((HemaArrayResult<SysInitInfo>) got[0]).getObjects().get(0));
        got[0] = null;
        worker.clientLogin(username, password);
        OldStart.await(() -> got[0] != null);
        User user = ((HemaArrayResult<User>) got[0]).getObjects().get(0);
        app.setUser(user);
        return user;
    }

    /** Runs the main looper until no request has reached the stand-in for a while. */
    public static void settle() throws Exception {
        StandIn s = StandIn.start();
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 40; i++) {
            int served = s.served.get();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = s.busy.get() == 0 && served == s.served.get() && running() == 0 ? quiet + 1 : 0;
        }
    }

    /** The Hema net tasks still at work on their threads: a reply that has come may not be posted yet. */
    public static int running() throws Exception {
        Field executor = HemaNetWorker.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        return ((ThreadPoolExecutor) executor.get(null)).getActiveCount();
    }
}
