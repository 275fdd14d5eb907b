/*
 * Closes the remote connection from a pool thread after a keep-alive failure, passing true so a
 * running connect engine is cancelled and awaited first.
 */
package de.zalbenex.usw30.application;

final class KeepAliveCloser implements Runnable
{

    private USW30Application application;

    KeepAliveCloser(USW30Application application)
    {
        this.application = application;
    }

    /**
     * Runnable interface
     */
    @Override
    public final void run()
    {
        USW30Application.LOGGER.debug("USW30Application.keepAliveFailed(...): Closing connection...");
        application.closeRemoteConnection(true);
    }

}
