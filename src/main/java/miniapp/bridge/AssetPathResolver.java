package miniapp.bridge;

/**
 * Where the app's UI side keeps its assets inside the app's asset folder.
 */
public final class AssetPathResolver {

    private static final AssetPathResolver INSTANCE = new AssetPathResolver();

    public static AssetPathResolver getInstance() {
        return INSTANCE;
    }

    /** The asset folder path of an asset of the UI side. */
    public String getAssetPath(String path) {
        return "ui_assets/" + path;
    }
}
