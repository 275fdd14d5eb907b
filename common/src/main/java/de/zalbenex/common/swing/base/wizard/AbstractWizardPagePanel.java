package de.zalbenex.common.swing.base.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * View of one wizard page: the page image on the left, the page's own content
 * ({@link #createMainPanel()}) in the middle and the navigation buttons Back, Next (Finish on a
 * finishing page) and Cancel at the bottom.
 * <p>
 * The page is laid out by its {@link AbstractWizardPageController} after construction, so
 * {@link #createMainPanel()} may use the fields of the subclass. {@link #updateEnableState()}
 * enables all three buttons; pages override it to disable what they do not offer.
 */
public abstract class AbstractWizardPagePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Labels of the navigation buttons, in the default locale's language */
    private static final ResourceBundle BUTTON_TEXTS = ResourceBundle
            .getBundle("de.zalbenex.common.swing.base.wizard.wizard");

    /** Goes to the previous page */
    protected final JButton backButton = new JButton(BUTTON_TEXTS.getString("wizard.button.back"));

    /** Goes to the next page, or finishes the wizard on a finishing page */
    protected final JButton nextButton;

    /** Cancels the wizard */
    protected final JButton cancelButton = new JButton(BUTTON_TEXTS.getString("wizard.button.cancel"));

    /** Image shown left of the content, may be null */
    private final Icon image;

    /**
     * @param image      the image shown left of the page content, or null for none
     * @param finishPage true if the next button finishes the wizard; it is then labelled "Finish"
     */
    protected AbstractWizardPagePanel(final Icon image, final boolean finishPage) {
        super(new BorderLayout());
        this.image = image;
        nextButton = new JButton(BUTTON_TEXTS.getString(finishPage ? "wizard.button.finish" : "wizard.button.next"));
    }

    /**
     * Creates the content of this page. Called once, when the page is laid out.
     *
     * @return the page content
     */
    public abstract JPanel createMainPanel();

    /**
     * Enables the navigation buttons. Subclasses call this first and then disable what the page does
     * not offer.
     */
    public void updateEnableState() {
        backButton.setEnabled(true);
        nextButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * @return the back button
     */
    public JButton getBackButton() {
        return backButton;
    }

    /**
     * @return the next (or finish) button
     */
    public JButton getNextButton() {
        return nextButton;
    }

    /**
     * @return the cancel button
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Lays out the image, the content from {@link #createMainPanel()} and the button bar.
     */
    final void layoutPage() {
        if (image != null) {
            final JLabel imageLabel = new JLabel(image);
            imageLabel.setVerticalAlignment(SwingConstants.TOP);
            imageLabel.setOpaque(true);
            imageLabel.setBackground(Color.WHITE);
            imageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            add(imageLabel, BorderLayout.WEST);
        }
        add(createMainPanel(), BorderLayout.CENTER);

        final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonBar.add(backButton);
        buttonBar.add(nextButton);
        buttonBar.add(Box.createHorizontalStrut(10));
        buttonBar.add(cancelButton);
        final JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(new JSeparator(), BorderLayout.NORTH);
        bottom.add(buttonBar, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }
}
