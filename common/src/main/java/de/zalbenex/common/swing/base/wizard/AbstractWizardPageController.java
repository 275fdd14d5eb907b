package de.zalbenex.common.swing.base.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Controller of one wizard page run by the {@link WizardController}.
 * <p>
 * Life cycle: {@link #init()} creates and lays out the page's {@link #panel} and connects its
 * navigation buttons to {@link #pressedBackButton()}, {@link #pressedNextButton()} and
 * {@link #pressedCancelButton()}. Each time the wizard shows the page it calls the panel's
 * {@link AbstractWizardPagePanel#updateEnableState()} and then {@link #wasSetVisible()}. A page
 * moves on by calling {@link WizardController#displayNextPage()} or
 * {@link WizardController#displayPreviousPage()} from its button methods; a page that does not
 * call them stays. {@link #dispose()}, called when the wizard is disposed, disconnects the buttons
 * and drops the panel.
 */
public abstract class AbstractWizardPageController {

    /** The page's view; null before {@link #init()} and after {@link #dispose()} */
    public AbstractWizardPagePanel panel;

    /** Connects the back button to {@link #pressedBackButton()} */
    private ActionListener backListener;

    /** Connects the next button to {@link #pressedNextButton()} */
    private ActionListener nextListener;

    /** Connects the cancel button to {@link #pressedCancelButton()} */
    private ActionListener cancelListener;

    /**
     * Creates the page's view. Called once by {@link #init()}.
     */
    protected abstract AbstractWizardPagePanel createWizardPagePanel();

    /**
     * @return the name of this page
     */
    public abstract String getPageName();

    /**
     * Called when the back button is pressed.
     */
    public abstract void pressedBackButton();

    /**
     * Called when the next (or finish) button is pressed.
     */
    public abstract void pressedNextButton();

    /**
     * Called when the cancel button is pressed or the wizard window is closed.
     */
    public abstract void pressedCancelButton();

    /**
     * Called each time the wizard shows this page, after the panel's enable state was updated.
     */
    public void wasSetVisible() {
    }

    /**
     * Creates and lays out the panel and connects its navigation buttons. Subclasses that override
     * this call it first.
     */
    public void init() {
        panel = createWizardPagePanel();
        panel.layoutPage();
        backListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                pressedBackButton();
            }
        };
        nextListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                pressedNextButton();
            }
        };
        cancelListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                pressedCancelButton();
            }
        };
        panel.getBackButton().addActionListener(backListener);
        panel.getNextButton().addActionListener(nextListener);
        panel.getCancelButton().addActionListener(cancelListener);
    }

    /**
     * Disconnects the navigation buttons and drops the panel. Subclasses that override this call it
     * last. A second call does nothing.
     */
    public void dispose() {
        if (panel != null) {
            panel.getBackButton().removeActionListener(backListener);
            panel.getNextButton().removeActionListener(nextListener);
            panel.getCancelButton().removeActionListener(cancelListener);
            panel = null;
        }
        backListener = null;
        nextListener = null;
        cancelListener = null;
    }
}
