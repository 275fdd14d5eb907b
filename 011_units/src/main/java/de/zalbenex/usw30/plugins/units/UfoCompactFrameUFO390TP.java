/*
 * Keeps the full QAM modulation model of a combo and switches a UswComboGroup between that list
 * and a copy without its last entry. storeFullQAMModulationModel must run before either setter,
 * and dispose clears the stored model. Both setters keep the previous selection only when it still
 * falls within the new model.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class UfoCompactFrameUFO390TP extends AbstractUfoCompactFrameBaseV1 {

    private ComboBoxModel fullQamModel;

    public UfoCompactFrameUFO390TP(ChannelUnit channelUnit) {
        super(channelUnit, false);
    }

    @Override
    public void dispose() {
        fullQamModel = null;
        super.dispose();
    }

    public void storeFullQAMModulationModel(UswComboGroup uswComboGroup) {
        // Only the first call captures a model and later calls leave it unchanged, so the full
        // list survives after the combo shows the shortened model.
        if (fullQamModel == null) {
            fullQamModel = uswComboGroup.getComboModel();
        }
    }

    public void setFullQAMModulationModel(UswComboGroup uswComboGroup) {
        int comboPos = uswComboGroup.getSelection();
        uswComboGroup.setComboModel(false, fullQamModel);

        if (comboPos >= 0 && comboPos < this.fullQamModel.getSize()) {
            uswComboGroup.setSelection(false, comboPos);
        }
    }

    public void setCrippledQAMModulationModel(UswComboGroup uswComboGroup) {
        int comboPos = uswComboGroup.getSelection();
        // the crippled model is the full model without its last entry
        Object[] objs = new Object[fullQamModel.getSize() - 1];

        for (int i = 0; i < objs.length; i++) {
            objs[i] = fullQamModel.getElementAt(i);
        }
        ComboBoxModel crippledQamModel = new DefaultComboBoxModel(objs);
        uswComboGroup.setComboModel(false, crippledQamModel);

        // For a full model of 5 entries the copy has 4, so a previous selection of 4 is dropped
        // while 0 to 3 are kept.
        if (comboPos >= 0 && comboPos < crippledQamModel.getSize()) {
            uswComboGroup.setSelection(false, comboPos);
        }
    }
}
