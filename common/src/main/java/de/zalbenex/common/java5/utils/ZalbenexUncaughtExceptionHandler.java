package de.zalbenex.common.java5.utils;

/**
 * Installs a handler for exceptions that no code catches.
 */
public final class ZalbenexUncaughtExceptionHandler {

    private ZalbenexUncaughtExceptionHandler() {
    }

    /**
     * Makes the handler the default for all threads, the event dispatch thread included.
     *
     * @param handler the handler
     */
    public static void registerHandlerGlobally(final Thread.UncaughtExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
