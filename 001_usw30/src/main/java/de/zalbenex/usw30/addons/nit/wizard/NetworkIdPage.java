/*
 * Builds a wizard page that asks for a network identifier and a network name. createMainPanel
 * creates two text fields and a check box, labels them with localized text and lays them out on a
 * white GridBagLayout panel, keeping them in fields that other wizard code reads through the
 * getters. Those fields stay null until createMainPanel has run. updateEnableState keeps the back
 * button disabled while this page is shown.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class NetworkIdPage extends AbstractWizardPagePanel {

    /**
     * The bundle name is the base name with the language preference appended. Because the field is
     * static it is resolved once, when the class loads, so a later language change does not reach
     * this page.
     */
    private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

    private JTextField networkIdField;
    private JCheckBox hexCheck;
    private JTextField networkNameField;

    public NetworkIdPage() {
        super(bundle.getIcon("nit.wizard.image"), false);
    }

    @Override
    public final void updateEnableState() {
        super.updateEnableState();
        // This runs after the superclass update, so whatever that update set for the back button
        // is overridden here.
        backButton.setEnabled(false);
    }


    public final JPanel createMainPanel() {
        final JLabel line1 = new JLabel(bundle.getString("nit.wizard.page3.line1"));
        // This is a plain copy of line1's default font with the same name and size. line1 keeps
        // its default font, while the labels and the check box get this one.
        final Font font = new Font(line1.getFont().getName(), Font.PLAIN, line1.getFont().getSize());

        // The field's document is a TextFilterUtility built from the upper- and lower-case
        // hexadecimal digit characters and the number 5. The field is five columns wide.
        networkIdField = new JTextField(new TextFilterUtility("0123456789ABCDEFabcdef", 5), "", 5);
        networkNameField = new JTextField(19);
        hexCheck = new JCheckBox(bundle.getString("nit.wizard.page3.hex"));
        hexCheck.setMnemonic(bundle.getMnemonic("nit.wizard.page3.hex"));
        hexCheck.setBackground(Color.WHITE);
        hexCheck.setFont(font);

        final JLabel labelA = new JLabel(bundle.getString("nit.wizard.page3.networkid"));
        labelA.setDisplayedMnemonic(bundle.getMnemonic("nit.wizard.page3.networkid"));
        labelA.setLabelFor(networkIdField);
        labelA.setFont(font);
        final JLabel labelB = new JLabel(bundle.getString("nit.wizard.page3.networkname"));
        labelB.setDisplayedMnemonic(bundle.getMnemonic("nit.wizard.page3.networkname"));
        labelB.setLabelFor(networkNameField);
        labelB.setFont(font);

        final JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(Color.WHITE);

        p.add(line1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
        // The row index jumps from 0 to 5 without adding space, because GridBagLayout gives empty
        // rows zero height; only the insets set the gaps.
        p.add(labelA, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        p.add(networkIdField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        p.add(hexCheck, new GridBagConstraints(2, 5, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));

        p.add(labelB, new GridBagConstraints(0, 6, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 10, 0), 0, 0));
        p.add(networkNameField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 10, 10), 0, 0));

        final JPanel bottom = new JPanel();
        bottom.setBackground(Color.WHITE);
        // This empty filler has both weights at 1.0 and fill BOTH, so it absorbs all spare room
        // and holds the rows at the top-left.
        p.add(bottom, new GridBagConstraints(2, 7, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return p;
    }

    public final JTextField getNetworkIdField() {
        return networkIdField;
    }

    public final JCheckBox getHexCheck() {
        return hexCheck;
    }

    public final JTextField getNetworkNameField() {
        return networkNameField;
    }
}
