package de.zalbenex.usw30.testsupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test support: records what the logger of a class of the program logs (from level DEBUG on) until it is closed.
 */
public final class LogRecorder extends AppenderSkeleton implements AutoCloseable {

    private final Logger logger;

    private final List<String> messages = new CopyOnWriteArrayList<String>();

    /**
     * @param type the class whose logger is recorded
     */
    public LogRecorder(Class<?> type) {
        logger = Logger.getLogger(type);
        logger.setLevel(Level.DEBUG);
        logger.addAppender(this);
    }

    /**
     * @return the messages logged so far
     */
    public List<String> messages() {
        return messages;
    }

    @Override
    protected void append(LoggingEvent event) {
        messages.add(event.getRenderedMessage());
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }

    @Override
    public void close() {
        logger.removeAppender(this);
    }
}
