package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * When the XML path field loses focus, a non-empty path unticks the overwrite check box.
 */
final class XmlFieldFocusListener implements FocusListener {

    private NITWizardPage7Controller handler;

    XmlFieldFocusListener(NITWizardPage7Controller handler) {
        this.handler = handler;
    }

    /**
     * Invoked when a component gains the keyboard focus.
     */
    public final void focusGained(FocusEvent e) {
        // No operation
    }

    /**
     * Invoked when a component loses the keyboard focus.
     */
    public final void focusLost(FocusEvent e) {
        final ExportWizardPagePanel panel = (ExportWizardPagePanel) handler.panel;
        final String content = panel.getXmlPathField().getText();
        // An empty path leaves the check box as it is, but the enable state is refreshed either
        // way.
        if (content.length() > 0) {
            panel.getOverwriteXmlCheckBox().setSelected(false);
        }

        handler.panel.updateEnableState();
    }
}
