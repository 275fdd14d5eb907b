package de.zalbenex.common.swing.base.wizard;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Runs a wizard: a modal dialog that shows the pages of a list of
 * {@link AbstractWizardPageController}s one at a time.
 * <p>
 * {@link #init(Window, String, List)} builds the dialog from initialised page controllers and shows
 * the first page. The pages navigate with {@link #displayNextPage()} and
 * {@link #displayPreviousPage()}; moving past the last page finishes the wizard (hides and disposes
 * it). Closing the window acts like the current page's cancel button while that button is enabled.
 * {@link #dispose()} closes the dialog and disposes all page controllers.
 * <p>
 * All methods may be called from any thread; the work is done on the event dispatch thread, in
 * the order of the calls.
 */
public final class WizardController {

    /** The one instance */
    private static final WizardController INSTANCE = new WizardController();

    /** The page controllers in page order */
    private final List<AbstractWizardPageController> pages = new ArrayList<AbstractWizardPageController>();

    /** The wizard window; null while no wizard is set up */
    private JDialog dialog;

    /** Holds one card per page */
    private JPanel cards;

    /** Index of the page shown, -1 for none */
    private int currentIndex = -1;

    private WizardController() {
    }

    /**
     * @return the wizard controller
     */
    public static WizardController getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up a new wizard dialog (disposing a previous one) and shows its first page.
     *
     * @param owner           the window the dialog belongs to, may be null
     * @param title           the dialog title
     * @param pageControllers the initialised page controllers, in page order
     */
    public void init(final Window owner, final String title,
            final List<? extends AbstractWizardPageController> pageControllers) {
        final List<AbstractWizardPageController> newPages = new ArrayList<AbstractWizardPageController>(pageControllers);
        runOnEventThread(new Runnable() {
            @Override
            public void run() {
                disposeWizard();
                pages.addAll(newPages);
                dialog = new JDialog(owner, title, Dialog.ModalityType.DOCUMENT_MODAL);
                dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(final WindowEvent e) {
                        if (currentIndex >= 0) {
                            final AbstractWizardPageController page = pages.get(currentIndex);
                            if (page.panel != null && page.panel.getCancelButton().isEnabled()) {
                                page.pressedCancelButton();
                            }
                        }
                    }
                });
                cards = new JPanel(new CardLayout());
                for (int i = 0; i < pages.size(); i++) {
                    cards.add(pages.get(i).panel, String.valueOf(i));
                }
                dialog.setContentPane(cards);
                dialog.pack();
                dialog.setLocationRelativeTo(owner);
                if (!pages.isEmpty()) {
                    displayPage(0);
                }
            }
        });
    }

    /**
     * Shows the next page; after the last page the wizard is finished: hidden and disposed.
     */
    public void displayNextPage() {
        runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                if (currentIndex + 1 < pages.size()) {
                    displayPage(currentIndex + 1);
                } else {
                    dialog.setVisible(false);
                    disposeWizard();
                }
            }
        });
    }

    /**
     * Shows the previous page; does nothing on the first page.
     */
    public void displayPreviousPage() {
        runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && currentIndex > 0) {
                    displayPage(currentIndex - 1);
                }
            }
        });
    }

    /**
     * Shows or hides the wizard dialog. Showing blocks the calling event thread until the dialog
     * is hidden, since the dialog is modal.
     */
    public void setVisible(final boolean visible) {
        runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.setVisible(visible);
                }
            }
        });
    }

    /**
     * Sets whether the user may resize the wizard dialog.
     */
    public void setResizable(final boolean resizable) {
        runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.setResizable(resizable);
                }
            }
        });
    }

    /**
     * Closes the wizard dialog and disposes all page controllers.
     */
    public void dispose() {
        runOnEventThread(new Runnable() {
            @Override
            public void run() {
                disposeWizard();
            }
        });
    }

    /**
     * Makes the page at index the current one: shows its card, updates its buttons and calls its
     * {@link AbstractWizardPageController#wasSetVisible()}.
     */
    private void displayPage(final int index) {
        currentIndex = index;
        final AbstractWizardPageController page = pages.get(index);
        ((CardLayout) cards.getLayout()).show(cards, String.valueOf(index));
        page.panel.updateEnableState();
        cards.revalidate();
        cards.repaint();
        page.wasSetVisible();
    }

    /**
     * Disposes the dialog and the page controllers; the state is cleared first, so that calls made
     * by the pages while they are disposed find no wizard.
     */
    private void disposeWizard() {
        final JDialog oldDialog = dialog;
        final List<AbstractWizardPageController> oldPages = new ArrayList<AbstractWizardPageController>(pages);
        dialog = null;
        cards = null;
        pages.clear();
        currentIndex = -1;
        if (oldDialog != null) {
            oldDialog.dispose();
        }
        for (final AbstractWizardPageController page : oldPages) {
            page.dispose();
        }
    }

    /**
     * Runs the task at once on the event dispatch thread, or queues it there from other threads.
     */
    private static void runOnEventThread(final Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }
}
