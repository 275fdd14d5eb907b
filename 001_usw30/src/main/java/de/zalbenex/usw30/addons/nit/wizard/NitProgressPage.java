/*
 * Builds a wizard page that shows two localized lines and a determinate progress bar running from
 * 0 to 100. createMainPanel creates them, and getProgressBar hands the bar to other wizard code to
 * advance. updateEnableState disables both back and next navigation while the page is shown. The
 * bar is null until createMainPanel has run.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

final class NitProgressPage extends AbstractWizardPagePanel {

    private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());
    private JProgressBar progressBar;

    public NitProgressPage() {
        super(bundle.getIcon("nit.wizard.image"), false);
    }


    @Override
    public final void updateEnableState() {
        super.updateEnableState();
        backButton.setEnabled(false);
        // Both settings come after the superclass update, so neither back nor next can be used
        // from this page, whatever the superclass set.
        nextButton.setEnabled(false);
    }


    public final JPanel createMainPanel() {
        final JLabel line1 = new JLabel(bundle.getString("nit.wizard.page2.line1"));
        final Font font = new Font(line1.getFont().getName(), Font.PLAIN, line1.getFont().getSize());
        final JLabel line2 = new JLabel(bundle.getString("nit.wizard.page2.line2"));
        line2.setFont(font);

        // With string painting on and no custom string set, the bar shows the percentage complete;
        // a value of 40 on this 0 to 100 range reads 40%.
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setIndeterminate(false);

        final JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(Color.WHITE);

        p.add(line1, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
        p.add(line2, new GridBagConstraints(0, 1, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        // The bar sits on row 6 right after row 1 with no gap beyond its 10-pixel top inset,
        // because the empty rows in between take no height.
        p.add(progressBar, new GridBagConstraints(0, 6, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

        final JPanel bottom = new JPanel();
        bottom.setBackground(Color.WHITE);
        // This filler has both weights at 1.0, so it takes all spare height and keeps the text and
        // bar at the top.
        p.add(bottom, new GridBagConstraints(0, 20, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return p;
    }

    public final JProgressBar getProgressBar() {
        return progressBar;
    }
}
