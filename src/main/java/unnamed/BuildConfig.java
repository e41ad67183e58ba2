package unnamed;

public final class BuildConfig {
    /**
     * The build flavour that syncs accounts with its sibling apps.
     */
    public static final boolean IS_ZQYX = true;
}
