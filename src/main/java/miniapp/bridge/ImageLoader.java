/*
 * Each load reports onStart on the caller's thread, then queues the read and decode on one
 * background thread, so loads run one at a time in call order. The stream comes from open, chosen
 * by the uri's prefix. The decoded image, scaled when both sizes are positive, or the failure is
 * posted back to the main thread's handler as onSuccess or onFailure.
 */
package miniapp.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images in the background (app assets, content and file Uris, web addresses) and hands them
 * over on the main thread, scaled to the size asked for when one is given.
 */
public final class ImageLoader {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * One thread for all loads: a slow web download holds back every load queued after it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, String uri, int width, int height, ImageRequest.ImageRequestListener listener) {
        // The background task refers only to the application context, not to the context passed
        // in, such as an activity.
        final Context app = context.getApplicationContext();
        final ImageRequest request = new ImageRequest(uri, width, height);
        listener.onStart(request);
        worker.execute(() -> {
            try (InputStream in = open(app, uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it cannot decode; throwing here sends that case
                // to onFailure like a read error.
                if (bitmap == null) {
                    throw new IOException("not an image: " + uri);
                }
                // Scaling needs both sizes above zero: width 200 with height 0 keeps the decoded
                // size. createScaledBitmap stretches to exactly width by height, without keeping
                // the aspect ratio.
                if (width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                ImageResult result = new ImageResult(new BitmapDrawable(app.getResources(), bitmap));
                main.post(() -> listener.onSuccess(request, result));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onFailure(request, new ImageError(e)));
            }
        });
    }

    private static InputStream open(Context context, String uri) throws IOException {
        if (uri.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(uri.substring(ASSET_PREFIX.length()));
        }
        if (uri.startsWith("http:") || uri.startsWith("https:")) {
            return new URL(uri).openStream();
        }
        // Any other uri, such as a content: or file: Uri, goes through the content resolver.
        return context.getContentResolver().openInputStream(Uri.parse(uri));
    }
}
