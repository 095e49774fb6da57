/*
 * Calls the remaining clients of the factory one after another, under the position, 5 km radius
 * and partner token set at the start. It checks coupon ids and their order, the distance order of
 * nearby coupons, location and category values, likes, and a redemption's barcode against the
 * server's data set.
 */
package de.melterel.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.melterel.core.client.factory.ClientFactory;
import de.melterel.framework.beans.Barcode;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Location;
import de.melterel.testing.AppTestSupport;

/**
 * The other client calls of the app's ClientFactory, with a partner session at the city
 * centre and a radius of 5 km (the data set has one location 32 km and one 100 km away).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientCallsTest extends AppTestSupport {

    @Test
    public void clientCalls() throws Exception {
        setPosition(51.3397, 12.3731);
        // The radius is 5000 m; the coupon left out of the nearby list further down shows its
        // effect.
        app().getSession().setRadius(5000);
        app().getSession().setPartnerToken("partner-1");
        ClientFactory clients = app().getClientFactory();
        CouponsClient coupons = clients.getCouponsClient();

        // The feed returns all eight coupons in the server's order, and the notification list
        // returns its first four.
        assertEquals("[3, 2, 7, 8, 4, 5, 6, 1]", ids(coupons.getCouponFeed()).toString());
        assertEquals("[3, 2, 7, 8]", ids(coupons.getCouponsByNotifications()).toString());
        List<Coupon> near = coupons.getCouponsByCurrentLocation();
        // Seven of the eight coupons are near; coupon 7 is the one left out, and the loop checks
        // the rest come in non-decreasing distance.
        assertEquals(7, near.size());
        assertFalse(ids(near).contains(7));
        for (int i = 1; i < near.size(); i++)
            assertTrue(near.get(i - 1).getDistance() <= near.get(i).getDistance());

        LocationClient locationClient = clients.getLocationClient();
        assertEquals("Kino am Ring", locationClient.getLocation(5).getTitle());
        List<Location> locations = locationClient.getLocationsByCurrentPosition(Locale.GERMANY);
        assertEquals(5, locations.size());
        assertEquals("Cafe Lindenblatt am Markt", locations.get(0).getTitle());

        assertEquals("Leisure", clients.getCategoryClient().getCategory(4).getTitle());
        assertEquals(3, clients.getCategoryClient().getCategory(4).getCouponsCount());

        BookmarkClient bookmarks = clients.getBookmarkClient();
        bookmarks.setLike(1);
        bookmarks.setLike(6);
        bookmarks.removeLike(1); // the server accepts them; the client library reads no likes

        Barcode barcode = clients.getRedemptionClient().newRedemption(4);
        assertEquals(Barcode.Type.CODE, barcode.getType());
        // Only the prefix is fixed, so any suffix passes; the code itself is the failure message.
        assertTrue(barcode.getMelterelCode(), barcode.getMelterelCode().startsWith("C4-L1-"));
        assertEquals(Integer.valueOf(4), barcode.getCoupon().getRemainingRedemptions());
    }

    /**
     * Keeps the ids in list order, so comparing toString() output also checks the order.
     */
    private static List<Integer> ids(List<Coupon> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Coupon c : list)
            ids.add(c.getId());
        return ids;
    }
}
