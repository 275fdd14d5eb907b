/*
 * Applies the look and feel selected in the switch frame's combo box: it is set in UIManager, the
 * component tree of the USW30Frame singleton is refreshed, and that frame is repacked to fit the
 * new sizes.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

final class LookAndFeelApplyListener implements ActionListener
{
    private LookAndFeelSwitchFrame frame;

    LookAndFeelApplyListener(final LookAndFeelSwitchFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        final UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo) frame.lookAndFeelCombo
                .getSelectedItem();

        // A null selection does nothing; any exception from these steps is swallowed, leaving
        // whatever state was reached.
        if (info != null)
        {
            try
            {
                UIManager.setLookAndFeel(info.getClassName());
                SwingUtilities
                        .updateComponentTreeUI(USW30Frame.getInstance());
                USW30Frame.getInstance().pack();
            }
            catch (final Exception ex)
            {
                // ignore exception
            }
        }
    }
}
