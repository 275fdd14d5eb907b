package de.zalbenex.usw30.addons.export;

import java.awt.print.PrinterJob;
import java.io.File;

import org.apache.avalon.framework.logger.NullLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.TraxInputHandler;
import org.apache.fop.messaging.MessageHandler;
import org.apache.log4j.Logger;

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
        PrintController$PrintRenderer renderer = new PrintController$PrintRenderer(printerJob);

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
            logger.error(e.getMessage());
        }
    }
}
