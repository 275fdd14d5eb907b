package de.zalbenex.usw30.application;

final class SplashScreenCloser implements Runnable
{

    private SplashScreen screen;

    /**
     * Overwritten method from interface Runnable to close the splash screen dialog
     */
    @Override
    public final void run()
    {
        try
        {
            // Waits screen.closeDelay milliseconds before closing. An interrupt ends the wait early,
            // and the screen is still closed.
            Thread.sleep(screen.closeDelay);
        }
        catch (final InterruptedException e)
        {

        }
        screen.setVisible(false);
        screen.dispose();
    }

    SplashScreenCloser(SplashScreen splashScreen)
    {
        screen = splashScreen;
    }

}
