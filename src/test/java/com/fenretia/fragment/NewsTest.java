/*
 * Tests the news tab and the article screen under Robolectric against the server held by
 * StandInRule. The fragment is added to a plain FragmentActivity instead of its usual host. Its
 * type and article lists are read once the article adapter is set, and a click on the first
 * article leads into Article_detail. There the test checks the article text and its comments, then
 * posts a comment. A second test clicks submit on an article screen whose data has not loaded.
 */
package com.fenretia.fragment;

import static com.fenretia.PostTesting.login;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretia.activity.Article_detail;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** The news tab (Information_Fragment): the article types, the first type's articles, one article with its comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void articleOpensWithItsCommentsAndTakesANewOne() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "0");
        // A bare FragmentActivity is enough to host the fragment, so no other screen code runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Information_Fragment news = new Information_Fragment();
        // commitNow adds the fragment at once, so getView() below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        RecyclerView types = (RecyclerView) news.getView().findViewById(R.id.rc_article);
        ListView articles = (ListView) news.getView().findViewById(R.id.lv_article);
        // Both lists are filled by replies, and the article list is the one the test waits on.
        until(() -> articles.getAdapter() != null);

        // The server has two article types; the first type's articles, one here, fill the list.
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals(1, articles.getAdapter().getCount());
        // Builds row 0 from the adapter with a throw-away parent so its title can be read without
        // a laid-out ListView.
        TextView title = (TextView) articles.getAdapter().getView(0, null, new FrameLayout(host)).findViewById(R.id.infor_title);
        assertEquals("汽配行业迎来电商新机遇", title.getText().toString());

        articles.performItemClick(null, 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        // Built from the Intent that the click started, so it carries the chosen article's extras.
        Article_detail detail = Robolectric.buildActivity(Article_detail.class, next).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.discuss);
        // The comment adapter is set only after the article request returns, and that reply also
        // fills R.id.content.
        until(() -> comments.getAdapter() != null);
        assertEquals("越来越多的汽配商家开始在网上开店。", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals(1, comments.getAdapter().getCount());

        ((EditText) detail.findViewById(R.id.add_discuss)).setText("写得好");
        detail.findViewById(R.id.submit_discuss).performClick();
        // The comment list grows from one to two only after the post succeeds and the comments are
        // shown again.
        until(() -> comments.getAdapter().getCount() == 2);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitBeforeTheArticleHasLoadedDoesNotCrash() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "0");
        // Id "999" is passed with nothing done to load it first, so submit is clicked before any
        // article data is there.
        Article_detail detail = Robolectric.buildActivity(Article_detail.class,
                new Intent().putExtra("id", "999")).setup().get();
        ((EditText) detail.findViewById(R.id.add_discuss)).setText("写得好");
        detail.findViewById(R.id.submit_discuss).performClick();
        // No toast at all means the click did nothing visible, and reaching this line means it did
        // not throw.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
