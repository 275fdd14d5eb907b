package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.kunststoff.SteppedComboBox;
import de.zalbenex.usw30.plugins.data.GUIElement$TWIN;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Holds one DefaultComboBoxModel and one combo box per twin of the owner's unit. All are created
 * eagerly in the constructor and looked up by twin.
 */
public class UfoCompactFrameUFO313$ComboBoxesWithLogic
{
    private final Map comboBoxes;
    final Map models;
    private UfoCompactFrameUFO313 owner;
    
    public UfoCompactFrameUFO313$ComboBoxesWithLogic(final UfoCompactFrameUFO313 owner, final boolean stepped) {
        super();
        this.owner = owner;
        this.comboBoxes = new HashMap();
        this.models = new HashMap();
        for (int multiplicity = owner.unit.getTwinType().getMultiplicity(), i = 0; i < multiplicity; ++i) {
            final GUIElement$TWIN twin = GUIElement$TWIN.getTwinForIndex(i);
            final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
            this.models.put(twin, comboBoxModel);
            final JComboBox comboBox = stepped ? new SteppedComboBox(comboBoxModel) : new JComboBox(comboBoxModel);
            comboBox.setEnabled(true);
            comboBox.setEditable(false);
            comboBox.setBackground(Color.WHITE);
            comboBox.setPreferredSize(new Dimension(80, 21));
            this.comboBoxes.put(twin, comboBox);
            if (stepped) {
                // the popup may be wider than the combo box itself
                ((SteppedComboBox)comboBox).setPopupWidth(220);
            }
        }
    }
    
    public void dispose() {
        // Models are emptied before the maps are cleared, so combos still attached to a panel are
        // left empty.
        for (int multiplicity = this.owner.unit.getTwinType().getMultiplicity(), i = 0; i < multiplicity; ++i) {
            this.removeAllComboElements(GUIElement$TWIN.getTwinForIndex(i));
        }
        this.comboBoxes.clear();
        this.models.clear();
    }
    
    public JComboBox getComboBox(final GUIElement$TWIN twin) {
        return (JComboBox)this.comboBoxes.get(twin);
    }
    
    public void addComboElement(final GUIElement$TWIN twin, final String s) {
        final DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)this.models.get(twin);
        // The model change is handed to invokeASAP as a task, whereas removal and reads below act
        // on the model directly.
        InvocationUtility.invokeASAP(new UfoCompactFrameUFO313$AddComboElementTask(this, comboBoxModel, s));
    }
    
    public String getComboElement(final GUIElement$TWIN twin, final int index) {
        // DefaultComboBoxModel returns null for an index outside 0 to size - 1.
        return (String)((DefaultComboBoxModel)this.models.get(twin)).getElementAt(index);
    }
    
    public void addComboElements(final GUIElement$TWIN twin, final Collection collection) {
        // Every element must be a String, or toArray throws ArrayStoreException. An empty
        // collection adds nothing.
        final String[] array = (String[])collection.toArray(new String[collection.size()]);
        Arrays.sort(array, this.owner.comparator);
        final DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)this.models.get(twin);
        InvocationUtility.invokeASAP(new UfoCompactFrameUFO313$AddComboElementsTask(this, array, comboBoxModel));
    }
    
    public void removeAllComboElements(final GUIElement$TWIN twin) {
        ((DefaultComboBoxModel)this.models.get(twin)).removeAllElements();
    }
    
    public int getSizeOfCombo(final GUIElement$TWIN twin) {
        return ((DefaultComboBoxModel)this.models.get(twin)).getSize();
    }
    
    public void disableCombo(final GUIElement$TWIN twin, final String s) {
        final DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)this.models.get(twin);
        final JComboBox comboBox = (JComboBox)this.comboBoxes.get(twin);
        InvocationUtility.invokeASAP(new UfoCompactFrameUFO313$ResetComboModelTask(this, twin, s, comboBoxModel, comboBox));
    }
}
