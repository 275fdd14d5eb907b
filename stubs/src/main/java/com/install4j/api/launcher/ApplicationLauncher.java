/*
 * Stand-in for install4j's ApplicationLauncher (not served by any registry).
 * No updater is installed with this build, so every launch tells its callback that the
 * updater exited without running.
 */
package com.install4j.api.launcher;

import java.io.IOException;

public final class ApplicationLauncher {

    /** Exit value reported when no updater is installed. */
    public static final int NOT_INSTALLED = -1;

    /** What a launched application reports back. */
    public interface Callback {
        void exited(int exitValue);

        void prepareShutdown();
    }

    private ApplicationLauncher() {
    }

    public static void launchApplication(String applicationId, String[] arguments, boolean blocking,
            Callback callback) throws IOException {
        if (callback != null) {
            callback.exited(NOT_INSTALLED);
        }
    }
}
