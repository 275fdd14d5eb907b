package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Holds the input panel and the related gui components
 */
public class UfoCompactFrameUFO38XCI$InputPanel {
    private JPanel padding;

    private UswComboGroup inputSourceList;

    private UswTextFieldGroup snrField;
    private UswTextFieldGroup coderateField;
    private UswTextFieldGroup berField;

    private UfoCompactFrameUFO38XCI frame;

    /**
     * Only the frame is stored here; createPanel later reads frame.satelliteView, so it must be
     * set by then.
     */
    public UfoCompactFrameUFO38XCI$InputPanel(UfoCompactFrameUFO38XCI frame) {
        this.frame = frame;
    }
    
    /**
     * Left column holds the optional input source, then five satellite view groups. Right column
     * holds coderate, BER and SNR on rows 0 to 2 whatever showInputSource is.
     */
    public void createPanel(boolean showInputSource) {
        padding = new JPanel();
        inputSourceList = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.input"),
                null,
                new String[] {AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.inputA"),
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.inputB") });
        inputSourceList.setPreferredWidth(170);
        snrField = new UswTextFieldGroup("SNR", "dB");
        coderateField = new UswTextFieldGroup("Coderate", null);
        berField = new UswTextFieldGroup("BER", null);
        padding.setLayout(new GridBagLayout());

        // These insets are replaced before every add; only anchor and fill carry through.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 5);

        // With showInputSource the symbol rate lands on row 5, without it on row 4.
        int leftRow = 0;
        if (showInputSource) {
            gbc.gridx = 0;
            gbc.gridy = leftRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(inputSourceList, gbc);
        }
        gbc.gridx = 0;
        gbc.gridy = leftRow++;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(frame.satelliteView.getSatListGroup(), gbc);
        gbc.gridx = 0;
        gbc.gridy = leftRow++;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(frame.satelliteView.getProgListGroup(), gbc);
        gbc.gridx = 0;
        gbc.gridy = leftRow++;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(frame.satelliteView.getInputFreqGroup(), gbc);
        gbc.gridx = 0;
        gbc.gridy = leftRow++;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(frame.satelliteView.getZFFreqGroup(), gbc);
        gbc.gridx = 0;
        // No increment: this is the last left row and gets bottom inset 8 to close the column.
        gbc.gridy = leftRow;
        gbc.insets = new Insets(8, 5, 8, 5);
        padding.add(frame.satelliteView.getSymbolRateGroup(), gbc);
        
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(coderateField, gbc);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(berField, gbc);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(snrField, gbc);
    }

    public JPanel getPadding() {
        return padding;
    }

    public UswTextFieldGroup getBITErrorLabel() {
        return berField;
    }

    public UswTextFieldGroup getCoderateLabel() {
        return coderateField;
    }

    public UswComboGroup getInputSourceList() {
        return inputSourceList;
    }

    public UswTextFieldGroup getSNRLabel() {
        return snrField;
    }

    /**
     * Only valid after createPanel; on a second call padding is null and removeAll throws
     * NullPointerException.
     */
    public void dispose() {
        padding.removeAll();
        padding.setLayout(null);
        inputSourceList.dispose();
        snrField.dispose();
        coderateField.dispose();
        berField.dispose();
        padding = null;
        inputSourceList = null;
        snrField = null;
        coderateField = null;
        berField = null;
    }

}
