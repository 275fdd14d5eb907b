/*
 * Describes one finder element of a plugin and builds the Swing component behind it. The element's
 * description is set first: panel, twin, type, label, unit, tooltip, sizes, init values and a
 * default value that is either a constant or a parameter reference. At run time the calls go in
 * order: createGUIObject builds or borrows the component, initGUIObject applies the default value
 * and the flags, and addActionListenerToGUIObject wires events that end in
 * actionPerformedOrStateChanged. setGUIObjectValue and getGUIObjectValue move values between
 * parameters and the component according to the element type and the storage type. dispose unhooks
 * the listeners and resets the element, and clone copies it with fresh copies of its actions.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * {@link GUIElement} represents a plugin finder element. It holds the element identifier (name, panel, twin)
 * for referencing, the element properties (enabled, editable, size, input type) and the graphical component itself.
 * 
 */
//-----------------------------------------------------------------------------
public class GUIElement implements Cloneable {
    //-----------------------------------------------------------------------------
     /**
      * This enumeration holds the available default value types.
      * 
      *  A GUIElement default value can be an index (INDEX), a GUI String (GUISTRING)
      *  or a reference to a parameter value (PARAM, GUISTRINGPARAM).
      *  
      */
    public static enum DEFAULT_VALUE_TYPE
    {
        /**
         * The default value is read as an integer index; initGUIObject uses it as a selection
         * index or a check state.
         */
        INDEX,
        /**
         * The default value is a GUIString resolved through the resource bundle into display text.
         */
        GUISTRING,
        /**
         * The default value comes from the referenced parameter and is passed on as that parameter
         * holds it.
         */
        PARAM,
        /**
         * Takes the same branch as PARAM in getProcessedDefaultValue; whether the parameter value
         * becomes a string depends on defaultValueIsGuiString, not on this constant.
         */
        GUISTRINGPARAM
    }

    //-----------------------------------------------------------------------------
     /**
      * This enumeration holds the available finder panels.
      * 
      */
    public static enum PANEL
    {
        INPUT,
        STREAM,
        OUTPUT,
        GENERIC
    }

    //-----------------------------------------------------------------------------
     /**
      * This enumeration holds the available twin identifiers.
      * 
      */
    public static enum TWIN 
    {
        /**
         * Each twin carries a short name, a zero-based index used by getTwinForIndex, and a
         * roman-numeral description; A to H map to indexes 0 to 7.
         */
        A("A", 0, "I"),
        B("B", 1, "II"),
        C("C", 2, "III"),
        D("D", 3, "IV"),
        E("E", 4, "V"),
        F("F", 5, "VI"),
        G("G", 6, "VII"),
        H("H", 7, "VIII"),
        /**
         * Index -1 marks an unknown twin, so getTwinForIndex(-1) returns UNDEFINED rather than
         * null.
         */
        UNDEFINED("?", -1, "?");
        
        //-----------------------------------------------------------------------------
        private TWIN(final String name, final int index, final String description) {
            this.name = name;
            this.index = index;
            this.description = description;
        }
        
        //-----------------------------------------------------------------------------
        public final String getName() {
            return name;
        }
        
        //-----------------------------------------------------------------------------
        public final int getIndex() {
            return index;
        }
        
        //-----------------------------------------------------------------------------
        public final String getDescription() {
            return description;
        }
        
        //-----------------------------------------------------------------------------
        public static TWIN getTwinForIndex(final int index) {
            // Linear search over all constants by their stored index, for example
            // getTwinForIndex(2) walks A, B and stops at C.
            final TWIN[] values = TWIN.values();
            for(int i = 0; i < values.length; ++i) {
                if(values[i].index == index) {
                    return values[i];
                }
            }
            // Reached for any index without a constant, such as 8 or -2; callers must handle the
            // null.
            return null;
        }

        private String name;
        private int index;
        private String description;
    };
    
    //-----------------------------------------------------------------------------
     /**
      * This enumeration holds the available GUI element types.
      * 
      */
    public static enum TYPE
    {
        /**
         * The first three types get a component built by this class in createGUIObject, filled
         * from label, unit and init values.
         */
        TEXTFIELD,
        COMBOBOX,
        SPINNER,
        /**
         * Channel-control types do not build a component; they borrow one from the
         * ChannelControlElement held in typeRef, so checkConsistency requires a typeRefName for
         * them.
         */
        CHANNELCONTROL_CHANNEL,
        CHANNELCONTROL_FREQ,
        /**
         * Satellite-control types borrow their component from the SatControlElement held in
         * typeRef and, like the channel types, need a typeRefName to pass checkConsistency.
         */
        SATCONTROL_SAT,
        SATCONTROL_TRANSPONDER,
        SATCONTROL_LOFREQ,
        SATCONTROL_FREQ,
        SATCONTROL_SYMBOLRATE,
        SATCONTROL_ZFFREQ,
        /**
         * BUTTON has no branch of its own in createGUIObject, initGUIObject or setGUIObjectValue;
         * it is served by the final else branch there.
         */
        BUTTON,
        CHECKBOX,
        LABEL
    }

    /** Logger instance. */
    private final static Logger logger = Logger.getLogger(GUIElement.class);

    //-----------------------------------------------------------------------------
    public String getPanelString() {
        return panelString;
    }

    /**
     * Stored separately from panel; setting one does not update the other.
     */
    public void setPanelString(String panelString) {
        this.panelString = panelString;
    }

    /**
     * -1 means no inset; this class only stores the value and clone copies it, so layout code
     * decides how to apply it.
     */
    public int getLeftInset() {
        return leftInset;
    }
    
    public void setLeftInset(int leftInset) {
        this.leftInset = leftInset;
    }

    public int getRightInset() {
        return rightInset;
    }
    
    public void setRightInset(int rightInset) {
        this.rightInset = rightInset;
    }
    
    /**
     * -1 means unset; initGUIObject applies a size only when width or height is above zero.
     */
    public int getPreferredHeight() {
		return preferredHeight;
	}

	public void setPreferredHeight(int preferredHeight) {
		this.preferredHeight = preferredHeight;
	}

	/**
	 * Built once when the class is loaded, from the channel-unit bundle name plus the language in
	 * GeneralPrefs, so a language changed later is not picked up by existing code paths; every
	 * label, unit, tooltip, init value and GUISTRING default is resolved through it.
	 */
	protected static final ZalbenexResourceBundle RESOURCE_BUNDLE =
        ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
    
    /** Element identifier - name */
    private String           name;
    /** Element identifier - panel */
    private PANEL            panel = PANEL.INPUT;
    /** panel as string */
    private String 			 panelString;
    /** Element identifier - twin */
    private TWIN             twin = TWIN.A;
    /** Is enabled? */
    private boolean          enabled = true;
    /** Is editable? */
    private boolean          editable = true;
    /** Preferred width */
    private int              preferredWidth = -1;
    /** Preferred height */
    private int              preferredHeight = -1;
    /** Left inset, default is none */
    private int				 leftInset = -1;
    /** Right inset, default is none */
    private int				 rightInset = -1;
    /** X Position */
    private int              posX = -1;
    /** Y position */
    private int              posY= -1;
    /** Label */
    private GUIString        label;
    /** Unit */
    private GUIString        unit;
    /** Tooltip text */
    private GUIString        tooltip;
	/** Remove unit? */
    private boolean          unitRemoved = false;
    /** GUI type definition */
    private TYPE             type = TYPE.TEXTFIELD;
    /** Type element identifier */
    private String           typeRefName;
    /** Type element reference */
    private Object           typeRef;
    /** Init values */
    private List             initValues;
    /** Default value type (constant or reference to parameter) */
    private DEFAULT_VALUE_TYPE defaultType = DEFAULT_VALUE_TYPE.INDEX;
    /** Default value */
    private Object           defaultValue;
    /** Default value parameter reference */
    private Parameter        defaultValueParameter;
    /** Is default value reference to a GUIString property */
    private boolean			 defaultValueIsGuiString = false;

    /** Associated actions */
    private List             actions = new ArrayList();
    /** finally action for this element. NULL if no action defined. */
    private GUIElementAction	finallyAction = null;
    /** An identifier to have a mechanism to ignore an action */
    boolean					actionIgnored = false;
    
    /** Reference to the contained GUI object. */
    private Component        guiObject;

    //-----------------------------------------------------------------------------
    /**
     * Creates a new <code>GUIElement</code> object.
     * 
     * @param name the name
     */
    public GUIElement(final String name) {
        // Only the name is set here; all other fields keep their declared defaults, and
        // checkConsistency rejects a null or empty name.
        super();
        this.name = name;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets panel.
     * 
     * @param panel the panel
     */
    public void setPanel(final PANEL panel) {
        // Only stored; a null panel makes checkConsistency fail.
        this.panel = panel;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets panel.
     * 
     * @return the panel
     */
    public PANEL getPanel() {
        return panel;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets twin.
     * 
     * @param twin the twin
     */
    public void setTwin(final TWIN twin) {
        // A null twin makes checkConsistency fail; TWIN.UNDEFINED passes because only null is
        // checked.
        this.twin = twin;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets twin.
     * 
     * @return the twin
     */
    public TWIN getTwin() {
        return twin;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets enabled.
     * 
     * @param enabled the enabled
     */
    public void setEnabled(final boolean enabled) {
        // The flag is stored first and then pushed to the component when one exists, so calling
        // this before createGUIObject still takes effect later through initGUIObject.
        this.enabled = enabled;
        if (guiObject != null) {
            // Every component kind not matched above is treated as a JButton, which covers the
            // BUTTON type built in createGUIObject's last branch.
            if (guiObject instanceof UswComboGroup) {
                ((UswComboGroup)guiObject).setEnabled(this.enabled);
            }
            else if (guiObject instanceof UswTextFieldGroup) {
                ((UswTextFieldGroup)guiObject).setEnabled(this.enabled);
            }
            else if (guiObject instanceof UswJSpinnerGroup) {
                ((UswJSpinnerGroup)guiObject).setEnabled(this.enabled);
            }
            else if (guiObject instanceof JCheckBox) {
                ((JCheckBox)guiObject).setEnabled(this.enabled);
            }
            else if (guiObject instanceof JLabel) {
            	((JLabel)guiObject).setEnabled(this.enabled);
            }
            else {
                ((JButton)guiObject).setEnabled(this.enabled);
            }
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets enabled.
     * 
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets editable.
     * 
     * @param editable the editable
     */
    public void setEditable(final boolean editable) {
        // Only the three group types accept an editable flag; for check boxes, labels and buttons
        // the value is just stored.
        this.editable = editable;
        if (guiObject != null) {
            if (guiObject instanceof UswComboGroup) {
                ((UswComboGroup)guiObject).setEditable(this.editable);
            }
            else if (guiObject instanceof UswTextFieldGroup) {
                ((UswTextFieldGroup)guiObject).setEditable(this.editable);
            }
            else if (guiObject instanceof UswJSpinnerGroup) {
                ((UswJSpinnerGroup)guiObject).setEditable(this.editable);
            }
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets editable.
     * 
     * @return the editable
     */
    public boolean isEditable() {
        return editable;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets preferred width.
     * 
     * @param preferredWidth the preferred width
     */
    public void setPreferredWidth(final int preferredWidth) {
        // -1 means unset; for labels and buttons initGUIObject keeps the component's own preferred
        // width when this is not above zero.
        this.preferredWidth = preferredWidth;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets preferred width.
     * 
     * @return the preferred width
     */
    public int getPreferredWidth() {
        return preferredWidth;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets pos x.
     * 
     * @param posX the pos x
     */
    public void setPosX(final int posX) {
        // Stored for layout code outside this class; -1 means no position.
        this.posX = posX;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets pos x.
     * 
     * @return the pos x
     */
    public int getPosX() {
        return posX;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets pos y.
     * 
     * @param posY the pos y
     */
    public void setPosY(final int posY) {
        this.posY = posY;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets pos y.
     * 
     * @return the pos y
     */
    public int getPosY() {
        return posY;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets label.
     * 
     * @param label the label
     */
    public void setLabel(final GUIString label) {
        // The label text is resolved only in createGUIObject, so changing it afterwards does not
        // alter an existing component.
        this.label = label;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets label.
     * 
     * @return the label
     */
    public GUIString getLabel() {
        return label;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets unit.
     * 
     * @param unit the unit
     */
    public void setUnit(final GUIString unit) {
        // Resolved in createGUIObject; a text field built with removeUnit set ignores it.
        this.unit = unit;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets unit.
     * 
     * @return the unit
     */
    public GUIString getUnit() {
        return unit;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets tooltip.
     * 
     * @param tooltip the tooltip
     */
    public void setTooltip(final GUIString tooltip) {
        // An existing component shows the new text only after updateTooltip is called.
        this.tooltip = tooltip;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets tooltip.
     * 
     * @return the tooltip
     */
    public GUIString getTooltip() {
        return tooltip;
    }

	//-----------------------------------------------------------------------------
    /**
     * Sets remove unit.
     * 
     * @param remove the remove
     */
    public void setRemoveUnit(final boolean remove) {
		// Read by createGUIObject for text fields and by initGUIObject, which calls removeUnit on
		// combo, text and spinner groups when this is true.
		this.unitRemoved = remove;		
	}
    
    //-----------------------------------------------------------------------------
    /**
     * Gets remove unit.
     * 
     * @return the remove
     */
    public boolean removeUnit() {
		// Returns the flag; it does not remove anything itself.
		return unitRemoved;		
	}

    //-----------------------------------------------------------------------------
    /**
     * Sets type.
     * 
     * @param type the type
     */
    public void setType(final TYPE type) {
        // Must be set before createGUIObject, which picks the component by this value, and must
        // stay unchanged afterwards because the value accessors cast the component by type.
        this.type = type;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets type.
     * 
     * @return the type
     */
    public TYPE getType() {
        return type;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets type ref name.
     * 
     * @param typeRefName the type ref name
     */
    public void setTypeRefName(final String typeRefName) {
        // Required by checkConsistency for the channel and satellite control types.
        this.typeRefName = typeRefName;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets type ref name.
     * 
     * @return the type ref name
     */
    public String getTypeRefName() {
        return typeRefName;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets type ref.
     * 
     * @param typeRef the type ref
     */
    public void setTypeRef(final Object typeRef) {
        // createGUIObject and the value accessors cast this to ChannelControlElement or
        // SatControlElement depending on the type, so it must match the type.
        this.typeRef = typeRef;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets type ref.
     * 
     * @return the type ref
     */
    public Object getTypeRef() {
        return typeRef;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets default type.
     * 
     * @param defaultType the default type
     */
    public void setDefaultType(final DEFAULT_VALUE_TYPE defaultType) {
        // Decides how getProcessedDefaultValue reads defaultValue or defaultValueParameter.
        this.defaultType = defaultType;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets default type.
     * 
     * @return the default type
     */
    public DEFAULT_VALUE_TYPE getDefaultType() {
        return defaultType;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets init values.
     * 
     * @param initValues the init values
     */
    public void setInitValues(final List initValues) {
        // Entries are GUIStrings: all entries become combo box items, while a spinner reads
        // entries 0, 1 and 2 as minimum, maximum and step.
        this.initValues = initValues;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets init values.
     * 
     * @return the init values
     */
    public List getInitValues() {
        return initValues;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets default value.
     * 
     * @param defaultValue the default value
     */
    public void setDefaultValue(final Object defaultValue) {
        // For INDEX the value's toString must parse as an integer; for GUISTRING it must be a
        // GUIString.
        this.defaultValue = defaultValue;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets default value.
     * 
     * @return the default value
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets default value parameter.
     * 
     * @param defaultValueParameter the default value parameter
     */
    public void setDefaultValueParameter(final Parameter defaultValueParameter) {
        // Clears the GUIString flag, so getProcessedDefaultValue hands out the parameter value
        // unchanged.
        this.defaultValueParameter = defaultValueParameter;
        this.defaultValueIsGuiString = false;
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets default value parameter, which is a GUIString.
     * 
     * @param defaultValueParameter the default value parameter
     */
    public void setDefaultGuiStringParameter(final Parameter defaultValueParameter) {
        // Sets the GUIString flag, so getProcessedDefaultValue turns the parameter value into a
        // string with toString.
        this.defaultValueParameter = defaultValueParameter;
        this.defaultValueIsGuiString = true;
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets default value parameter.
     * 
     * @return the default value parameter
     */
    public Parameter getDefaultValueParameter() {
        return defaultValueParameter;
    }

    //-----------------------------------------------------------------------------
    /**
     * Adds an action.
     * 
     * @param action the action
     */
    public void addAction(final GUIElementAction action) {
        // Actions run in the order they were added when actionPerformedOrStateChanged fires.
        actions.add(action);
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets the finally action of this element.
     * 
     * @return the finally action or null if no action defined
     */
    public GUIElementAction getFinallyAction() {
        return finallyAction;
    }
    
    public void setFinallyAction(GUIElementAction action)
    {
    	// Null means no finally action; addActionListenerToGUIObject still wires events if this is
    	// set even when the action list is empty.
    	finallyAction = action;
    }
    
    //-----------------------------------------------------------------------------
    /**
     * Gets actions.
     * 
     * @return the actions
     */
    public List getActions() {
        // Returns the live list, so changes by the caller affect this element directly.
        return actions;
    }

    //-----------------------------------------------------------------------------
    /**
     * causes this element to ignore the next action call. The action will be reenabled after the
     * next action.
     *
     */
    public void ignoreNextAction() {
    	// Only sets the package-visible actionIgnored flag.
    	actionIgnored = true;
    }

	//-----------------------------------------------------------------------------
	/**
     * Gets gui object.
     * 
     * @return the gui object
     */
    public Component getGUIObject() {
        // Null until createGUIObject has run and again after dispose.
        return guiObject;
    }

    //-----------------------------------------------------------------------------
    /**
     * Checks consistency of element. Checks element name, panel, type and twin
     * 
     * @return <code>true</code> if consistent
     */
    public boolean checkConsistency() {
        // Basic identity check: name, panel, type and twin must all be present, otherwise the
        // element is rejected with one log line.
        if ((name == null) || (name.length() <= 0) || 
            (panel == null) ||
            (type == null) ||
            (twin == null)) {
            logger.error("GUIElement.checkConsistency(): GUI element <" +
                name + "> is inconsistent (basic).");
            return false;
        }        
        // Types whose component comes from another control need a non-empty reference name; for
        // example SATCONTROL_FREQ with typeRefName "" fails here, while TEXTFIELD with no name
        // passes.
        if (((type != TYPE.TEXTFIELD) && (type != TYPE.COMBOBOX) && (type != TYPE.SPINNER) &&
             (type != TYPE.BUTTON) && (type != TYPE.CHECKBOX) && (type != TYPE.LABEL)) && 
            ((typeRefName == null) || (typeRefName.length() <= 0))) {
            logger.error("GUIElement.checkConsistency(): GUI element <" +
                name + "> is inconsistent (no control reference).");
            return false;
        }
        // Stops at the first action that reports itself inconsistent, so later actions are not
        // checked.
        final Iterator iterator = actions.iterator();
        while (iterator.hasNext()) {
            if (((GUIElementAction)iterator.next()).checkConsistency() == false) {
                logger.error("GUIElement.checkConsistency(): GUI element <" +
                    name + "> is inconsistent (action).");
                return false;
            }
        }

        // The finally action is checked last and only when one is set.
        if (getFinallyAction() != null &&
        	getFinallyAction().checkConsistency() == false)
        {
            logger.error("GUIElement.checkConsistency(): GUI element <" +
                name + "> is inconsistent (finally action).");
        	return false;
        }

        // Reached only when the element, every action and the finally action passed.
        return true;
    }

    //-----------------------------------------------------------------------------
    /**
     * Disposes this object.
     */
    public void dispose() {
        // Listeners must be removed first, because removeActionListenerFromGUIObject returns early
        // once guiObject is null or the actions are cleared.
        removeActionListenerFromGUIObject();
        // Resets every described field to its declared default; name and panelString are left as
        // they are.
        panel = PANEL.INPUT;
        twin = TWIN.A;
        enabled = true;
        editable = true;
        preferredWidth = -1;
        preferredHeight = -1;
        posY = -1;
        posX = -1;
        leftInset = -1;
        rightInset = -1;
        label = null;
        unit = null;
        tooltip = null;
        unitRemoved = false;
        type = TYPE.TEXTFIELD;
        typeRefName = null;
        typeRef = null;
        initValues = null;
        defaultType = DEFAULT_VALUE_TYPE.INDEX;
        defaultValue = null;
        defaultValueParameter = null;
        guiObject = null;
        defaultValueIsGuiString = false;
        // Each action is disposed before the list is emptied, so the actions release their own
        // state.
        final Iterator it = actions.iterator();
        while (it.hasNext()) {
            ((GUIElementAction)it.next()).dispose();
        }
        actions.clear();
        // The finally action is disposed and dropped so a later clone or event does not reuse it.
        if(finallyAction != null)
        {
        	finallyAction.dispose();
        	finallyAction = null;
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Clones this object. The init values list and the actions are copied.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException {
        // super.clone copies every field, including guiObject, actionIgnored and the actions list
        // reference, so the following lines replace what must not be shared.
        final GUIElement clone = (GUIElement)super.clone();
        // Label, unit, tooltip, default value and parameter references below stay shared between
        // original and clone.
        clone.panelString = this.panelString;
        clone.name = name;
        clone.setPanel(this.panel);
        clone.setTwin(this.twin);
        // Because guiObject was copied by super.clone, these setters reach the same component, but
        // they apply the values it already had.
        clone.setEnabled(this.enabled);
        clone.setEditable(this.editable);
        clone.setPreferredWidth(this.preferredWidth);
        clone.setPreferredHeight(this.preferredHeight);
        clone.setLeftInset(this.leftInset);
        clone.setRightInset(this.rightInset);
        clone.setPosX(this.posX);
        clone.setPosY(this.posY);
        clone.setLabel(label);
        clone.setUnit(unit);
        clone.setTooltip(tooltip);
        clone.setRemoveUnit(this.unitRemoved);
        clone.setType(this.type);
        clone.setTypeRefName(this.typeRefName);
        // A null list stays null so createGUIObject still falls back to an empty combo box or the
        // spinner defaults.
        if (this.initValues == null) {
            clone.initValues = null;
        }
        else {
            // copy initValues
            final List clonesList = new ArrayList(this.initValues.size());
            // The new list is installed before filling; it holds the same GUIString objects, so
            // only the list itself is separate.
            clone.setInitValues(clonesList);
            final Iterator it = this.initValues.iterator();
            while (it.hasNext()) {
                clonesList.add(it.next());
            }
        }
        clone.setDefaultType(this.defaultType);
        clone.setDefaultValue(defaultValue);
        // Picks the setter by the flag so the clone keeps the same GUIString handling of the
        // parameter value.
        if (this.defaultValueIsGuiString) {
        	clone.setDefaultGuiStringParameter(this.defaultValueParameter);
        } else {
            clone.setDefaultValueParameter(this.defaultValueParameter);
        }
        // clone actions
        clone.actions = new ArrayList();
        // The actions field was replaced with a new list just above; without it addAction would
        // append the clones to the original's list.
        final Iterator it = this.actions.iterator();
        while (it.hasNext()) {
            final GUIElementAction action = (GUIElementAction)((GUIElementAction)it.next()).clone();
            clone.addAction(action);
        }
        // The finally action is cloned too, so disposing the clone does not dispose the original's
        // finally action.
        if(this.finallyAction != null)
        {
            clone.setFinallyAction((GUIElementAction)(this.finallyAction.clone()));
        }
        else
        {
            clone.setFinallyAction(null);
        }
        return clone;
    }

    /**
     * Executes the normal action and finally action
     * @param plugin the plugin
     */
	public void actionPerformedOrStateChanged(IPlugin plugin, boolean subChannel)
	{
		
		try
		{
			// Actions run by index in insertion order; an exception from one action skips the rest
			// of the list.
			for(int i=0; i < actions.size(); i++)
			{
				GUIElementAction action = (GUIElementAction)actions.get(i);
				
				action.actionPerformedOrStateChanged(plugin, this, subChannel);
			}
		}
		finally
		{
			// The finally block runs the finally action even when an action threw; the original
			// exception then continues upward, unless the finally action throws its own, which
			// replaces it.
			if(getFinallyAction() != null)
			{
				getFinallyAction().actionPerformedOrStateChanged(plugin, this, subChannel);
			}
		}
	}
	
    /**
     * Creates the action listener.
     * 
     * @param plugin the plugin
     * 
     * @return the action listener
     */
    private ActionListener createActionListener(final IPlugin plugin) {
        // Each call creates a new listener bound to this element and the plugin.
        return new GUIElementActionListener(this, plugin);
    }

    //-----------------------------------------------------------------------------
    /**
     * Creates the gui object.
     */
    public void createGUIObject() {
        // Label and unit are resolved once here; a null GUIString gives a null text.
        final String tmpLabel = (label == null) ? null : label.getString(RESOURCE_BUNDLE);
        final String tmpUnit = (unit == null) ? null : unit.getString(RESOURCE_BUNDLE);
        // Text fields are the only type where removeUnit changes the constructor call; the other
        // groups drop their unit later in initGUIObject.
        if (type == TYPE.TEXTFIELD) {
        	if (!removeUnit())
        	{
        		guiObject = new UswTextFieldGroup(tmpLabel, tmpUnit);
        	}
        	else
        	{
        		guiObject = new UswTextFieldGroup(tmpLabel);
        	}
        }
        else if (type == TYPE.COMBOBOX) {
            // Each init value is resolved through the bundle to one combo entry; a missing list
            // gives an empty combo box.
            String[] entries = null;
            if (initValues == null) {
                entries = new String[0];
            }
            else {
                entries = new String[initValues.size()];
                for (int i = 0; i < initValues.size(); i++) {
                    entries[i] = ((GUIString)initValues.get(i)).getString(RESOURCE_BUNDLE);
                }
            }
            guiObject = new UswComboGroup(tmpLabel, tmpUnit, entries);
        }
        else if (type == TYPE.SPINNER) {
            // Defaults apply when init values are missing or short, so an empty list gives a
            // spinner from 0 to 1 in steps of 0.1.
            double min = 0;
            double max = 1;
            double step = 0.1;
            if (initValues != null) {
                if (initValues.isEmpty() == false) {
                    // Entries are parsed with Double.parseDouble, which expects a dot as decimal
                    // sign; for example "10", "20", "0.5" give min 10, max 20, step 0.5, and a
                    // non-numeric entry throws NumberFormatException out of this method.
                    min = Double.parseDouble(((GUIString)initValues.get(0)).getString(RESOURCE_BUNDLE));
                }
                if (initValues.size() > 1) {
                    max = Double.parseDouble(((GUIString)initValues.get(1)).getString(RESOURCE_BUNDLE));
                }
                if (initValues.size() > 2) {
                    step = Double.parseDouble(((GUIString)initValues.get(2)).getString(RESOURCE_BUNDLE));
                }
            }
            // The spinner starts at the minimum, set without firing events; initGUIObject may then
            // replace it with the default value.
            guiObject = new UswJSpinnerGroup(tmpLabel, tmpUnit, step, min, max);
            ((UswJSpinnerGroup)guiObject).setValue(false, min);
        }
        else if (type == TYPE.CHANNELCONTROL_CHANNEL) {
            // The component belongs to the channel control's view and is shared with it rather
            // than created here.
            guiObject = ((ChannelControlElement)getTypeRef()).getControl().getView().getChannelGroup();
        }
        else if (type == TYPE.CHANNELCONTROL_FREQ) {
            guiObject = ((ChannelControlElement)getTypeRef()).getControl().getView().getFrequencyGroup();
        }
        else if (type == TYPE.SATCONTROL_FREQ) {
            // Satellite types borrow one component each from the SatControlElement's view in the
            // same way.
            guiObject = ((SatControlElement)getTypeRef()).getControl().getView().getInputFreqGroup();
        }
        else if (type == TYPE.SATCONTROL_LOFREQ) {
            guiObject = ((SatControlElement)getTypeRef()).getControl().getView().getLoFreqGroup();
        }
        else if (type == TYPE.SATCONTROL_SAT) {
            guiObject = ((SatControlElement)getTypeRef()).getControl().getView().getSatListGroup();
        }
        else if (type == TYPE.SATCONTROL_SYMBOLRATE) {
            guiObject = ((SatControlElement)getTypeRef()).getControl().getView().getSymbolRateGroup();
        }
        else if (type == TYPE.SATCONTROL_TRANSPONDER) {
            // The program list group is borrowed from the satellite control's view.
            guiObject = ((SatControlElement)getTypeRef()).getControl().getView().getProgListGroup();
            
            // Only this borrowed type receives the element's label; the other borrowed components
            // keep their own texts.
            if (label != null) {
                ((UswComboGroup)guiObject).setLabelText(tmpLabel);
            }
        }
        else if (type == TYPE.SATCONTROL_ZFFREQ) {
            guiObject = ((SatControlElement)getTypeRef()).getControl().getView().getZFFreqGroup();
        }
        else if (type == TYPE.CHECKBOX) {
            guiObject = new JCheckBox(tmpLabel);
        }
        else if(type == TYPE.LABEL)
        {
        	guiObject = new JLabel(tmpLabel);
        }
        else {
            // Reached for BUTTON: the label text is first tried as an icon key in the bundle.
            Icon icon = null;
            try
            {
            	// Any exception from the icon lookup is logged and treated as no icon.
            	icon = RESOURCE_BUNDLE.getIcon(tmpLabel);
            }
            catch(Exception ex)
            {
                logger.warn("Unable to create icon " + tmpLabel + ". Try to find a matching label!");
            }
            // With an icon the button shows only the icon; otherwise the label text becomes the
            // button text.
            if (icon != null) {
                guiObject = new JButton(icon);
            }
            else {
                guiObject = new JButton(tmpLabel);
            }
        }
        // The tooltip is applied right after creation so every new component starts with it.
        updateTooltip();
    }
    
    //-----------------------------------------------------------------------------
    /**
     * Inits gui object. These ui objects will not throw events since events have to be
     * initialized in a separate step by calling "addActionListenerToGUIObject".
     */
    public void initGUIObject() {
        // A null result only happens for parameter defaults with no parameter set; then no value
        // is applied but the flags below still are.
        Object defaultValueObject;
        if ((defaultValueObject = getProcessedDefaultValue()) != null) {
            // Set when the default value's class does not fit the element type; it only leads to a
            // log message.
            boolean invalidType = false;
            if (type == TYPE.TEXTFIELD) {
                // A text field accepts only strings, so an INDEX default, which is always an
                // Integer, marks the type as invalid.
                if (defaultValueObject instanceof String) {
                    ((UswTextFieldGroup)guiObject).setText((String)defaultValueObject);
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.COMBOBOX) {
                // Numeric defaults select by index and strings select by entry, both without
                // firing events.
                if (defaultValueObject instanceof Byte) {
                    ((UswComboGroup)guiObject).setSelection(false, ((Byte)defaultValueObject).intValue());
                }
                else if (defaultValueObject instanceof Short) {
                    ((UswComboGroup)guiObject).setSelection(false, ((Short)defaultValueObject).intValue());
                }
                else if (defaultValueObject instanceof Integer) {
                    ((UswComboGroup)guiObject).setSelection(false, ((Integer)defaultValueObject).intValue());
                }
                else if (defaultValueObject instanceof String) {
                    ((UswComboGroup)guiObject).setSelection(false, defaultValueObject);
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.SPINNER) {
                // Strings are parsed as doubles; numbers are used unless they equal the
                // Integer.MIN_VALUE marker that INDEX defaults return for no value.
                if (defaultValueObject instanceof String) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble((String)defaultValueObject));
                }
                else if ((defaultValueObject instanceof Number) && (((Number)defaultValueObject).equals(Integer.MIN_VALUE) == false)) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble(defaultValueObject.toString()));
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.CHANNELCONTROL_CHANNEL) {
                // The Integer.MIN_VALUE marker leaves the current channel selection untouched.
                if (defaultValueObject instanceof Integer) {
                    if (Integer.MIN_VALUE != ((Integer)defaultValueObject).intValue()) {
                        ((UswComboGroup)guiObject).setSelection(false, ((Integer)defaultValueObject).intValue());
                    }
                }
                else if (defaultValueObject instanceof String) {
                    ((UswComboGroup)guiObject).setSelection(false, defaultValueObject);
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.CHANNELCONTROL_FREQ) {
                if (defaultValueObject instanceof String) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble((String)defaultValueObject));
                }
                else if ((defaultValueObject instanceof Number) && (((Number)defaultValueObject).equals(Integer.MIN_VALUE) == false)) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble(defaultValueObject.toString()));
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.SATCONTROL_FREQ) {
                if (defaultValueObject instanceof String) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble((String)defaultValueObject));
                }
                else if ((defaultValueObject instanceof Number) && (((Number)defaultValueObject).equals(Integer.MIN_VALUE) == false)) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble(defaultValueObject.toString()));
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.SATCONTROL_LOFREQ) {
                // The satellite combo types take a string as an entry and an Integer as an index.
                if (defaultValueObject instanceof String) {
                    ((UswComboGroup)guiObject).setSelection(false, defaultValueObject);
                }
                else if (defaultValueObject instanceof Integer) {
                    ((UswComboGroup)guiObject).setSelection(false, ((Integer)defaultValueObject).intValue());
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.SATCONTROL_SAT) {
                if (defaultValueObject instanceof String) {
                    ((UswComboGroup)guiObject).setSelection(false, defaultValueObject);
                }
                else if (defaultValueObject instanceof Integer) {
                    ((UswComboGroup)guiObject).setSelection(false, ((Integer)defaultValueObject).intValue());
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.SATCONTROL_SYMBOLRATE) {
                if (defaultValueObject instanceof String) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble((String)defaultValueObject));
                }
                else if ((defaultValueObject instanceof Number) && (((Number)defaultValueObject).equals(Integer.MIN_VALUE) == false)) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble(defaultValueObject.toString()));
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.SATCONTROL_TRANSPONDER) {
                if (defaultValueObject instanceof String) {
                    ((UswComboGroup)guiObject).setSelection(false, defaultValueObject);
                }
                else if (defaultValueObject instanceof Integer) {
                    ((UswComboGroup)guiObject).setSelection(false, ((Integer)defaultValueObject).intValue());
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.SATCONTROL_ZFFREQ) {
                if (defaultValueObject instanceof String) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble((String)defaultValueObject));
                }
                else if ((defaultValueObject instanceof Number) && (((Number)defaultValueObject).equals(Integer.MIN_VALUE) == false)) {
                    ((UswJSpinnerGroup)guiObject).setValue(false, Double.parseDouble(defaultValueObject.toString()));
                }
                else {
                    invalidType = true;
                }
            }
            else if (type == TYPE.CHECKBOX) {
                // Any non-zero number checks the box, so 1 and -3 both select it while 0 clears
                // it.
                if (defaultValueObject instanceof Byte) {
                    ((JCheckBox)guiObject).setSelected(((Byte)defaultValueObject).intValue() != 0);
                }
                else if (defaultValueObject instanceof Short) {
                    ((JCheckBox)guiObject).setSelected(((Short)defaultValueObject).intValue() != 0);
                }
                else if (defaultValueObject instanceof Integer) {
                    // The "no index" marker is skipped, so the box keeps its current state.
                    if (Integer.MIN_VALUE != ((Integer)defaultValueObject).intValue()) {
                        ((JCheckBox)guiObject).setSelected(((Integer)defaultValueObject).intValue() != 0);
                    }
                }
                else {
                    invalidType = true;
                }
            }
            else if(type == TYPE.LABEL)
            {
            	((JLabel)guiObject).setText(defaultValueObject.toString());
            }
            // The mismatch is logged only when a default was actually configured; a null INDEX
            // default yields the marker Integer.MIN_VALUE and stays silent.
            if (invalidType && (defaultValue != null)) {
                logger.error("GUIElement.initGUIObject(...): Default value type does not match GUI element type (" +
                    defaultValueObject.getClass().getName() + "/" + type + ")!");
            }
        }
        // This second pass runs whether or not a default was applied, pushing enabled, editable,
        // size and unit settings to the component.
        if (guiObject instanceof UswComboGroup) {
            UswComboGroup comboGroup = (UswComboGroup)guiObject;
            comboGroup.setEnabled(enabled);
            comboGroup.setEditable(editable);
            // The group types get both preferred values as they are, so an unset side arrives as
            // -1.
            if ((preferredWidth > 0) || (preferredHeight > 0)) {
                comboGroup.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
            }
            // Dropping the unit here covers combo groups, which createGUIObject always builds with
            // a unit.
            if (unitRemoved)
	        {
            	comboGroup.removeUnit();
	        }
        }
        else if (guiObject instanceof UswTextFieldGroup) {
            UswTextFieldGroup textGroup = (UswTextFieldGroup)guiObject;
            textGroup.setEnabled(enabled);
            textGroup.setEditable(editable);
            if ((preferredWidth > 0) || (preferredHeight > 0)) {
                textGroup.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
            }
            if (unitRemoved)
	        {
            	textGroup.removeUnit();
	        }
        }
        else if (guiObject instanceof UswJSpinnerGroup) {
            UswJSpinnerGroup spinnerGroup = (UswJSpinnerGroup)guiObject;
            spinnerGroup.setEnabled(enabled);
            spinnerGroup.setEditable(editable);
            if ((preferredWidth > 0) || (preferredHeight > 0)) {
                spinnerGroup.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
            }
            if (unitRemoved)
	        {
            	spinnerGroup.removeUnit();
	        }
        }
        else if (guiObject instanceof JCheckBox) {
            JCheckBox checkBox = (JCheckBox)guiObject;
            checkBox.setEnabled(enabled);
        }
        else if(guiObject instanceof JLabel)
        {
        	// Labels and buttons fill an unset side from the component's current preferred size;
        	// for example width 120 with height -1 on a button sized 80 by 25 gives 120 by 25.
        	JLabel label = (JLabel)guiObject;
        	label.setEnabled(enabled);
        	if ((preferredWidth > 0) || (preferredHeight > 0))
            {
            	label.setPreferredSize(new Dimension((preferredWidth>0)?preferredWidth:(int)label.getPreferredSize().getWidth(), (preferredHeight>0)?preferredHeight:(int)label.getPreferredSize().getHeight()));
            }
        }
        else {
            // The remaining component kind is treated as a JButton, matching the BUTTON branch in
            // createGUIObject.
            JButton button = (JButton)guiObject;
            button.setEnabled(enabled);
            if ((preferredWidth > 0) || (preferredHeight > 0))
            {
            	button.setPreferredSize(new Dimension((preferredWidth>0)?preferredWidth:(int)button.getPreferredSize().getWidth(), (preferredHeight>0)?preferredHeight:(int)button.getPreferredSize().getHeight()));
            }
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets the processed default value.
     * 
     * @return object with the processed default value or <code>null</code>.
     */
    private Object getProcessedDefaultValue() {
        // INDEX defaults always return an Integer; Integer.MIN_VALUE stands for no index both when
        // the value is null and when it does not parse.
        if (defaultType == DEFAULT_VALUE_TYPE.INDEX) {
            if (defaultValue == null) {
                return Integer.MIN_VALUE;
            }
            try {
                // The value's toString is parsed, so "3" or Integer 3 both give 3, while "abc" is
                // logged and falls through to the marker.
                return Integer.valueOf(defaultValue.toString());
            }
            catch (NumberFormatException e) {
                logger.error("GUIElement.getProcessedDefaultValue(): Default value is no index: " + defaultValue);
            }
            return Integer.MIN_VALUE;
        }
        else if (defaultType == DEFAULT_VALUE_TYPE.GUISTRING) {
            // A missing GUISTRING default yields an empty string, which text fields show as empty
            // text.
            if (defaultValue == null) {
                return "";
            }
            try {
                // A default that is not a GUIString causes ClassCastException, which is logged and
                // answered with an empty string.
                return ((GUIString)defaultValue).getString(RESOURCE_BUNDLE);
            }
            catch (final ClassCastException e) {
                logger.error("GUIElement.getProcessedDefaultValue(): Default value is no GUI String: " + defaultValue);
            }
            return "";
        }
        else {
            // PARAM and GUISTRINGPARAM both land here; without a resolved parameter the method
            // returns null so initGUIObject applies no value.
            if (defaultValueParameter == null) {
                logger.error("GUIElement.getProcessedDefaultValue(): Unable to find referenced default value parameter: " + defaultValue);
                return null;
            }
            // The flag set by setDefaultGuiStringParameter decides between the string form and the
            // raw parameter value.
            if (defaultValueIsGuiString) {
            	return defaultValueParameter.getValue().toString();
			}
            else {
		    	return defaultValueParameter.getValue();
			}
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Adds the action listener to gui object. Components without actions will not throw events.
     * 
     * @param plugin the plugin
     */
    public void addActionListenerToGUIObject(final IPlugin plugin) {
        // Nothing to wire before createGUIObject has run.
        if (guiObject == null) {
            return;
        }
        // Without actions and finally action no listener is installed, so such components raise no
        // element events.
        if (actions.isEmpty() && finallyAction == null) {
            return;
        }
        // Combo groups get an action listener, text groups a focus listener and spinner groups a
        // change listener, each bound to this element and the plugin.
        if (guiObject instanceof UswComboGroup) {
            ((UswComboGroup)guiObject).setActionListener(createActionListener(plugin));
        }
        else if (guiObject instanceof UswTextFieldGroup) {
            ((UswTextFieldGroup)guiObject).setFocusListener(new GUIElementFocusListener(this, plugin));
        }
        else if (guiObject instanceof UswJSpinnerGroup) {
            ((UswJSpinnerGroup)guiObject).setChangeListener(new GUIElementChangeListener(this, plugin));
        }
        else if (guiObject instanceof JCheckBox) {
            // Check boxes and buttons take the listener through the standard Swing action listener
            // list.
            final ActionListener listener = createActionListener(plugin);
            ((JCheckBox)guiObject).removeActionListener(listener);
            ((JCheckBox)guiObject).addActionListener(listener);
        }
        else {
            final ActionListener listener = createActionListener(plugin);
            ((JButton)guiObject).removeActionListener(listener);
            ((JButton)guiObject).addActionListener(listener);
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Removes the action listener from gui object.
     */
    public void removeActionListenerFromGUIObject() {
        // The early exits mirror those in addActionListenerToGUIObject, so only elements that
        // received listeners are unhooked.
        if (guiObject == null) {
            return;
        }
        // dispose depends on this check seeing the actions before they are cleared.
        if (actions.isEmpty() && finallyAction == null) {
            return;
        }
        if (guiObject instanceof UswComboGroup) {
            ((UswComboGroup)guiObject).setActionListener(null);
        }
        else if (guiObject instanceof UswTextFieldGroup) {
            ((UswTextFieldGroup)guiObject).setFocusListener(null);
        }
        else if (guiObject instanceof UswJSpinnerGroup) {
            ((UswJSpinnerGroup)guiObject).setChangeListener(null);
        }
        else if (guiObject instanceof JCheckBox) {
            // remove all created action listeners
            final JCheckBox checkBox = (JCheckBox)guiObject;
            // Only listeners of GUIElementActionListener type are removed, so listeners added by
            // other code stay on the check box; the backward loop walks a snapshot array.
            final ActionListener[] listeners = checkBox.getActionListeners();
            for (int i = listeners.length - 1; i >= 0; i--) {
                if (listeners[i] instanceof GUIElementActionListener) {
                    checkBox.removeActionListener(listeners[i]);
                }
            }
        }
        else {
            // remove all created action listeners
            final JButton button = (JButton)guiObject;
            // Buttons are unhooked the same way, leaving foreign action listeners in place.
            final ActionListener[] listeners = button.getActionListeners();
            for (int i = listeners.length - 1; i >= 0; i--) {
                if (listeners[i] instanceof GUIElementActionListener) {
                    button.removeActionListener(listeners[i]);
                }
            }
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Sets the value of inner gui object. Does nothing, if gui object has not been created yet.
     * 
     * @param value the new gui object value
     * @param storageType the storage type
     * @param fireEvents causes events to be fired if set to true
     */
    public void setGUIObjectValue(final Object value, final PARAM_STORAGE_TYPE storageType, boolean fireEvents) {
        // Values set before createGUIObject are dropped, not stored for later.
        if (guiObject == null) {
            return;
        }
        // Text fields receive the value through DecimalSeparatorUtil.getLocalizedString; for
        // CHANNELCONTROL_FREQ the spinner is set and the channel control's handleFrequency is
        // called afterwards.
        if (type == TYPE.TEXTFIELD) {
            ((UswTextFieldGroup)guiObject).setText(DecimalSeparatorUtil.getLocalizedString(value));
        }
        else if (type == TYPE.COMBOBOX) {
            // VALUE storage selects the entry equal to the value; other storage types parse the
            // value's text as an index, so "3" selects the fourth entry and "abc" throws
            // NumberFormatException.
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                ((UswComboGroup)guiObject).setSelection(fireEvents, value);
            }
            else {
                ((UswComboGroup)guiObject).setSelection(fireEvents, Integer.parseInt(value.toString()));
            }
        }
        else if (type == TYPE.SPINNER) {
            ((UswJSpinnerGroup)guiObject).setValue(fireEvents, Double.parseDouble(value.toString()));
        }
        else if (type == TYPE.CHANNELCONTROL_CHANNEL) {
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                ((UswComboGroup)guiObject).setSelection(fireEvents, value);
            }
            else {
                ((UswComboGroup)guiObject).setSelection(fireEvents, Integer.parseInt(value.toString()));
            }
        }
        else if (type == TYPE.CHANNELCONTROL_FREQ) {
            ((UswJSpinnerGroup)guiObject).setValue(fireEvents, Double.parseDouble(value.toString()));
            ((ChannelControlElement)getTypeRef()).getControl().handleFrequency();
        }
        else if (type == TYPE.SATCONTROL_FREQ) {
            ((UswJSpinnerGroup)guiObject).setValue(fireEvents, Double.parseDouble(value.toString()));
        }
        else if (type == TYPE.SATCONTROL_LOFREQ) {
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                ((UswComboGroup)guiObject).setSelection(fireEvents, value);
            }
            else {
                ((UswComboGroup)guiObject).setSelection(fireEvents, Integer.parseInt(value.toString()));
            }
        }
        else if (type == TYPE.SATCONTROL_SAT) {
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                ((UswComboGroup)guiObject).setSelection(fireEvents, value);
            }
            else {
                ((UswComboGroup)guiObject).setSelection(fireEvents, Integer.parseInt(value.toString()));
            }
        }
        else if (type == TYPE.SATCONTROL_SYMBOLRATE) {
            ((UswJSpinnerGroup)guiObject).setValue(fireEvents, Double.parseDouble(value.toString()));
        }
        else if (type == TYPE.SATCONTROL_TRANSPONDER) {
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                ((UswComboGroup)guiObject).setSelection(fireEvents, value);
            }
            else {
                ((UswComboGroup)guiObject).setSelection(fireEvents, Integer.parseInt(value.toString()));
            }
        }
        else if (type == TYPE.SATCONTROL_ZFFREQ) {
            ((UswJSpinnerGroup)guiObject).setValue(fireEvents, Double.parseDouble(value.toString()));
        }
        else if (type == TYPE.CHECKBOX) {
            // Only numbers set the check state; any other value, including the string "1", clears
            // the box.
            if (value instanceof Number) {
                ((JCheckBox)guiObject).setSelected(((Number)value).intValue() != 0);
            }
            else {
                ((JCheckBox)guiObject).setSelected(false);
            }
        }
        else if(type == TYPE.LABEL)
        {
        	((JLabel)guiObject).setText(value.toString());
        }
        else {
        	((JButton)guiObject).setText(value.toString());
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Gets the value of inner gui object. If GUI element has depending gui objects, the 
     * most relevant one (if any) will be asked about its value.
     * 
     * @param storageType the storage type
     * @return the object with the gui object's value
     */
    public Object getGUIObjectValue(final PARAM_STORAGE_TYPE storageType) {
        // Returns null before createGUIObject has run.
        if (guiObject == null) {
            return null;
        }
        // Mirrors setGUIObjectValue: each type reads the component it writes, with the storage
        // type choosing between entry value and selection index for combo types.
        if (type == TYPE.TEXTFIELD) {
            return ((UswTextFieldGroup)guiObject).getText();
        }
        else if (type == TYPE.COMBOBOX) {
            // VALUE storage reads the selected entry's value, otherwise the selection index is
            // returned.
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                return ((UswComboGroup)guiObject).getValue();
            }
            else {
                return ((UswComboGroup)guiObject).getSelection();
            }
        }
        else if (type == TYPE.SPINNER) {
            return ((UswJSpinnerGroup)guiObject).getValue();
        }
        else if (type == TYPE.CHANNELCONTROL_CHANNEL) {
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                return ((UswComboGroup)guiObject).getValue();
            }
            else {
                return ((UswComboGroup)guiObject).getSelection();
            }
        }
        else if (type == TYPE.CHANNELCONTROL_FREQ) {
            // The frequency is obtained from the channel control's handleFrequency rather than
            // read straight from the spinner.
            return ((ChannelControlElement)getTypeRef()).getControl().handleFrequency();
        }
        else if (type == TYPE.SATCONTROL_FREQ) {
            return ((UswJSpinnerGroup)guiObject).getValue();
        }
        else if (type == TYPE.SATCONTROL_LOFREQ) {
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                return ((UswComboGroup)guiObject).getValue();
            }
            else {
                return ((UswComboGroup)guiObject).getSelection();
            }
        }
        else if (type == TYPE.SATCONTROL_SAT) {
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                return ((UswComboGroup)guiObject).getValue();
            }
            else {
                return ((UswComboGroup)guiObject).getSelection();
            }
        }
        else if (type == TYPE.SATCONTROL_SYMBOLRATE) {
            return ((UswJSpinnerGroup)guiObject).getValue();
        }
        else if (type == TYPE.SATCONTROL_TRANSPONDER) {
            if (storageType == PARAM_STORAGE_TYPE.VALUE) {
                return ((UswComboGroup)guiObject).getValue();
            }
            else {
                return ((UswComboGroup)guiObject).getSelection();
            }
        }
        else if (type == TYPE.SATCONTROL_ZFFREQ) {
            return ((UswJSpinnerGroup)guiObject).getValue();
        }
        else if (type == TYPE.CHECKBOX) {
            // Check boxes report 1 or 0 as an Integer, which setGUIObjectValue accepts back
            // because it is a Number.
            return ((JCheckBox)guiObject).isSelected() ? 1 : 0;
        }
        else if(type == TYPE.LABEL)
        {
        	return ((JLabel)guiObject).getText();
        }
        else {
            // Buttons report their text, which may be null for an icon-only button.
            return ((JButton)guiObject).getText();
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Updates the element's tooltip. Does nothing, if gui object has not been created yet.
     */
    public void updateTooltip() {
        // Safe to call at any time; without a component there is nothing to update.
        if (guiObject == null) {
            return;
        }
        // The tooltip is resolved through the bundle on each call, so calling this after
        // setTooltip shows the new text, and a null tooltip clears it.
        final String tmpTooltip = (tooltip == null) ? null : tooltip.getString(RESOURCE_BUNDLE);
        // Component kinds not listed here are skipped silently.
        if (guiObject instanceof UswComboGroup) {
            ((UswComboGroup)guiObject).setToolTipText(tmpTooltip);
        }
        else if (guiObject instanceof UswTextFieldGroup) {
            ((UswTextFieldGroup)guiObject).setToolTipText(tmpTooltip);
        }
        else if (guiObject instanceof UswJSpinnerGroup) {
            ((UswJSpinnerGroup)guiObject).setToolTipText(tmpTooltip);
        }
        else if (guiObject instanceof JCheckBox) {
            ((JCheckBox)guiObject).setToolTipText(tmpTooltip);
        }
        else if(guiObject instanceof JLabel)
        {
        	((JLabel)guiObject).setToolTipText(tmpTooltip);
        }
        else if (guiObject instanceof JButton) {
            ((JButton)guiObject).setToolTipText(tmpTooltip);
        }
    }
}
