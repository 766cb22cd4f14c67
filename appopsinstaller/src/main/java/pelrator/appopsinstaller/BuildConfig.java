package pelrator.appopsinstaller;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
