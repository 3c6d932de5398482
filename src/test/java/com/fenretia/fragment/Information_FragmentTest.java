package com.fenretia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretia.activity.Article_detail;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Settle;
import standin.StandInRule;

/** The News tab as the main screen opens it: the first type's articles from the stand-in; an article opens its page. */
@RunWith(RobolectricTestRunner.class)
public class Information_FragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theArticleListOpensAnArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab's views exist only after its button is tapped, so the wait first checks that the
        // list has been created.
        main.findViewById(R.id.rl_find).performClick();
        Settle.until(() -> main.findViewById(R.id.lv_article) != null
                && ((ListView) main.findViewById(R.id.lv_article)).getAdapter() != null);
        ListView articles = main.findViewById(R.id.lv_article);

        // The seed has one article of the first type.
        assertEquals(1, articles.getAdapter().getCount());
        assertEquals("汽配行业迎来电商新机遇",
                ((TextView) articles.getAdapter().getView(0, null, articles).findViewById(R.id.infor_title)).getText().toString());
        // The row view is passed along so a listener that reads from the row sees it.
        articles.performItemClick(articles.getAdapter().getView(0, null, articles), 0, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(Article_detail.class.getName(), article.getComponent().getClassName());
        // The article's id travels as a string extra.
        assertEquals("1", article.getStringExtra("id"));
    }
}
