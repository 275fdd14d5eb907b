package de.zalbenex.usw30.addons.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.NullLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;
import org.apache.log4j.Logger;

/**
 * The Apache FOP controller that converts an XML file to an formatted PDF, RTF or TXT file.
 *  
 */
public final class FOPController implements ErrorListener {
	/**
	 * Logger for this class.
	 */
	private static final Logger logger = Logger
			.getLogger(FOPController.class);

	/**
	 * Singleton lock object for synchronized access.
	 */
	private static final Object lock = new Object();

	/**
	 * The instance of this class.
	 */
	private static FOPController instance;

	/**
	 * Private ctor for singleton pattern.
	 *
	 */
	private FOPController() {
		super();
	}

	/**
	 * Returns the instance of this FOPController class.
	 *
	 * @return The instance of this class.
	 */
	public static FOPController getInstance() {
		// Lazy creation under the lock. Every call synchronizes, even after the instance exists.
		synchronized (lock) {
			if (instance == null) {
				instance = new FOPController();
			}
			return instance;
		}
	}


	/**
	 * Convert the given input source to PDF or any other format
	 * to a file with the given input stylesheet file.
	 * 
	 * @param inXML The XML input
	 * @param inXSLT The stylesheet used to transform the XML input
	 * @param outputFormat The FOP renderer type of the output
	 * @param outFile The file to write the output to
	 */
	public final void convert(final InputStream inXML, final File inXSLT, final int outputFormat,
			final File outFile) {
		try {
		final Driver driver = new Driver();
		driver.setLogger(new NullLogger());
		
		final NullLogger nulLLOgger = new NullLogger();
		// This setter is static, so it silences FOP console messages for every driver in the
		// process, not only this one.
		MessageHandler.setScreenLogger(nulLLOgger);

		driver.setRenderer(outputFormat);
		
		// The output file is opened, and truncated, before the stylesheet is loaded. A failed
		// transformation can therefore leave an empty or partial file.
		OutputStream out = new FileOutputStream(outFile);
		try {
		driver.setOutputStream(out);

		// Step 3: Setup JAXP using the given stylesheet
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer(new StreamSource(inXSLT));
		// Transformer warnings and errors go to the log through the methods below instead of the
		// default listener.
		transformer.setErrorListener(this);
	
		// Step 4: Setup input and output for XSLT transformation
		Source src = new StreamSource(inXML);
	
		// Resulting SAX events (the generated FO) must be piped through to FOP
		Result res = new SAXResult(driver.getContentHandler());
	
		// Step 5: Start XSLT transformation and FOP processing
		transformer.transform(src, res);
		} catch(Exception e) {
			// Transformation and rendering failures are logged and rethrown to the caller.
			logger.error("FOPController.convert(...): ", e);
			throw sneakyThrow(e);
		}
		finally {
			// Always closes the file. A failure while closing is rethrown unchecked below.
			out.close();
		}
		} catch (IOException ex) {
			// I/O failures from opening or closing the file reach the caller as an
			// undeclared IOException.
			throw sneakyThrow(ex);
		}
	}


	
	/**
	 * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
	 */
	@Override
	public final void warning(final TransformerException e) {
		logger.warn("FOPController.warning(...): ", e);
	}

	/**
	 * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
	 */
	@Override
	public final void error(final TransformerException e) {
		logger.error("FOPController.error(...): ", e);
	}

	/**
	 * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
	 */
	@Override
	public final void fatalError(final TransformerException e) {
		// Logs only. Whatever the transformer throws afterwards is logged and rethrown in convert.
		logger.error("FOPController.fatalError(...): ", e);
	}

	/**
	 * Rethrows the given throwable without having to declare checked exceptions.
	 *
	 * @param thrown The throwable to rethrow
	 * @return Never returns normally
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
