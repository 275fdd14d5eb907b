/*
 * Holds the full definition of one channel unit type: its identity bytes, frontend and
 * transmission settings, named parameters, parameter sets, data statements, value interface
 * entries and the GUI elements, controls and titles that describe its dialog. Loaders fill it
 * through the add and set methods, where elements refer to each other by name. resolveReferences
 * then binds those names to the objects held in this unit's own maps, and checkConsistency
 * validates the unit field by field and element by element. exportParameters and importParameters
 * move parameter values in and out of a ParameterTransferContainer, clone builds an independent
 * copy and re-resolves its references, and dispose releases every owned element and restores the
 * field defaults.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.gui.datatransfer.ParameterTransferContainer;
import de.zalbenex.usw30.plugins.PluginController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Cloneable so that clone can start from Object.clone and then replace each collection with copies
 * of its elements; see clone for which objects end up shared with the original.
 */
public class ChannelUnit implements Cloneable {
    /**
     * Shared by all instances; hasSupertype, checkConsistency and resolveReferences use it to
     * report the first problem they hit before returning false.
     */
    private static final Logger logger = Logger.getLogger(ChannelUnit.class);    
        
    private String name;
    private String alias;
    private String version; 
    /**
     * Optional; while null, getDisplayName falls back to name.
     */
    private String displayName;    

    // Unique channel type
    private byte type;

    // Supertype for channel unit inheritance
    private byte supertype = 0x00;

    // Controller that handles this channel type
    private String controllerName;

    // Frontends
    private ChannelUnit.TRANSMISSION_MODE inputTransmissionMode = ChannelUnit.TRANSMISSION_MODE.ANALOG;
    /**
     * Starts as ANALOG like the input mode, and dispose restores that value; checkConsistency
     * rejects a null mode on either side.
     */
    private ChannelUnit.TRANSMISSION_MODE outputTransmissionMode = ChannelUnit.TRANSMISSION_MODE.ANALOG;    
    /**
     * Defaults to SINGLE, whose multiplicity is 1; checkConsistency rejects null here.
     */
    private ChannelUnit.TWIN_TYPE twinType = ChannelUnit.TWIN_TYPE.SINGLE;        
    /**
     * Uses the same enum as twinType but is set and read independently of it; also must be
     * non-null to pass checkConsistency.
     */
    private ChannelUnit.TWIN_TYPE frontends = ChannelUnit.TWIN_TYPE.SINGLE;
    
    /**
     * Both flags default to true, and dispose sets them back to true.
     */
    private boolean parametric = true;
    private boolean addMenuItem = true;
    /**
     * Has no default and may stay null, since checkConsistency does not test it.
     */
    private ChannelUnit.CATEGORY category;
    
    /**
     * Both numbers start at -1, and dispose restores -1; clone copies them unchanged.
     */
    private int carrierNumber = -1;
    private int slotNumber = -1;
    
    /**
     * Must stay at 1 or more, because checkConsistency fails on any value of zero or below.
     */
    private int systemDataLoadSteps = 1;
    /**
     * Only QAM and COFDM make isTP return true; NONE is the default and the value dispose
     * restores.
     */
    private ChannelUnit.TP_TYPE tpType = ChannelUnit.TP_TYPE.NONE;
    private GUIString description;

    // Attributes that belong to the driver
    private Map parameters = new HashMap(); 

    /**
     * Kept in insertion order, which decides which set getAllParameterSet returns when several
     * sets match the same twin.
     */
    private List allParameterSets = new ArrayList();
    /**
     * Same ordering rule as allParameterSets, applied by getPollingParameterSet; sets with a
     * negative execution order stay here but are left out of
     * getPollingParameterSetsInExecutionOrder.
     */
    private List pollingParameterSets = new ArrayList();

    /**
     * Both statement lists are owned by this unit: the setters copy the given contents in, and the
     * getters hand out read-only views.
     */
    private List reloadDataStatements = new ArrayList();
    private List saveDataStatements = new ArrayList();
    
    /**
     * May stay null; clone copies it only when it is set.
     */
    private DataStatement getVersionStatement = null;
    
    // Value interface    
    private List valueInterfaceParameters = new ArrayList();
    
    // GUI
    // ---------------------------------------------------------------------------------
    
    private DialogLayoutElement dialogLayoutElement;
    
    // Elements in the GUI
    private Map guiElements = new HashMap();
    // Channel settings
    private Map channelControlElements = new HashMap();
    // Satellite settings
    private Map satControlElements = new HashMap();
    
    // Tab titles that define the names of the tab panes
    private Map tabTitles = new HashMap();
    // Panel titles that define the names of the panels
    private Map panelTitles = new HashMap();
    
    // ---------------------------------------------------------------------------------
    
    public ChannelUnit() {
    }

    public DialogLayoutElement getDialogLayoutElement() {
        return dialogLayoutElement;
    }
    
    public void setDialogLayoutElement(DialogLayoutElement dialogLayoutElement) {
        this.dialogLayoutElement = dialogLayoutElement;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setAlias(String alias) {
        this.alias = alias;
    }
    
    public String getAlias() {
        return alias;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    /**
     * Falls back to name, so a unit with no display name shows its internal name; this can still
     * be null when name is null too.
     */
    public String getDisplayName() {
        if (displayName == null) {
            return name;
        } else {
            return displayName;
        }
    }
    
    public void setType(byte type) {
        this.type = type;
    }
    
    public byte getType() {
        return type;
    }
    
    public void setSupertype(byte supertype) {
        this.supertype = supertype;
    }
    
    public byte getSupertype() {
        return supertype;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setInputTransmissionMode(ChannelUnit.TRANSMISSION_MODE inputTransmissionMode) {
        this.inputTransmissionMode = inputTransmissionMode;
    }
            
    public ChannelUnit.TRANSMISSION_MODE getInputTransmissionMode() {
        return inputTransmissionMode;
    }
    
    public void setOutputTransmissionMode(ChannelUnit.TRANSMISSION_MODE outputTransmissionMode) {
        this.outputTransmissionMode = outputTransmissionMode;
    }
            
    public ChannelUnit.TRANSMISSION_MODE getOutputTransmissionMode() {
        return outputTransmissionMode;
    }
    
    public void setTwinType(ChannelUnit.TWIN_TYPE twins) {
        this.twinType = twins;
    }

    public ChannelUnit.TWIN_TYPE getTwinType() {
        return twinType;
    }

    public void setFrontends(ChannelUnit.TWIN_TYPE frontends) {
        this.frontends = frontends;
    }

    public ChannelUnit.TWIN_TYPE getFrontends() {
        return frontends;
    }

    public void setParametric(boolean usesParameters) {
        this.parametric = usesParameters;
    }
    
    public boolean isParametric() {
        return parametric;
    }
    
    public void setAddMenuItem(boolean addMenuItem) {
        this.addMenuItem = addMenuItem;
    }
    
    public boolean isAddMenuItem() {
        return addMenuItem;
    }
    
    public void setCategory(ChannelUnit.CATEGORY category) {
        this.category = category;
    }
    
    public ChannelUnit.CATEGORY getCategory() {
        return category;
    }            
    
    public void setSystemDataLoadSteps(int steps) {
        systemDataLoadSteps = steps;
    }
    
    public int getSystemDataLoadSteps() {
        return systemDataLoadSteps;
    }
        
    public void setTP(ChannelUnit.TP_TYPE tpType) {
        this.tpType = tpType;
    }
    
    /**
     * Only the two transport types count, so NONE returns false, as does a null tpType set through
     * setTP.
     */
    public boolean isTP() {
        if (tpType == ChannelUnit.TP_TYPE.QAM || tpType == ChannelUnit.TP_TYPE.COFDM) {
            return true;
        } else {
            return false;
        }
    }    
    
    public ChannelUnit.TP_TYPE getTpType() {
        return tpType;
    }   
    
    public void setDescription(GUIString description) {
        this.description = description;
    }
    
    public GUIString getDescription() {
        return description;
    }
    
    /**
     * Keyed by the parameter's own name, so adding a second parameter with the same name replaces
     * the first; a null argument throws a NullPointerException from getName.
     */
    public void addParameter(Parameter parameter) {
        parameters.put(parameter.getName(), parameter);
    }
    
    /**
     * Returns the map's live values view, not a copy: its iteration order follows the HashMap, and
     * later addParameter or dispose calls show through it.
     */
    public Collection<Parameter> getParameters() {
        return parameters.values();
    }
    
    public Parameter getParameter(String name) {
        return (Parameter) parameters.get(name);
    }
    
    /**
     * Copies every parameter's current value under its name into a container tagged with this
     * unit's type, e.g. parameters gain=3 and mode=1 give a container for this type holding both
     * entries.
     */
    public ParameterTransferContainer exportParameters() {
        ParameterTransferContainer container;
        Parameter parameter;

        container = new ParameterTransferContainer(type);

        for (Iterator it = parameters.keySet().iterator(); it.hasNext();) {
            String name;

            name = (String) it.next();
            parameter = (Parameter) parameters.get(name);
            container.put(name, parameter.getValue());
        }

        return container;
    }
    
    /**
     * Restores the parameters from values found in the {@link ParameterTransferContainer}, all unresolved parameters
     * are interpreted in a void manner, this means they remain at their default values. All {@link Parameter}s
     * of this {@link ChannelUnit}, that cannot be resolved are returned as {@link List} of {@link String} name references.
     * 
     * @param container The container with the values to set
     * @return All unresolved parameter names
     */
    public List importParameters(ParameterTransferContainer container) {
        Parameter parameter, tempParameter;
        List unresolvedParameters;
        String name;
        Iterator it;

        // Every parameter name goes into the list before the container is read, so any parameter
        // the container does not mention remains listed as unresolved.
        unresolvedParameters = new ArrayList(parameters.size());
        // Apply default values
        for (Iterator iter = parameters.values().iterator(); iter.hasNext();) {
            tempParameter = (Parameter) iter.next();            
            // Resetting first means a parameter missing from the container keeps its default
            // instead of whatever value it held before the import.
            tempParameter.applyDefaultValue();
            unresolvedParameters.add(tempParameter.getName());
        }
        // Apply the list of stored values loaded from the container
        for (it = container.iterator(); it.hasNext();) {
            // Retrieve the current param backup
            name = (String) it.next();

            // Retrieve the current param
            parameter = (Parameter) parameters.get(name);

            // Check if the parameter exists at all
            if (parameter == null) {
                // Add the removed parameter to the unresolved list
                unresolvedParameters.add(name);

            } else {
                // Restore the value on the given parameter
                parameter.setValue(container.get(name));

                // Remove the parameter from the unresolved list
                unresolvedParameters.remove(parameter.getName());
            }
        }

        // Worked case: with parameters A and B and a container holding A and C, the list starts as
        // [A, B], A is set and removed, and C is appended, so [B, C] comes back.
        return unresolvedParameters;
    }
    
    /**
     * Walks the supertype chain through the plugin controller's registry and reports whether the
     * given type appears in it; the unit's own type is not compared, only its ancestors.
     */
    public boolean hasSupertype(byte type) {
        ChannelUnit tempChannelUnit;
        byte tempType;
        
        // Zero is the value that ends the chain, so asking for it always answers false.
        if (type == 0x00) {
            return false;
        }
        
        tempType = getSupertype();
        
        // Example: this unit has supertype 0x21, unit 0x21 has supertype 0x10, and unit 0x10 has
        // supertype 0. Asking for 0x10 misses on 0x21, steps to 0x10 and returns true. Asking for
        // 0x05 reaches 0 and returns false.
        while (tempType != 0) {            
            if (tempType == type) {
                return true;
            }
            
            // Each step fetches the ancestor unit by its type byte, so the whole chain must
            // already be registered with the controller.
            tempChannelUnit = PluginController.getInstance().getChannelUnit(tempType, false);
            if (tempChannelUnit == null) {
                // A gap in the chain ends the search with false instead of skipping ahead, because
                // without the missing unit the next supertype is unknown.
                logger.error("ChannelUnit.hasSupertype(...): Unable to find supertype " + HexCodeUtility.toString(tempType, 2, true));
                return false;
            } else {
                tempType = tempChannelUnit.getSupertype();
            }            
        }
        
        return false;
    }
    
    /**
     * Appends without checking for duplicates; the same set added twice appears twice in every
     * list and lookup.
     */
    public void addAllBunchParameterSet(BunchParameterSet bunchParameterSet) {
        allParameterSets.add(bunchParameterSet);
    }
    
    public void setGetVersionStatement(DataStatement getVersionStatement) {
        this.getVersionStatement = getVersionStatement;
    }
    
    public DataStatement getGetVersionStatement() {
        return getVersionStatement;
    }
    
    /**
     * Replaces the whole list with a copy of the given contents, so later changes to the caller's
     * list do not show here; null simply empties it.
     */
    public void setSaveDataStatements(List saveDataStatements) {
        this.saveDataStatements.clear();
        if (saveDataStatements != null) {
            this.saveDataStatements.addAll(saveDataStatements);
        }
    }
    
    /**
     * The view is read-only but live, so it reflects later setSaveDataStatements and dispose
     * calls.
     */
    public List getSaveDataStatements() {
        return Collections.unmodifiableList(saveDataStatements);
    }
    
    /**
     * Same copy-in rule as setSaveDataStatements: the old contents are dropped, the given ones are
     * copied, and null leaves the list empty.
     */
    public void setReloadSataStatements(List reloadDataStatements) {
        this.reloadDataStatements.clear();
        if (reloadDataStatements != null) {
            this.reloadDataStatements.addAll(reloadDataStatements);
        }
    }
    
    public List getReloadSataStatements() {
        return Collections.unmodifiableList(reloadDataStatements);
    }
           
    /**
     * Returns the first set, in insertion order, whose getTwinDependency accepts the twin, or null
     * when none does.
     */
    public BunchParameterSet getAllParameterSet(GUIElement.TWIN twin) {
        BunchParameterSet bunchParameterSet;

        for (Iterator it = allParameterSets.iterator(); it.hasNext();) {
            bunchParameterSet = (BunchParameterSet) it.next();
            if (bunchParameterSet.getTwinDependency(twin)) {
                return bunchParameterSet;
            }
        }
        return null;
    }
    
    public List getAllParameterSets() {
        return Collections.unmodifiableList(allParameterSets);
    }
    
    public void addPollingParameterSet(BunchParameterSet pollingParameterSet) {
        pollingParameterSets.add(pollingParameterSet);
    }
    
    /**
     * Uses the same first-match-in-insertion-order rule as getAllParameterSet, but over the
     * polling sets.
     */
    public BunchParameterSet getPollingParameterSet(GUIElement.TWIN twin) {
        BunchParameterSet bunchParameterSet;

        for (Iterator it = pollingParameterSets.iterator(); it.hasNext();) {
            bunchParameterSet = (BunchParameterSet) it.next();
            if (bunchParameterSet.getTwinDependency(twin)) {
                return bunchParameterSet;
            }
        }
        return null;
    }
    
    /**
     * Builds a new modifiable list, independent of the internal one, holding only the polling sets
     * whose execution order is zero or higher, sorted by ExecutionOrderComparator.
     */
    public List getPollingParameterSetsInExecutionOrder() {
        BunchParameterSet pollingParameterSet;
        Iterator iterator;
        LinkedList result;

        iterator = pollingParameterSets.iterator();
        result = new LinkedList();
        while (iterator.hasNext()) {
            pollingParameterSet = (BunchParameterSet) iterator.next();
            // A negative execution order leaves a set out of this result, though it stays
            // registered and is still counted by getNumberOfPollingParameterSets.
            if (pollingParameterSet.getExecutionOrder() >= 0) {
                result.add(pollingParameterSet);
            }
        }
        // The comparator is given this unit. Collections.sort is stable, so sets the comparator
        // ranks equal keep their insertion order.
        Collections.sort(result, new ExecutionOrderComparator(this));

        return result;
    }
    
    /**
     * Same filter and sort as getPollingParameterSetsInExecutionOrder, applied to the general
     * parameter sets.
     */
    public List getAllParameterSetsInExecutionOrder() {
        BunchParameterSet bunchParamSet;
        Iterator iterator;
        LinkedList result;

        iterator = allParameterSets.iterator();
        result = new LinkedList();
        while (iterator.hasNext()) {
            bunchParamSet = (BunchParameterSet) iterator.next();
            if (bunchParamSet.getExecutionOrder() >= 0) {
                result.add(bunchParamSet);
            }
        }
        Collections.sort(result, new ExecutionOrderComparator(this));

        return result;
    }
    
    /**
     * Counts every registered polling set, including those with a negative execution order.
     */
    public int getNumberOfPollingParameterSets() {        
        return pollingParameterSets.size();
    }
    
    public void addValueInterfaceParameter(ValueInterfaceParameter valueInterfaceParameter) {
        valueInterfaceParameters.add(valueInterfaceParameter);
    }
    
    /**
     * Linear search for the first entry whose key equals the given key and whose index matches
     * exactly; a null key or a negative index returns null without searching.
     */
    public ValueInterfaceParameter getValueInterfaceParameter(String key, int index) {
        ValueInterfaceParameter valueInterfaceParameter;
        
        if (key == null || index < 0) {
            return null;
        }
        
        for (Iterator it = valueInterfaceParameters.iterator(); it.hasNext();) {
            valueInterfaceParameter = (ValueInterfaceParameter) it.next();
            
            // Comparing key.equals(...) keeps a null key stored on an entry from throwing; such an
            // entry never matches.
            if (key.equals(valueInterfaceParameter.getKey()) && index == valueInterfaceParameter.getIndex()) {
                return valueInterfaceParameter;
            }
        }
        
        return null;
    }

    /**
     * Keyed by element name like the parameter map, so an element with a repeated name replaces
     * the earlier one, and the getter below returns the live view.
     */
    public void addGUIElement(GUIElement guiElement) {
        guiElements.put(guiElement.getName(), guiElement);
    }

    public Collection<GUIElement> getGUIElements() {
        return guiElements.values();
    }

    public GUIElement getGUIElement(String name) {
        return (GUIElement) guiElements.get(name);
    }
    
    /**
     * Channel controls are looked up by name in resolveReferences, so this name is what a GUI
     * element's type reference must match.
     */
    public void addChannelControlElement(ChannelControlElement channelControlElement) {
        channelControlElements.put(channelControlElement.getName(), channelControlElement);
    }

    public Collection<ChannelControlElement> getChannelControlElements() {
        return channelControlElements.values();
    }

    public ChannelControlElement getChannelControlElement(String name) {
        return (ChannelControlElement) channelControlElements.get(name);
    }

    /**
     * Satellite controls follow the same naming rule, matched by the SATCONTROL element types in
     * resolveReferences.
     */
    public void addSatControlElement(SatControlElement satControlElement) {
        satControlElements.put(satControlElement.getName(), satControlElement);
    }

    public Collection<SatControlElement> getSatControlElements() {
        return satControlElements.values();
    }

    public SatControlElement getSatControlElement(String name) {
        return (SatControlElement) satControlElements.get(name);
    }

    /**
     * Keyed by twin, so each twin holds at most one tab title and a later one for the same twin
     * replaces it.
     */
    public void addTabTitle(TabTitle tabTitle) {
        tabTitles.put(tabTitle.getTwin(), tabTitle);
    }

    public TabTitle getTabTitle(GUIElement.TWIN twin) {
        return (TabTitle) tabTitles.get(twin);
    }

    /**
     * Stores titles in two levels, first by twin and then by panel, so each twin and panel pair
     * keeps one title, with the latest add winning.
     */
    public void addPanelTitle(PanelTitle panelTitle) {
        Map panels;
        GUIElement.TWIN twin;

        twin = panelTitle.getTwin();
        panels = (Map) panelTitles.get(twin);
        // The inner map for a twin is created on its first title, which is why getPanelTitle must
        // allow for a missing inner map.
        if (panels == null) {
            panels = new HashMap();
            panelTitles.put(twin, panels);
        }

        panels.put(panelTitle.getPanel(), panelTitle);
    }

    /**
     * Returns null both when the twin has no panels at all and when it has panels but not this
     * one.
     */
    public PanelTitle getPanelTitle(GUIElement.TWIN twin, GUIElement.PANEL panel) {
        Map panels;

        panels = (Map) panelTitles.get(twin);
        if (panels == null) {
            return null;
        }

        return (PanelTitle) panels.get(panel);
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setCarrierNumber(int carrierNumber) {
        this.carrierNumber = carrierNumber;
    }
    
    public int getCarrierNumber() {
        return carrierNumber;
    }
    
    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }
    
    public int getSlotNumber() {
        return slotNumber;
    }
    
    // Model consistency related methods
    // ---------------------------------------------------------------------------------        
    
    public boolean checkConsistency() {
        Parameter parameter;
        BunchParameterSet bunchParameterSet;
        ValueInterfaceParameter valueInterfaceParameter;
        GUIElement guiElement;
        ChannelControlElement channelControlElement;
        SatControlElement satControlElement;
        
        // Basic identity checks come first: a missing or empty name, a type of zero, a missing
        // controller name, fewer than one load step or any null frontend setting fails at once.
        // Category, alias and version are not checked.
        if (name == null || name.length() <= 0 || type == 0 ||
                controllerName == null || controllerName.length() <= 0 || systemDataLoadSteps <= 0 ||
                inputTransmissionMode == null || outputTransmissionMode == null || twinType == null ||
                frontends == null) {
                
            logger.error("ChannelUnit.checkConsistency(): Channel unit <" + name + "> is inconsistent (basic).");
            return false;
        }

        for (Iterator iter = parameters.values().iterator(); iter.hasNext();) {
            parameter = (Parameter) iter.next();
            if (!parameter.checkConsistency()) {
                logger.error("ChannelUnit.checkConsistency(): Channel unit <" + name + "> is inconsistent (parameters).");
                return false;
            }
        }
                
        // The bunch set checks get the unit name and write no log line here, unlike the other
        // element checks.
        for (Iterator it = allParameterSets.iterator(); it.hasNext();) {
            bunchParameterSet = (BunchParameterSet) it.next();
            if (!bunchParameterSet.checkConsistency(name)) {
                return false;
            }
        }
        
        for (Iterator it = pollingParameterSets.iterator(); it.hasNext();) {
            bunchParameterSet = (BunchParameterSet) it.next();
            if (!bunchParameterSet.checkConsistency(name)) {
                return false;
            }
        }
        
        for (Iterator iter = valueInterfaceParameters.iterator(); iter.hasNext();) {
            valueInterfaceParameter = (ValueInterfaceParameter) iter.next();
            if (!valueInterfaceParameter.checkConsistency()) {
                logger.error("ChannelUnit.checkConsistency(): Channel unit <" + name + "> is inconsistent (valueInterface).");
                return false;
            }
        }
        
        // Each group is checked in a fixed order (parameters, both set lists, value interface, GUI
        // elements, channel controls, satellite controls), and the first failing element ends the
        // check.
        for (Iterator iter = guiElements.values().iterator(); iter.hasNext();) {
            guiElement = (GUIElement) iter.next();
            if (!guiElement.checkConsistency()) {
                logger.error("ChannelUnit.checkConsistency(): Channel unit <" + name + "> is inconsistent (guiElements).");
                return false;
            }
        }
        
        for (Iterator iter = channelControlElements.values().iterator(); iter.hasNext();) {
            channelControlElement = (ChannelControlElement) iter.next();
            if (!channelControlElement.checkConsistency()) {
                logger.error("ChannelUnit.checkConsistency(): Channel unit <" + name + "> is inconsistent (channelControls).");
                return false;
            }
        }

        for (Iterator iter = satControlElements.values().iterator(); iter.hasNext();) {
            satControlElement = (SatControlElement) iter.next();
            if (!satControlElement.checkConsistency()) {
                logger.error("ChannelUnit.checkConsistency(): Channel unit <" + name + "> is inconsistent (satControls).");
                return false;
            }
        }

        return true;
    }
    
    /**
     * Turns the name references held by the unit's elements into object references from this
     * unit's own maps, group by group, stopping at the first reference that cannot be found.
     * Bindings made before that failure stay in place.
     */
    public boolean resolveReferences() {
        Parameter parameter;
        BunchParameterSet bunchParameterSet;
        ValueInterfaceParameter valueInterfaceParameter;
        GUIElement guiElement;

        for (Iterator iter = parameters.values().iterator(); iter.hasNext();) {
            parameter = (Parameter) iter.next();
            // Parameters and both kinds of parameter set resolve themselves and get this unit as
            // the place to look names up.
            if (!parameter.resolveReferences(this)) {
                return false;
            }
        }
        
        for (Iterator iter = allParameterSets.iterator(); iter.hasNext();) {
            bunchParameterSet = (BunchParameterSet) iter.next();
            if (!bunchParameterSet.resolveReferences(this)) {
                return false;
            }
        }
        
        for (Iterator iter = pollingParameterSets.iterator(); iter.hasNext();) {
            bunchParameterSet = (BunchParameterSet) iter.next();
            if (!bunchParameterSet.resolveReferences(this)) {
                return false;
            }
        }

        // Each value interface entry is tied to the parameter named by getParamName; an unknown
        // name fails the whole resolve.
        for (Iterator iter = valueInterfaceParameters.iterator(); iter.hasNext();) {
            String paramName;

            valueInterfaceParameter = (ValueInterfaceParameter) iter.next();
            paramName = valueInterfaceParameter.getParamName();

            parameter = (Parameter) parameters.get(paramName);
            if (parameter == null) {
                logger.error("ChannelUnit.resolveReferences(...): Unable to find referenced parameter <" + paramName + ">.");
                return false;
            } else {
                valueInterfaceParameter.setParameter(parameter);
            }
        }

        for (Iterator iter = guiElements.values().iterator(); iter.hasNext();) {
            String typeRefName;
            GUIElement.TYPE guiType;

            guiElement = (GUIElement) iter.next();
            guiType = guiElement.getType();

            // Only the channel control and satellite control element types carry a type reference,
            // and each kind is looked up in its own map; other element types skip straight to the
            // action and default value checks.
            if (guiType == GUIElement.TYPE.CHANNELCONTROL_CHANNEL || guiType == GUIElement.TYPE.CHANNELCONTROL_FREQ) {
                ChannelControlElement channelControlElement;

                typeRefName = guiElement.getTypeRefName();
                channelControlElement = (ChannelControlElement) channelControlElements.get(typeRefName);
                if (channelControlElement == null) {
                    logger.error("ChannelUnit.resolveReferences(): Unable to find referenced channel control <" + typeRefName + ">.");
                    return false;
                } else {
                    guiElement.setTypeRef(channelControlElement);
                }
            } else if (guiType == GUIElement.TYPE.SATCONTROL_FREQ ||
                        guiType == GUIElement.TYPE.SATCONTROL_LOFREQ ||
                        guiType == GUIElement.TYPE.SATCONTROL_SAT ||
                        guiType == GUIElement.TYPE.SATCONTROL_SYMBOLRATE ||
                        guiType == GUIElement.TYPE.SATCONTROL_TRANSPONDER ||
                        guiType == GUIElement.TYPE.SATCONTROL_ZFFREQ) {
                SatControlElement satControlElement;

                typeRefName = guiElement.getTypeRefName();
                satControlElement = (SatControlElement) satControlElements.get(typeRefName);
                if (satControlElement == null) {
                    logger.error("ChannelUnit.resolveReferences(): Unable to find referenced satellite control <" + typeRefName + ">.");
                    return false;
                } else {
                    guiElement.setTypeRef(satControlElement);
                }
            }

            // Only STOREPARAM actions refer to a parameter, and they use the action's own name as
            // the parameter name; other action types are left as they are.
            for (Iterator aIt = guiElement.getActions().iterator(); aIt.hasNext();) {
                GUIElementAction guiActionElement;

                guiActionElement = (GUIElementAction) aIt.next();
                if (guiActionElement.getType() == GUIElementAction.TYPE.STOREPARAM) {
                    String actionParameterName;

                    actionParameterName = guiActionElement.getName();
                    parameter = (Parameter) parameters.get(actionParameterName);
                    if (parameter == null) {
                        logger.error("ChannelUnit.resolveReferences(): Unable to find referenced action parameter <" + actionParameterName + ">.");
                        return false;
                    } else {
                        guiActionElement.setParameter(parameter);
                    }
                }
            }

            // For PARAM and GUISTRINGPARAM defaults, the stored default value is the name of a
            // parameter, read as a String and bound through a different setter for each of the two
            // kinds.
            if (guiElement.getDefaultType() == GUIElement.DEFAULT_VALUE_TYPE.PARAM) {
                String guiDefaultValueParameterName;

                guiDefaultValueParameterName = (String) guiElement.getDefaultValue();
                parameter = (Parameter) parameters.get(guiDefaultValueParameterName);
                if (parameter == null) {
                    logger.error("ChannelUnit.resolveReferences(): Unable to find referenced default value parameter <" + guiDefaultValueParameterName + ">.");
                    return false;
                } else {
                    guiElement.setDefaultValueParameter(parameter);
                }
            }

            if (guiElement.getDefaultType() == GUIElement.DEFAULT_VALUE_TYPE.GUISTRINGPARAM) {
                String guiDefaultGuiStringParameterName;

                guiDefaultGuiStringParameterName = (String) guiElement.getDefaultValue();
                parameter = (Parameter) parameters.get(guiDefaultGuiStringParameterName);
                if (parameter == null) {
                    logger.error("ChannelUnit.resolveReferences(): Unable to find referenced default value parameter <" + guiDefaultGuiStringParameterName + ">.");
                    return false;
                } else {
                    guiElement.setDefaultGuiStringParameter(parameter);
                }
            }
        }

        // Reached only when every reference in every group was found.
        return true;
    }
    
    /**
     * Releases the unit: each owned element is disposed and its collection emptied, and each
     * scalar field goes back to the value its declaration gives it.
     */
    public void dispose() {
        Parameter parameter;
        BunchParameterSet bunchParameterSet;
        ValueInterfaceParameter valueInterfaceParameter;
        GUIElement guiElement;
        ChannelControlElement channelControlElement;
        SatControlElement satControlElement;

        // Name and type end up null and zero, which checkConsistency rejects, so a disposed unit
        // no longer validates.
        name = null;
        alias = null;
        displayName = null;
        type = 0;
        supertype = 0;
        controllerName = null;

        inputTransmissionMode = ChannelUnit.TRANSMISSION_MODE.ANALOG;
        outputTransmissionMode = ChannelUnit.TRANSMISSION_MODE.ANALOG;
        twinType = ChannelUnit.TWIN_TYPE.SINGLE;
        frontends = ChannelUnit.TWIN_TYPE.SINGLE;

        parametric = true;
        addMenuItem = true;
        category = null;
        systemDataLoadSteps = 1;
        tpType = ChannelUnit.TP_TYPE.NONE;
        description = null;
        version = null;
        carrierNumber = -1;
        slotNumber = -1;

        reloadDataStatements.clear();
        saveDataStatements.clear();
        getVersionStatement = null;
    
        // Elements are disposed before their collection is cleared, since clearing first would
        // leave nothing to iterate.
        for (Iterator iter = parameters.values().iterator(); iter.hasNext();) {
            parameter = (Parameter) iter.next();
            parameter.dispose();
        }
        parameters.clear();

        // Remove parameter sets
        for (Iterator iter = allParameterSets.iterator(); iter.hasNext();) {
            bunchParameterSet = (BunchParameterSet) iter.next();
            bunchParameterSet.dispose();
        }
        allParameterSets.clear();
        for (Iterator iter = pollingParameterSets.iterator(); iter.hasNext();) {
            bunchParameterSet = (BunchParameterSet) iter.next();
            bunchParameterSet.dispose();
        }
        pollingParameterSets.clear();

        // Remove value interface parameters
        for (Iterator iter = valueInterfaceParameters.iterator(); iter.hasNext();) {
            valueInterfaceParameter = (ValueInterfaceParameter) iter.next();
            valueInterfaceParameter.dispose();
        }
        valueInterfaceParameters.clear();

        // Dispose dialog elements
        for (Iterator iter = guiElements.values().iterator(); iter.hasNext();) {
            guiElement = (GUIElement) iter.next();
            guiElement.dispose();
        }
        guiElements.clear();
        for (Iterator iter = channelControlElements.values().iterator(); iter.hasNext();) {
            channelControlElement = (ChannelControlElement) iter.next();
            channelControlElement.dispose();
        }
        channelControlElements.clear();
        for (Iterator iter = satControlElements.values().iterator(); iter.hasNext();) {
            satControlElement = (SatControlElement) iter.next();
            satControlElement.dispose();
        }
        satControlElements.clear();
        // Titles are only removed from their maps, not disposed.
        tabTitles.clear();
        panelTitles.clear();
    }
    
    /**
     * Builds a copy whose parameters, parameter sets, value interface entries, GUI elements,
     * controls and data statements are clones of their own, so changing the copy does not touch
     * the original's elements.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ChannelUnit newChannelUnit;
        Parameter parameter, newParameter;
        ValueInterfaceParameter valueInterfaceParameter;
        BunchParameterSet bunchParameterSet;
        GUIElement guiElement;
        ChannelControlElement channelControlElement;
        SatControlElement satControlElement;

        // Object.clone copies every field by reference, so each collection below gets a fresh
        // container before being refilled; without that, adding to the copy would write into the
        // original's maps and lists. dialogLayoutElement is not replaced and stays the same object
        // in both units.
        newChannelUnit = (ChannelUnit) super.clone();
        newChannelUnit.setName(name);
        newChannelUnit.setAlias(alias);
        newChannelUnit.setDisplayName(displayName);
        newChannelUnit.setType(type);
        newChannelUnit.setSupertype(supertype);
        newChannelUnit.setControllerName(controllerName);

        newChannelUnit.setInputTransmissionMode(inputTransmissionMode);
        newChannelUnit.setOutputTransmissionMode(outputTransmissionMode);
        newChannelUnit.setTwinType(twinType);
        newChannelUnit.setFrontends(frontends);

        newChannelUnit.setParametric(parametric);
        newChannelUnit.setAddMenuItem(addMenuItem);
        newChannelUnit.setCategory(category);
        newChannelUnit.setSystemDataLoadSteps(systemDataLoadSteps);
        newChannelUnit.setTP(tpType);
        newChannelUnit.setDescription(description);
        
        newChannelUnit.setVersion(version);
        newChannelUnit.setCarrierNumber(carrierNumber);
        newChannelUnit.setSlotNumber(slotNumber);
        
        newChannelUnit.parameters = new HashMap();
        for (Iterator iter = parameters.values().iterator(); iter.hasNext();) {
            parameter = (Parameter) iter.next();
            // Each cloned parameter is registered under its name and then pointed back at the new
            // unit.
            newParameter = (Parameter) parameter.clone();
            newChannelUnit.addParameter(newParameter);
            newParameter.setChannelUnit(newChannelUnit);
        }

        // Parameter sets are cloned into fresh lists in the same order, which keeps the
        // first-match lookups and the sort tie order of the original.
        newChannelUnit.allParameterSets = new ArrayList();
        for (Iterator iter = allParameterSets.iterator(); iter.hasNext();) {
            bunchParameterSet = (BunchParameterSet) iter.next();
            newChannelUnit.addAllBunchParameterSet((BunchParameterSet) bunchParameterSet.clone());
        }

        newChannelUnit.pollingParameterSets = new ArrayList();
        for (Iterator iter = pollingParameterSets.iterator(); iter.hasNext();) {
            bunchParameterSet = (BunchParameterSet) iter.next();
            newChannelUnit.addPollingParameterSet((BunchParameterSet) bunchParameterSet.clone());
        }

        newChannelUnit.valueInterfaceParameters = new ArrayList();
        for (Iterator iter = valueInterfaceParameters.iterator(); iter.hasNext();) {
            valueInterfaceParameter = (ValueInterfaceParameter) iter.next();
            newChannelUnit.addValueInterfaceParameter((ValueInterfaceParameter) valueInterfaceParameter.clone());
        }

        // GUI elements, channel controls and satellite controls are cloned into fresh maps, keyed
        // again by name through the add methods.
        newChannelUnit.guiElements = new HashMap();
        for (Iterator iter = guiElements.values().iterator(); iter.hasNext();) {
            guiElement = (GUIElement) iter.next();
            newChannelUnit.addGUIElement((GUIElement) guiElement.clone());
        }
        newChannelUnit.channelControlElements = new HashMap();
        for (Iterator iter = channelControlElements.values().iterator(); iter.hasNext();) {
            channelControlElement = (ChannelControlElement) iter.next();
            newChannelUnit.addChannelControlElement((ChannelControlElement) channelControlElement.clone());
        }
        newChannelUnit.satControlElements = new HashMap();
        for (Iterator iter = satControlElements.values().iterator(); iter.hasNext();) {
            satControlElement = (SatControlElement) iter.next();
            newChannelUnit.addSatControlElement((SatControlElement) satControlElement.clone());
        }

        // Copies the maps, including the per-twin panel maps inside panelTitles. The title
        // objects stay shared with the original.
        newChannelUnit.tabTitles = new HashMap();
        newChannelUnit.tabTitles.putAll(tabTitles);
        newChannelUnit.panelTitles = new HashMap();
        for (Iterator iter = panelTitles.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            newChannelUnit.panelTitles.put(entry.getKey(), new HashMap((Map) entry.getValue()));
        }

        // Binds the name references of the cloned elements to the new unit's own parameters and
        // controls, so it must run after every map above is filled.
        newChannelUnit.resolveReferences();
        
        // The data statements are not touched by resolveReferences, so cloning them after the
        // resolve does not change its outcome.
        newChannelUnit.reloadDataStatements = new ArrayList();
        for (Iterator iter = reloadDataStatements.iterator(); iter.hasNext();) {
            newChannelUnit.reloadDataStatements.add((DataStatement) ((DataStatement)iter.next()).clone());
        }
        newChannelUnit.saveDataStatements = new ArrayList();
        for (Iterator iter = saveDataStatements.iterator(); iter.hasNext();) {
            newChannelUnit.saveDataStatements.add((DataStatement) ((DataStatement)iter.next()).clone());
        }
        
        // A null version statement stays null instead of being cloned.
        newChannelUnit.getVersionStatement = getVersionStatement == null ? null : (DataStatement) getVersionStatement.clone();

        return newChannelUnit;
    }

    /**
     * Each category carries a fixed lowercase text, returned by getDescription.
     */
    public enum CATEGORY {        
        TRANSCODER("transcoder"),
        TRANSMODULATOR("transmodulator"),
        SATANALOG("satanalog"),
        CONVERTER("converter"),
        MODULATOR("modulator");

        private final String description;

        private CATEGORY(String description) {
            this.description = description;
        }

        final public String getDescription() {
            return description;
        }
    }

    /**
     * Each transport type carries a fixed lowercase text; only QAM and COFDM count for isTP.
     */
    public enum TP_TYPE {
        NONE("none"),
        QAM("qam"),
        COFDM("cofdm");

        private final String description;

        private TP_TYPE(String description) {
            this.description = description;
        }

        public final String getDescription() {
            return description;
        }
    }

    /**
     * Each mode pairs a lowercase text with a one-letter abbreviation, 'a' for ANALOG and 'd' for
     * DIGITAL.
     */
    public enum TRANSMISSION_MODE {
        ANALOG("analog", 'a'),
        DIGITAL("digital", 'd');

        private final String description;
        private final char abbreviation;

        private TRANSMISSION_MODE(String description, char abbreviation) {
            this.description = description;
            this.abbreviation = abbreviation;
        }

        final public String getDescription() {
            return description;
        }

        final public char getAbbreviation() {
            return abbreviation;
        }

    }

    /**
     * Multiplicity doubles at each step: SINGLE is 1, DUAL 2, QUAD 4 and OCTO 8.
     */
    public enum TWIN_TYPE {
        SINGLE(1), DUAL(2), QUAD(4), OCTO(8);

        private final int multiplicity;

        private TWIN_TYPE(int twins) {
            this.multiplicity = twins;
        }

        final public int getMultiplicity() {
            return multiplicity;
        }
    }
}
