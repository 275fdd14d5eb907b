/*
 * Sheet-button listener that, after any button, turns off the legacy file format warning
 * preference if the given checkbox is ticked.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import javax.swing.JCheckBox;

final class LegacyFormatWarningListener implements IPressButtonListener
    {
        private JCheckBox checkbox;

        LegacyFormatWarningListener(USW30CarrierCompositionController carrierCompositionController, JCheckBox checkbox)
        {
            this.checkbox = checkbox;
        }

        @Override
        public final void buttonPressed(int buttonId)
        {
            // An unticked box leaves the preference as it is; this never switches the warning back
            // on.
            if (checkbox.isSelected())
            {
                GeneralPrefs.getInstance().setDisplayLegacyFileFormatWarning(false);
            }
        }
    }
