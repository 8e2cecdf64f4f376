package miniapp.bridge;

/**
 * Why an image could not be loaded.
 */
public class ImageError {

    public final Throwable cause;

    public ImageError(Throwable cause) {
        this.cause = cause;
    }
}
