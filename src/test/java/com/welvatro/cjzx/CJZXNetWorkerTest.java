/*
 * Tests CJZXNetWorker through the server held by StandInRule, and CJZXActivity's rule for a failed
 * automatic login. ProbeActivity is a CJZXActivity with empty view hooks that stores every result
 * handed to its success and failure call-backs. A test sends requests through getNetWorker() and
 * waits with awaitReplies for a running total of replies. Init must come first, because the init
 * info it returns is set on the application before login is sent. The second test calls
 * onAutoLoginFailed directly on AdviceActivity with results built from JSON.
 */
package com.welvatro.cjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvatro.cjzx.activity.AdviceActivity;
import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

/**
 * CJZXNetWorker requests through the stand-in server, answered in the screen's call-backs; and the CJZX rule for a
 * failed automatic login.
 */
@RunWith(RobolectricTestRunner.class)
public class CJZXNetWorkerTest {

    /**
     * Serves the init and login requests, including the wrong-password reply.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /** A CJZX screen that keeps what its call-backs receive. */
    public static class ProbeActivity extends CJZXActivity {
        /**
         * Each list keeps results in arrival order, so index 0 in failures is the first failed
         * reply.
         */
        final List<HemaBaseResult> successes = new ArrayList<>();
        final List<HemaBaseResult> failures = new ArrayList<>();

        /**
         * Left empty because the probe has no layout or extras; only the call-backs matter.
         */
        @Override protected void findView() { }
        @Override protected void getExras() { }
        @Override protected void setListener() { }
        @Override protected void callBeforeDataBack(HemaNetTask netTask) { }
        @Override protected void callAfterDataBack(HemaNetTask netTask) { }

        @Override
        protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
            successes.add(baseResult);
        }

        @Override
        protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
            failures.add(baseResult);
        }

        @Override
        protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
            // A transport failure becomes an AssertionError carrying failedType, so it cannot pass
            // as a server reply.
            throw new AssertionError("request failed: " + failedType);
        }
    }

    /**
     * The counts are totals across the test, not per request; an extra reply already stored when
     * the wait ends fails the equality.
     */
    private static void awaitReplies(ProbeActivity activity, int count) throws InterruptedException {
        OldStart.await(() -> activity.successes.size() + activity.failures.size() >= count);
        assertEquals(count, activity.successes.size() + activity.failures.size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void initAndLoginReachTheScreenAsParsedModels() throws Exception {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();

        // The first request; its reply is the first success.
        activity.getNetWorker().init();
        awaitReplies(activity, 1);
        SysInitInfo info = ((HemaArrayResult<SysInitInfo>) activity.successes.get(0)).getObjects().get(0);
        // The init info parsed from the reply has a page size of 10.
        assertEquals(10, info.getSys_pagesize());
        // every other entry's URL is built on the init info
        activity.getApplicationContext().setSysInitInfo(info);

        // A correct password; its reply is the second success overall.
        activity.getNetWorker().clientLogin("13800000001", "123456");
        awaitReplies(activity, 2);
        User user = ((HemaArrayResult<User>) activity.successes.get(1)).getObjects().get(0);
        assertEquals("13800000001", user.getUsername());
        // A token in the login reply shows the user model was parsed from more than the username.
        assertNotNull(user.getToken());

        activity.getNetWorker().clientLogin("13800000001", "000000");
        // A wrong password makes a third reply in total, and the first failure.
        awaitReplies(activity, 3);
        // Error code 102 with its message is what the next test treats as the wrong-password case.
        assertEquals(102, activity.failures.get(0).getError_code());
        assertEquals("密码错误", activity.failures.get(0).getMsg());
    }

    @Test
    public void onlyAWrongPasswordCountsAsHandledAutoLoginFailure() throws Exception {
        // AdviceActivity is used as a ready-made CJZXActivity, so the rule is checked without
        // ProbeActivity.
        CJZXActivity activity = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // Results are built straight from JSON, with the same fields the server sends.
        HemaBaseResult wrongPassword = new HemaBaseResult(
                new JSONObject().put("success", false).put("error_code", 102).put("msg", "密码错误"));
        HemaBaseResult noSuchUser = new HemaBaseResult(
                new JSONObject().put("success", false).put("error_code", 106).put("msg", "该用户不存在"));

        // Code 102 is handled, so onAutoLoginFailed returns true.
        assertTrue(activity.onAutoLoginFailed(activity.getNetWorker(), null, 0, wrongPassword));
        // Any other server error code, here 106, returns false.
        assertFalse(activity.onAutoLoginFailed(activity.getNetWorker(), null, 0, noSuchUser));
        // A null result with failedType -2, a request that got no server reply, also returns
        // false.
        assertFalse(activity.onAutoLoginFailed(activity.getNetWorker(), null, -2, null));
    }
}
