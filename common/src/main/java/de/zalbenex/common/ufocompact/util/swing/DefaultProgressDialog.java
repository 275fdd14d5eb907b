package de.zalbenex.common.ufocompact.util.swing;

/**
 * One progress display (description, progress bar and detail text) of a group in the
 * {@link MultiThreadProgress} window. Instances come from
 * {@link MultiThreadProgress#getProgressDialog(int, int)}.
 * <p>
 * A worker starts it with {@link #initialize(String, String, boolean, int)}, advances it with
 * {@link #step()} and {@link #setDetailedText(String)} and ends it with {@link #finish()}; it
 * also ends when its steps fill it, so one initialised with 0 steps is full and ended from the
 * start. The group closes when all its progress displays are finished. An entry is shown once it
 * has been initialised. All methods may be called from any thread.
 */
public class DefaultProgressDialog {

    /** The window showing this entry */
    private final MultiThreadProgress owner;

    private String description;
    private String detailedText;
    private boolean indeterminate;
    private int maximum;
    private int value;
    private boolean initialized;
    private boolean finished;

    DefaultProgressDialog(final MultiThreadProgress owner) {
        this.owner = owner;
    }

    /**
     * Starts (or restarts) this progress display at 0; with 0 steps it is full and finished.
     *
     * @param description   the main text, e.g. the name of the unit worked on
     * @param detailedText  the text below the bar, e.g. the current action; may be null
     * @param indeterminate true for a bar that shows activity but no amount
     * @param maximum       the number of steps to the end
     */
    public void initialize(final String description, final String detailedText, final boolean indeterminate,
            final int maximum) {
        synchronized (this) {
            this.description = description;
            this.detailedText = detailedText;
            this.indeterminate = indeterminate;
            this.maximum = Math.max(maximum, 0);
            this.value = 0;
            this.initialized = true;
            this.finished = false;
        }
        // ends it at once if it has no steps
        step(0);
    }

    /**
     * Advances the bar by one step.
     */
    public void step() {
        step(1);
    }

    /**
     * Advances the bar by the given number of steps, at most up to the maximum, and finishes this
     * progress display when that fills it.
     */
    public void step(final int steps) {
        final boolean full;
        synchronized (this) {
            value = Math.min(value + steps, maximum);
            full = !finished && value == maximum;
        }
        if (full) {
            finish();
        } else {
            owner.entryChanged();
        }
    }

    /**
     * Fills the bar and marks this progress display finished.
     */
    public void finish() {
        synchronized (this) {
            value = maximum;
            finished = true;
        }
        owner.entryFinished();
    }

    /**
     * Sets the text below the bar.
     */
    public void setDetailedText(final String detailedText) {
        synchronized (this) {
            this.detailedText = detailedText;
        }
        owner.entryChanged();
    }

    /**
     * Switches the bar between showing activity only and showing the amount done.
     */
    public void setIndeterminate(final boolean indeterminate) {
        synchronized (this) {
            this.indeterminate = indeterminate;
        }
        owner.entryChanged();
    }

    /**
     * @return the description given to {@link #initialize(String, String, boolean, int)}
     */
    public synchronized String getDescription() {
        return description;
    }

    synchronized String getDetailedText() {
        return detailedText;
    }

    synchronized boolean isIndeterminate() {
        return indeterminate;
    }

    synchronized int getMaximum() {
        return maximum;
    }

    synchronized int getValue() {
        return value;
    }

    synchronized boolean isInitialized() {
        return initialized;
    }

    synchronized boolean isFinished() {
        return finished;
    }
}
