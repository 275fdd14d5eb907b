package de.zalbenex.common.java5.utils.log4j;

import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Configures log4j 1.2 once per application, from an XML configuration (DOMConfigurator) or with
 * log4j's basic console setup.
 */
public final class Log4JConfigurator {

    private static boolean initialized;

    private Log4JConfigurator() {
    }

    /**
     * @return true once one of the init methods has run
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Configures log4j from an XML file, e.g. a classpath resource. Without a file (null) the basic
     * console setup is used and a warning logged.
     *
     * @param configFile URL of the log4j XML configuration, may be null
     */
    public static synchronized void initWithConfigFile(final URL configFile) {
        if (configFile == null) {
            BasicConfigurator.configure();
            Logger.getLogger(Log4JConfigurator.class).warn(
                    "Log4JConfigurator.initWithConfigFile(...): No configuration file found, logging to the console");
        } else {
            DOMConfigurator.configure(configFile);
        }
        initialized = true;
    }

    /**
     * Configures log4j for small command line tools: everything to the console.
     */
    public static synchronized void initForCommonApplication() {
        BasicConfigurator.configure();
        initialized = true;
    }
}
