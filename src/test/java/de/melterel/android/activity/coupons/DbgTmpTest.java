package de.melterel.android.activity.coupons;
import static org.robolectric.Shadows.shadowOf;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;
@RunWith(RobolectricTestRunner.class)
public class DbgTmpTest extends AppTestSupport {
    @Test public void a() throws Exception {
        app().getSession().setPartnerToken("p");
        setPosition(51.3397, 12.3731);
        Coupons c = start(Coupons.class, null);
        CouponListsTest.loaded(c.getList());
    }
    @Test public void t() throws Exception {
        app().getSession().setPartnerToken("p");
        setPosition(51.3397, 12.3731);
        System.err.println("CATS " + app().getClientFactory().getCategoryClient().getAllCategoriesForRadius(200000));
        Categories screen = start(Categories.class, null);
        for (int i = 0; i < 50; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        ListView list = (ListView) screen.findViewById(R.id.categories_lv);
        System.err.println("ADAPTER " + list.getAdapter() + " alert " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()) + " finishing " + screen.isFinishing());
    }
}
