/*
 * Fetches remote images through a ResourceClient and decodes the response stream into a Bitmap.
 * Barcode loading first asks the redemption client to turn the given image URL into a barcode
 * image URL. It then reuses the same image path.
 */
package de.melterel.core.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.melterel.core.client.RedemtionClient;
import de.melterel.core.client.ResourceClient;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.services.content.DocumentParseException;
import de.melterel.framework.services.content.DocumentProcessor;

import java.io.IOException;
import java.io.InputStream;

public class RemoteResourceUtils {

    /**
     * Private so the class is never instantiated; it has only static helpers.
     */
    private RemoteResourceUtils() {
    }

    public static Bitmap getRemoteImage(ResourceClient resourceClient,
                                        String url) throws DocumentParseException {
        // The cast holds because the handler returns the result of BitmapFactory.decodeStream.
        // That call yields null when the stream is not a decodable image, so callers can receive
        // null.
        return (Bitmap) resourceClient.loadResource(url,
                new DocumentProcessor.InputStreamHandler() {
                    @Override
                    public Object read(InputStream inStream)
                            throws DocumentParseException {
                        return BitmapFactory.decodeStream(inStream);
                    }
                });
    }

    public static Bitmap getRemoteBarcode(RedemtionClient redemptionClient,
                                          ResourceClient resourceClient,
                                          String mediumImageUrl)
            throws MelterelServiceException, IOException {
        // The barcode URL is resolved remotely and may raise MelterelServiceException or
        // IOException before any image is fetched.
        String url = redemptionClient.getBarcodeImageUrl(mediumImageUrl);
        return getRemoteImage(resourceClient, url);
    }

}
