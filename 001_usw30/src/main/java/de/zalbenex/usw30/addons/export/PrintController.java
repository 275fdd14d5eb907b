package de.zalbenex.usw30.addons.export;

import java.awt.print.PrinterJob;
import java.io.File;

import org.apache.avalon.framework.logger.NullLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.TraxInputHandler;
import org.apache.fop.messaging.MessageHandler;
import org.apache.log4j.Logger;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.fop.layout.Page;
import org.apache.fop.render.awt.AWTRenderer;

/**
 * Printing controller that supports printing a whole formatting object.
 *
 */
public final class PrintController
{
    /**
     * Instance of this PrintController class.
     */
    private static PrintController instance;

    /**
     * Logger for this class.
     */
    static final Logger logger = Logger.getLogger(PrintController.class);

    /**
     * Singleton lock object for synchronized access.
     */
    private static final Object lock = new Object();

    /**
     * The private ctor of this print controller singleton.
     *
     */
    private PrintController()
    {
    }

    /**
     * Returns the instance of the PrintController.
     *
     * @return Instance of the PrintController.
     */
    public static PrintController getInstance()
    {
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new PrintController();
            }
            return instance;
        }
    }

    /**
     * Prints the whole formatting object and parses the input file.
     * This method uses the FOP API.
     *
     * @param inputFile The input file object to be printed with
     * this method. This input file could be any XML file that will be rendered
     * into a formatting object file.
     */
    public final void printFormattingObject(final File inputFile)
    {
        // The path is relative to the working directory of the process.
        File xslFile = new File("config/channelunit2fo.xsl");

        // create a PrinterJob
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // The renderer's constructor registers itself as the job's Pageable, so it must exist
        // before the job is printed.
        PrintController.PrintRenderer renderer = new PrintController.PrintRenderer(printerJob);

        // show the native printing dialog
        if (!printerJob.printDialog())
        {
            // When the dialog is cancelled, nothing is rendered or printed.
            return;
        }

        // create a driver with a NullLogger to prevent output
        // coming from Avalon
        Driver driver = new Driver();
        driver.setLogger(new NullLogger());
        // Static setting, so it affects every FOP driver in the process.
        MessageHandler.setScreenLogger(new NullLogger());

        // set the renderer, then run
        driver.setRenderer(renderer);

        try
        {
            TraxInputHandler input = new TraxInputHandler(inputFile, xslFile);
            // Printing happens in the renderer's stopRenderer when rendering ends. Printer
            // failures therefore arrive from there as an unchecked IOException, not as a
            // FOPException.
            input.run(driver);
        }
        catch (FOPException e)
        {
            logger.error("PrintController.printFormattingObject(...): Unable to print!", e);
            throw PrintController.PrintRenderer.sneakyThrow(e);
        }
    }

    /**
 * Specialized Renderer class derived from the FOP AWTRenderer class.
 *
 */
    public static class PrintRenderer extends AWTRenderer
    {
        /**
         * The page number the document starts on.
         */
        private final int firstPage;

        /**
         * The page number the document ends on.
         */
        private int lastPage;

        /**
         * The parity of the pages.
         */
        private final int parity;

        /**
         * The Java PrinterJob instance used to print the document.
         */
        private final PrinterJob printerJob;

        /**
         * Constructs a PrintRenderer object.
         *
         * @param printerJob
         *            The PrinterJob instance used to print the document
         */
        public PrintRenderer(final PrinterJob printerJob)
        {
            super(null);
            this.printerJob = printerJob;

            // initialise instance variables
            this.firstPage = 0; // currently start at first page
            // -1 means "up to the last page". It is replaced by the page count once rendering has
            // finished.
            this.lastPage = -1;
            // The job pulls its pages from this renderer, so printing in stopRenderer prints
            // exactly the pages that remain.
            this.printerJob.setPageable(this);

            // we start at parity 0 (no selection), any other would be selecting
            // either even or odd pages
            int parity = 0;

            // calculate parity
            String even = System.getProperty("even");

            // Without the system property "even" all pages print. "true", in any letter case,
            // selects even pages. Any other value selects odd pages.
            if (even != null)
            {
                try
                {
                    boolean value = Boolean.parseBoolean(even);

                    if (value)
                    {
                        // parity 1 means: print even pages only
                        parity = 1;
                    }
                    else
                    {
                        // parity 2 means: print odd pages only
                        parity = 2;
                    }
                }
                catch (Exception e)
                {
                    PrintController.logger.error(e.getMessage());
                }
            }

            this.parity = parity;
        }

        /**
         * Overrides AWTRenderer.stopRenderer.
         *
         * @param stream The OutputStream
         * @throws IOException In case of an I/O problem
         */
        @Override
        public void stopRenderer(final OutputStream stream)
        {
            try
            {
                super.stopRenderer(stream);

                // lastPage is inclusive. The page count is one past the last index, which is
                // harmless because the loop stops before it.
                if (lastPage == -1)
                {
                    lastPage = getPageCount();
                }

                //check parity of start and end pages and documents parity
                List removePages = new ArrayList();
                int numPages = getPageCount();

                for (int cnt = 0; cnt < numPages; cnt++)
                {
                    boolean inRange = true;

                    //Check "range"
                    if (!((cnt >= firstPage) && (cnt <= lastPage)))
                    {
                        inRange = false;
                    }

                    //Check parity
                    if (!(parity == 0) && inRange)
                    {
                        // cnt is zero-based, so cnt + 1 is the printed page number. Example: cnt 1
                        // is page 2 and is kept for parity 1.
                        if ((parity == 1) && (((cnt + 1) % 2) == 0))
                        {
                            // should print even pages and this page is even
                            inRange = true;
                        }
                        else if ((parity == 2) && (((cnt + 1) % 2) != 0))
                        {
                            // should print odd pages and this page is odd
                            inRange = true;
                        }
                        else
                        {
                            // the page does not have the requested parity
                            inRange = false;
                        }
                    }

                    if (!inRange)
                    {
                        removePages.add(String.valueOf(cnt));
                    }
                }

                // Pages are removed from the highest index down, because each removal shifts later
                // pages. Example: removing pages 0 and 2 in ascending order would delete the page
                // that had moved into index 1.
                for (int cnt = removePages.size() - 1; cnt >= 0; cnt--)
                {
                    this.removePage(Integer.parseInt((String) removePages.get(cnt)));
                }

                try
                {
                    // Runs only after FOP has rendered every page and the unwanted pages are
                    // removed.
                    this.printerJob.print();
                }
                catch (PrinterException ex)
                {
                    PrintController.logger.error("PrintRenderer.stopRenderer(...): Unable to print!", ex);

                    // The printer failure is wrapped in an IOException, which is then rethrown
                    // unchecked below.
                    throw new IOException("Unable to print: " + ex.getClass().getName() + ": " + ex.getMessage());
                }
            }
            catch (IOException ex)
            {
                throw sneakyThrow(ex);
            }
        }

        /**
         * Overwritten method to get the correct page sizes for rendering.
         *
         * @param page
         *            The page to render
         */
        @Override
        public void renderPage(final Page page)
        {
            // the page sizes are given in millipoints
            pageWidth = (int) (page.getWidth() / 1000.0f);
            // FOP page sizes are in millipoints. Example: a width of 595000 becomes 595 points.
            pageHeight = (int) (page.getHeight() / 1000.0f);

            super.renderPage(page);
        }

        /**
         * Rethrows the given throwable without having to declare checked exceptions.
         *
         * @param thrown
         *            The throwable to rethrow
         * @return Never returns normally
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
        {
            // Erased cast: the original throwable is thrown without wrapping.
            throw (T) thrown;
        }
    }
}
