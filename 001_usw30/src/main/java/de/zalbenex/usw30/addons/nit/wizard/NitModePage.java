/*
 * Builds a wizard page with two mutually exclusive options, create and open, each with its own
 * dependent controls, plus an LCN check box and a message line. createMainPanel creates every
 * control, seeds the DVB-C, DVB-T/H and LCN check boxes from the NITWizardManager singleton, and
 * lays them out. updateEnableState then enables only the controls that belong to the selected
 * option. createMainPanel must run before updateEnableState or setMessage, because both
 * dereference fields that it assigns. Other wizard code reads the user's choices through the
 * getters.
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class NitModePage extends AbstractWizardPagePanel {

    private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

    private JRadioButton createRadio;
    private JRadioButton openRadio;

    private JCheckBox expressCheck;
    private JCheckBox dvbcCheck;
    private JCheckBox dvbthCheck;

    private JTextField pathField;
    private JButton browseButton;
    private JCheckBox lcnCheck;

    private JLabel messageLabel;

    public NitModePage() {
        super(bundle.getIcon("nit.wizard.image"), false);
    }

    @Override
    public final void updateEnableState() {
        super.updateEnableState();
        backButton.setEnabled(false);
        // createMode is derived from openRadio, not createRadio, so if neither radio is selected
        // the page behaves as in create mode. With the ButtonGroup and createRadio preselected,
        // exactly one radio stays selected under user interaction.
        final boolean createMode = !openRadio.isSelected();
        final boolean accessChannelUnits = NITWizardManager.getInstance().accessChannelUnits();
        // The path field and the browse button work only in open mode. The DVB-C and DVB-T/H boxes
        // work only in create mode.
        pathField.setEnabled(!createMode);
        browseButton.setEnabled(!createMode);
        // Express also needs the manager's accessChannelUnits flag. For example, create mode with
        // that flag false still leaves it disabled.
        expressCheck.setEnabled(createMode && accessChannelUnits);
        dvbcCheck.setEnabled(createMode);
        dvbthCheck.setEnabled(createMode);
        // The LCN box is enabled in both modes.
        lcnCheck.setEnabled(true);
    }


    public final JPanel createMainPanel() {
        final JLabel line1 = new JLabel(bundle.getString("nit.wizard.page1.line1"));
        // line2, line3 and line5 get this plain copy of the default font, while line1 and line4
        // keep the look-and-feel default.
        final Font font = new Font(line1.getFont().getName(), Font.PLAIN, line1.getFont().getSize());
        final JLabel line2 = new JLabel(bundle.getString("nit.wizard.page1.line2"));
        line2.setFont(font);
        final JLabel line3 = new JLabel(bundle.getString("nit.wizard.page1.line3"));
        line3.setFont(font);
        final JLabel line4 = new JLabel(bundle.getString("nit.wizard.page1.line4"));
        final JLabel line5 = new JLabel(bundle.getString("nit.wizard.page1.line5"));
        line5.setFont(font);

        createRadio = new JRadioButton(bundle.getString("nit.wizard.page1.radio.create"));
        createRadio.setMnemonic(bundle.getMnemonic("nit.wizard.page1.radio.create"));
        createRadio.setBackground(Color.WHITE);
        // Preselecting create means the page opens in create mode, which is the same state
        // updateEnableState assumes when open is not selected.
        createRadio.setSelected(true);

        expressCheck = new JCheckBox(bundle.getString("nit.wizard.page1.check.express"), false);
        expressCheck.setMnemonic(bundle.getMnemonic("nit.wizard.page1.check.express"));
        expressCheck.setBackground(Color.WHITE);

        // bit 1: DVB-C, bit 2: DVB-T/H
        dvbcCheck = new JCheckBox(bundle.getString("nit.wizard.page1.check.dvbc"), (NITWizardManager.getInstance().getNitMode().getNitModeValue() & 1) != 0);
        dvbcCheck.setMnemonic(bundle.getMnemonic("nit.wizard.page1.check.dvbc"));
        dvbcCheck.setBackground(Color.WHITE);
        // This reads the same mode value as the DVB-C box, masked with 2. A value of 3 checks both
        // boxes, 2 checks only this one, and 0 checks neither.
        dvbthCheck = new JCheckBox(bundle.getString("nit.wizard.page1.check.dvbth"), (NITWizardManager.getInstance().getNitMode().getNitModeValue() & 2) != 0);
        dvbthCheck.setMnemonic(bundle.getMnemonic("nit.wizard.page1.check.dvbth"));
        dvbthCheck.setBackground(Color.WHITE);

        openRadio = new JRadioButton(bundle.getString("nit.wizard.page1.radio.open"));
        openRadio.setMnemonic(bundle.getMnemonic("nit.wizard.page1.radio.open"));
        openRadio.setBackground(Color.WHITE);

        // The LCN box starts from the manager's isProcessLcn flag.
        lcnCheck = new JCheckBox(bundle.getString("nit.wizard.page1.check.lcn"), NITWizardManager.getInstance().isProcessLcn());
        lcnCheck.setMnemonic(bundle.getMnemonic("nit.wizard.page1.check.lcn"));
        lcnCheck.setBackground(Color.WHITE);

        // The group makes the radios exclusive, so selecting one deselects the other.
        final ButtonGroup group = new ButtonGroup();
        group.add(createRadio);
        group.add(openRadio);

        // No column count is given; the field's width comes from its HORIZONTAL fill and its
        // column span in the layout.
        pathField = new JTextField();

        browseButton = new JButton(bundle.getString("nit.wizard.page1.browse"));
        browseButton.setIcon(bundle.getIcon("nit.wizard.page1.browse"));
        browseButton.setMnemonic(bundle.getMnemonic("nit.wizard.page1.browse"));

        // The empty label reserves the message row until setMessage fills it.
        messageLabel = new JLabel("");

        final JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(Color.WHITE);

        // Row indices skip numbers (3, 5, 11 to 19 and others). Empty rows get zero height, so
        // only the insets space the groups apart.
        p.add(line1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
        p.add(line2, new GridBagConstraints(0, 1, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        p.add(line3, new GridBagConstraints(0, 2, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

        p.add(line4, new GridBagConstraints(0, 4, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
        p.add(createRadio, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 0, 0));
        // Express sits on the same row as the create radio and spans columns 1 and 2.
        p.add(expressCheck, new GridBagConstraints(1, 6, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 20, 0, 10), 0, 0));
        // A left inset of 28 indents the DVB boxes under the create radio, just as the inset of 30
        // indents pathField under the open radio.
        p.add(dvbcCheck, new GridBagConstraints(0, 7, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 28, 0, 10), 0, 0));
        p.add(dvbthCheck, new GridBagConstraints(0, 8, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 28, 0, 10), 0, 0));

        p.add(openRadio, new GridBagConstraints(0, 9, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        p.add(pathField, new GridBagConstraints(0, 10, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 10, 10), 0, 0));
        p.add(browseButton, new GridBagConstraints(2, 10, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));

        p.add(line5, new GridBagConstraints(0, 20, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
        p.add(lcnCheck, new GridBagConstraints(0, 21, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 10, 10), 0, 0));

        p.add(messageLabel, new GridBagConstraints(0, 30, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

        final JPanel bottom = new JPanel();
        bottom.setBackground(Color.WHITE);
        // This filler takes all spare space, keeping the controls packed at the top.
        p.add(bottom, new GridBagConstraints(0, 40, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return p;
    }

    public final JRadioButton getCreateRadio() {
        return createRadio;
    }

    public final JRadioButton getOpenRadio() {
        return openRadio;
    }

    public final JCheckBox getExpressCheck() {
        return expressCheck;
    }

    public final JTextField getPathField() {
        return pathField;
    }

    public final JButton getBrowseButton() {
        return browseButton;
    }

    public final JCheckBox getDvbcCheck() {
        return dvbcCheck;
    }

    public final JCheckBox getDvbthCheck() {
        return dvbthCheck;
    }

    public final JCheckBox getLcnCheck() {
        return lcnCheck;
    }

    public final void setMessage(final String message) {
        // null clears the message. Any other value is treated as a bundle key rather than as
        // display text, and the label shows the string looked up for it.
        if (message == null) {
            messageLabel.setText("");
        } else {
            messageLabel.setText(bundle.getString(message));
        }
    }
}
