package com.welvatro.cjzx.fragment;

import static org.junit.Assert.assertTrue;

import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MainActivity;
import com.welvatro.cjzx.activity.RecruitDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class RecruitFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void recruitListAndADetailWithItsJobs() throws Exception {
        RecruitDetailActivity detail = openTheRecruit();
        // the jobs and the recruit's detail (the list's header) come in two replies, in either order
        OldStart.await(() -> OldStart.rows(detail.findViewById(R.id.listview)).contains("汽修技师")
                && OldStart.rows(detail.findViewById(R.id.listview)).contains("五险一金，包吃住"));
        String rows = OldStart.rows(detail.findViewById(R.id.listview));
        assertTrue(rows.contains("五险一金，包吃住"));
        assertTrue(rows.contains("配件销售"));
    }

    /** A recruit that comes without a picture list is listed and opens all the same. */
    @Test
    public void aRecruitWithNoPictures() throws Exception {
        standIn.server.list("old_recruits").getJSONObject(0).remove("imgItems");
        RecruitDetailActivity detail = openTheRecruit();
        OldStart.await(() -> OldStart.rows(detail.findViewById(R.id.listview)).contains("五险一金，包吃住"));
    }

    /** Signs in in Beijing, opens the recruit tab and taps the seeded recruit. */
    private static RecruitDetailActivity openTheRecruit() throws Exception {
        OldStart.signIn();
        OldStart.inBeijing();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radiobutton3).performClick();
        OldStart.await(() -> OldStart.texts(OldStart.tab(main, RecruitFragment.class)).contains("利达汽配城招聘"));

        OldStart.click(OldStart.tab(main, RecruitFragment.class), "利达汽配城招聘");
        return OldStart.next(main, RecruitDetailActivity.class);
    }
}
