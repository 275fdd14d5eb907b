/*
 * Writes the state of the DiSEqC auto-change checkbox to FrequencyPrefs at once, on every click,
 * rather than waiting for the dialog to be confirmed.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.prefs.FrequencyPrefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class DiseqcCheckListener implements ActionListener {

        DiseqcCheckListener(FrequencyPanel panel) {
        }

        @Override
        public final void actionPerformed(ActionEvent event) {
            // A null event, or one whose source is not a JCheckBox, changes nothing.
            if (event != null) {
                if (event.getSource() instanceof JCheckBox) {
                    JCheckBox choice = (JCheckBox) event.getSource();
                    FrequencyPrefs.getInstance().setDiseqcChangeableAuto(choice.isSelected());
                }
            }
        }
    }
