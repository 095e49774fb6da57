package de.melterel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import de.melterel.android.activity.coupons.CouponsForLocation;
import de.melterel.android.map.MapOverlay;
import de.melterel.android.map.MapOverlayItem;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Location;
import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;
import stub.server.CouponServer;

/**
 * The map: markers around the position with the customers' logos, the details panel of the
 * focused marker, its list button (one coupon: details; more: the location's list), refresh around
 * the map centre, the centre button and back; and the limit of logos that loadImages fetches.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestSupport {

    private static final double LAT = 51.3397, LNG = 12.3731;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Map map;

    @Test
    public void markersPanelRefreshCentreAndBack() {
        openMap();
        MapView mapView = (MapView) map.findViewById(R.id.map_view);
        assertCentre(mapView, LAT, LNG);
        List<MapOverlayItem> items = items();
        assertEquals(7, items.size());
        // nearest first: Cafe Lindenblatt am Markt lies 120 m from the position
        assertEquals(1, items.get(0).getLocation().getId());

        View panel = map.findViewById(R.id.map_location_details_rl);
        assertEquals(View.GONE, panel.getVisibility());
        MapOverlayItem kino = item(5);
        overlay().setFocus(kino);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Kino am Ring", text(R.id.map_location_details_title));
        assertEquals(kino.getLocation().getDistanceRepresentation(), text(R.id.map_location_details_description));
        assertTrue(text(R.id.map_location_details_description).endsWith(" m"));

        // refresh searches around the visible centre: moved to Dresden, the Dresden cinema comes first
        mapView.getController().setCenter(new GeoPoint(51047000, 13736000));
        View refresh = map.findViewById(R.id.refresh_map_button);
        refresh.performClick();
        assertFalse(refresh.isEnabled());
        assertTrue(mapView.getOverlays().isEmpty());
        waitFor(refresh::isEnabled);
        assertEquals(7, items().get(0).getLocation().getId());

        map.findViewById(R.id.map_center_button).performClick();
        assertCentre(mapView, LAT, LNG);

        // back closes the panel first, then leaves the map
        overlay().setFocus(item(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        pressBack();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(map.isFinishing());
        pressBack();
        assertTrue(map.isFinishing());
    }

    @Test
    public void listButtonOpensDetailsForOneCouponAndListForMore() {
        openMap();
        View list = map.findViewById(R.id.map_location_details_list_btn);

        // Kino am Ring offers one coupon: it is fetched and opened in CouponDetails
        overlay().setFocus(item(5));
        list.performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(CouponDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(6, ((Coupon) next.getSerializableExtra("coupon")).getId());

        // Cafe Lindenblatt am Markt offers two: their list opens at once
        overlay().setFocus(item(1));
        list.performClick();
        next = shadowOf(map).getNextStartedActivity();
        assertEquals(CouponsForLocation.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((Location) next.getSerializableExtra("location")).getId());
    }

    @Test
    public void loadsAtMostTheLimitOfLogos() throws Exception {
        int limit = app().getResources().getInteger(R.integer.map_images_limit);
        // the data set plus limit + 4 locations nearer than all others, each of a customer with a
        // logo of its own but the 3 nearest, which have none
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        JSONArray locations = data.getJSONArray("locations");
        for (int i = 0; i < limit + 4; i++) {
            data.getJSONArray("customers").put(new JSONObject().put("id", 100 + i).put("title", "Stand " + i)
                    .put("icon", i < 3 ? null : "stand_" + i));
            locations.put(new JSONObject().put("id", 100 + i).put("customer", 100 + i).put("title", "Stand " + i)
                    .put("address", "Markt").put("latitude", LAT + i * 1e-5).put("longitude", LNG));
        }
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = CouponServer.start(0, file.getPath());
        pointAppAt(app(), server.getPort());

        openMap();
        List<MapOverlayItem> items = items();
        assertEquals(7 + limit + 4, items.size());
        // the loaded logos are in the image cache, which answers with the server gone
        server.stop();
        List<String> loaded = new ArrayList<String>();
        for (MapOverlayItem item : items) {
            String logo = item.getLocation().getCustomer().getIconUrl();
            try {
                app().getClientFactory().getCachedResourceClient().loadResource(logo, in -> "");
                loaded.add(item.getTitle());
            } catch (Exception notLoaded) {
            }
        }
        // missing logos do not use up the limit, and no more than the limit are loaded
        assertEquals(limit, loaded.size());
        assertEquals("Stand 3", loaded.get(0));
        assertEquals("Stand " + (limit + 2), loaded.get(limit - 1));
    }

    /**
     * Builds the map at the city centre with a partner session and waits until its first load,
     * logos included, is done: the load's last step enables the refresh button, disabled here
     * before the main looper first idles.
     */
    private void openMap() {
        setPosition(LAT, LNG);
        app().getSession().setPartnerToken("map-test");
        ActivityController<Map> c = Robolectric.buildActivity(Map.class).create();
        map = c.get();
        final View refresh = map.findViewById(R.id.refresh_map_button);
        refresh.setEnabled(false);
        c.start().postCreate(null).resume().visible();
        waitFor(refresh::isEnabled);
    }

    private MapOverlay overlay() {
        return (MapOverlay) ((MapView) map.findViewById(R.id.map_view)).getOverlays().get(0);
    }

    private List<MapOverlayItem> items() {
        return overlay().getOverlays();
    }

    private MapOverlayItem item(int locationId) {
        for (MapOverlayItem item : items())
            if (item.getLocation().getId() == locationId)
                return item;
        throw new AssertionError("no marker for location " + locationId);
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** The session keeps the position as a float, so the centre may be a microdegree off. */
    private static void assertCentre(MapView mapView, double lat, double lng) {
        assertEquals(lat * 1e6, mapView.getMapCenter().getLatitudeE6(), 5);
        assertEquals(lng * 1e6, mapView.getMapCenter().getLongitudeE6(), 5);
    }

    private void pressBack() {
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
