package miniapp.bridge;

/**
 * One image load: what is loaded and at what size.
 */
public class ImageRequest {

    /** Hears how a load ends. */
    public interface ImageRequestListener {
        void onStart(ImageRequest request);

        void onCancel(ImageRequest request);

        void onSuccess(ImageRequest request, ImageResult result);

        void onFailure(ImageRequest request, ImageError error);
    }

    public final String uri;
    public final int width;
    public final int height;

    public ImageRequest(String uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }
}
