package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.swing.UswComboGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel to switch teletext on or off.
 */
public class TeletextPanelView extends JPanel {

    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle(
            "de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

    private UswComboGroup comboGroup;

    /**
     * Creates the teletext panel.
     */
    public TeletextPanelView() {
        super(new GridBagLayout());
        // The order fixes the indices: 0 is off and 1 is on. getSelectedStatus returns this index.
        final String[] choices = new String[] {resourceBundle.getString("ChannelUnit.off"), resourceBundle.getString("ChannelUnit.on")};
        comboGroup = new UswComboGroup(resourceBundle.getString("ChannelUnit.teletext"), "", choices);
        comboGroup.removeUnit();
        comboGroup.setPreferredWidth(90);
        setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("ChannelUnit.teletext")));
        add(comboGroup, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(7, 10, 0, 10), 0, 0));
        // A filler with weight 1 in both directions takes the spare space, keeping the combo group
        // at the top left.
        add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0d, 1.0d, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * @return The selected status
     */
    public byte getSelectedStatus() {
        // The selection index, narrowed to a byte.
        return (byte) comboGroup.getSelection();
    }

    /**
     * Set the statuses of this panel.
     *
     * @param value the new selected status (on or off)
     */
    public void setSelectedStatus(final byte value) {
        comboGroup.setSelection(false, value);
    }

    /**
     * Sets the given listener as status listener of the combo group.
     *
     * @param listener
     *     The listener
     */
    public void setStatusListener(final ActionListener listener) {
        comboGroup.setActionListener(listener);
    }

    /**
     * Releases resources.
     */
    public void dispose() {
        // The listener is cleared before the group is dropped. Any call to the other methods after
        // dispose throws NullPointerException.
        setStatusListener(null);
        comboGroup = null;
        removeAll();
    }

}
