/*
 * Picasso request transformer that returns every request unchanged, exposed as one shared instance
 * through a private constructor.
 */
package obnotix.app.hdwallpaper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

public final class ImageRequestTransformer implements Picasso.RequestTransformer {
    public static final ImageRequestTransformer INSTANCE = new ImageRequestTransformer();

    private ImageRequestTransformer() {
    }

    // requests are passed through unchanged
    @Override
    public Request transformRequest(final Request request) {
        return request;
    }
}
