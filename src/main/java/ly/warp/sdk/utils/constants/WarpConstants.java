package ly.warp.sdk.utils.constants;

public class WarpConstants {
    /**
     * Turns on stack traces and warnings in the log.
     */
    public static final boolean DEBUG = true;
}
