/*
 * Fetches the news for Locale.GERMANY from the test server, binds it to a NewsListAdapter and
 * checks the two rows it renders: message text, a day.month title and the row background. The
 * partner token is set first so that the news client has a session to send. The adapter sits in a
 * real ListView so that getView gets a proper parent.
 */
package de.melterel.android.view.news.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;

/**
 * The news from NewsClient.getNews, shown as NewsListAdapter rows (newest first).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestSupport {

    @Test
    public void newsRows() throws Exception {
        // Without a partner token or remember key the session is not logged in, and the client
        // would have no session to send.
        app().getSession().setPartnerToken("partner-1");
        NewsListAdapter adapter = new NewsListAdapter(app());
        adapter.setItems(app().getClientFactory().getNewsClient().getNews(Locale.GERMANY));
        ListView list = new ListView(app());
        list.setAdapter(adapter);
        assertEquals(2, adapter.getCount());

        View first = adapter.getView(0, null, list);
        assertEquals("Kino am Ring now takes part with two cinemas.", text(first, R.id.news_message_tv));
        // The expected title is computed from the clock (now minus 2 × 86,400,000 ms, two days),
        // so the check holds on any run day only if the first news item is dated two days back.
        String twoDaysAgo = new SimpleDateFormat("dd.MM").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        assertEquals(twoDaysAgo, text(first, R.id.news_title_tv));
        // The first row gets the top background and the last row the bottom one, so a two-item
        // list shows both ends of the table.
        assertEquals(R.drawable.table_top_bkg, background(first));

        // Passing the first row as convertView lets a recycling adapter rebind it, so the checks
        // on the second row also cover a reused view.
        View last = adapter.getView(1, first, list);
        assertEquals("Welcome! New coupons from the city centre every week.", text(last, R.id.news_message_tv));
        assertEquals(R.drawable.table_bottom_bkg, background(last));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // getCreatedFromResId gives the drawable resource the background came from, so the
        // background is compared by resource id and not by drawable object.
        return shadowOf(row.findViewById(R.id.list_item_news_ll).getBackground()).getCreatedFromResId();
    }
}
