package de.zalbenex.common.filehandler;

/**
 * Holds the application's build number, as read by {@link BuildNumberFileHandler}.
 */
public final class BuildNumberManager {

    /** Build number shown while none has been read. */
    static final String UNKNOWN = "unknown";

    private static final BuildNumberManager INSTANCE = new BuildNumberManager();

    private volatile String buildNumber = UNKNOWN;

    private BuildNumberManager() {
    }

    /**
     * @return the single instance
     */
    public static BuildNumberManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the build number, or "unknown" if no build number file was read
     */
    public String getBuildNumber() {
        return buildNumber;
    }

    void setBuildNumber(final String buildNumber) {
        this.buildNumber = buildNumber;
    }
}
