package miniapp.bridge;

/**
 * Hex digits, as ASCII bytes.
 */
public final class HexCodec {

    public static final byte[] DIGITS = "0123456789abcdef".getBytes();

    private HexCodec() {
    }
}
