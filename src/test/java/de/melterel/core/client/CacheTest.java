/*
 * Checks the cached ResourceClient on PNGs from the test server. The first fetch writes a file
 * into the cache dir; later fetches come from memory or, after clear(), from that file, even with
 * the server stopped. A miss without a server throws DocumentParseException and writes no file.
 * The size test fills the cache dir with an old file just under the limit and checks that storing
 * a new image evicts it. loadImage is checked through a started activity's controller.
 */
package de.melterel.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import de.melterel.android.activity.AbstractActivity;
import de.melterel.android.activity.coupons.Highlights;
import de.melterel.core.android.utils.RemoteResourceUtils;
import de.melterel.framework.services.content.DocumentParseException;
import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;

/**
 * Images through the app's cached resource client (memory cache, then file cache with
 * integer file_cache_size_kb, then the server), and ActivityController.loadImage.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest extends AppTestSupport {

    private String image(String name) {
        // The server starts on port 0, so the URL is built from the port it actually got.
        return "http://127.0.0.1:" + server.getPort() + "/images/" + name + ".png";
    }

    @Test
    public void loadImageSetsTheBitmap() {
        setPosition(51.3397, 12.3731);
        AbstractActivity screen = start(Highlights.class, null);
        final ImageView view = new ImageView(screen);
        screen.getActivityController().loadImage(view, image("customer_cafe"));
        // loadImage sets the bitmap after background work, so the test polls until the view holds
        // a BitmapDrawable.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void memoryHitFileHitAndMiss() throws Exception {
        ResourceClient cached = app().getClientFactory().getCachedResourceClient();
        String url = image("coupon_coffee");
        Bitmap first = RemoteResourceUtils.getRemoteImage(cached, url);
        assertNotNull(first);
        // The expected file name is the URL with the scheme separator, the host's dots and the
        // slashes turned into underscores, while the port's colon and the .png ending stay.
        File file = new File(app().getCacheDir(), "http_127_0_0_1:" + server.getPort() + "_images_coupon_coffee.png");
        assertTrue(file.getName(), file.exists());

        // With the server stopped, any fetch that reaches the network fails, so the next two hits
        // must come from the caches.
        server.stop();
        // memory hit: the same bitmap, without the server
        assertSame(first, RemoteResourceUtils.getRemoteImage(cached, url));
        // file hit: once the memory is cleared, the bitmap comes from the file
        ((AbstractCachedResourceClient) cached).clear();
        Bitmap fromFile = RemoteResourceUtils.getRemoteImage(cached, url);
        assertEquals(64, fromFile.getWidth());
        // miss: an image in neither cache goes to the server, which is gone
        try {
            RemoteResourceUtils.getRemoteImage(cached, image("coupon_cake"));
            fail("image loaded without the server");
        } catch (DocumentParseException e) {
            // A failed fetch must leave no cache file behind for the missing image.
            assertFalse(new File(app().getCacheDir(), file.getName().replace("coffee", "cake")).exists());
        }
        // A server is started again on a free port so that the shared @After has a running server
        // to stop.
        server = stub.server.CouponServer.start(0, null);
    }

    @Test
    public void fileCacheKeepsItsSizeLimit() throws Exception {
        // The resource is in kilobytes, and times 1000 gives the limit in bytes.
        long limit = app().getResources().getInteger(R.integer.file_cache_size_kb) * 1000L;
        File old = new File(app().getCacheDir(), "old.bin");
        try (RandomAccessFile f = new RandomAccessFile(old, "rw")) {
            // Ten bytes under the limit, so storing any image pushes the cache directory past it.
            f.setLength(limit - 10);
        }
        // Dated a minute back, older than anything written during the test, so it is the file that
        // eviction picks.
        old.setLastModified(System.currentTimeMillis() - 60000);
        ResourceClient cached = app().getClientFactory().getCachedResourceClient();

        // Storing this image in the file cache is what triggers the eviction checked next.
        RemoteResourceUtils.getRemoteImage(cached, image("coupon_spa"));
        // the new image and the old file together pass the limit: the oldest goes
        assertFalse(old.exists());
        assertTrue(new File(app().getCacheDir(), "http_127_0_0_1:" + server.getPort() + "_images_coupon_spa.png").exists());
    }
}
