/*
 * Logs any uncaught throwable at error level as one framed block: thread name, exception class,
 * localized message, the cause chain joined by slashes, then one line per stack frame. handle logs
 * a caught throwable the same way, under the current thread's name.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.java5.lang.ExceptionHelper;
import de.zalbenex.common.java5.utils.obfuscation.INoObfuscate;

import org.apache.log4j.Logger;

public class USW30UncaughtExceptionHandler implements INoObfuscate, java.lang.Thread.UncaughtExceptionHandler
{

    private static final Logger LOGGER = Logger.getLogger(USW30UncaughtExceptionHandler.class);

    @Override
    public void uncaughtException(final Thread t, final Throwable e)
    {
        LOGGER.error("");
        LOGGER.error("##################################################");
        LOGGER.error("BEGIN OF EXCEPTION ###############################");
        LOGGER.error("Unhandled exception occured:");
        LOGGER.error("Thread:  " + t.getName());
        LOGGER.error("Type:    " + e.getClass());
        LOGGER.error("Message: " + e.getLocalizedMessage());
        LOGGER.error("Cause:   " + ExceptionHelper.getErrorTextWithCauses(e, " / "));
        // Only the top throwable's frames are printed; causes appear just in the joined cause
        // line.
        for (final StackTraceElement ste : e.getStackTrace())
            LOGGER.error(ste.toString());
        LOGGER.error("END OF EXCEPTION ##################################");
        LOGGER.error("###################################################");
        LOGGER.error("");
    }

    public void handle(final Throwable e)
    {
        uncaughtException(Thread.currentThread(), e);
    }

}
