/*
 * Builds a tabbed unit dialog from the unit's dialog layout description. Each tab whose firmware
 * version does not exceed the unit's software version gets a GridBagLayout panel in the
 * JTabbedPane. That panel is filled either with nested titled panels or with a combo box that
 * switches a CardLayout of selection pages. Panels made for PanelElements are registered by key in
 * panelByKey, and layoutGuiElements then places the unit's GUI elements into them by panel key and
 * grid position, so all panels must exist first. Tab indices and keys are mapped both ways so
 * callers can select or enable tabs by key, and dispose unregisters the tab listener before
 * tearing everything down.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.tree.NavigationTreeIconManager;
import de.zalbenex.usw30.plugins.data.AbstractContainerElement;
import de.zalbenex.usw30.plugins.data.DialogLayoutElement;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.PanelContainerElement;
import de.zalbenex.usw30.plugins.data.PanelElement;
import de.zalbenex.usw30.plugins.data.SelectionContainerElement;
import de.zalbenex.usw30.plugins.data.SelectionElement;
import de.zalbenex.usw30.plugins.data.TABElement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public abstract class AbstractUfoCompactFrameBaseV2 extends AbstractUfoCompactFrameBase {

    /**
     * The bundle name is the base name with the language from GeneralPrefs appended; being static
     * final, it is resolved once at class load, so these strings and the tab title constants below
     * do not follow a later language change.
     */
    public static final ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

    private static final ZalbenexResourceBundle usw30ResourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());

    /**
     * Eight default tab titles, read from the bundle once when the class loads.
     */
    public static final String DEFAULT_TWIN_A_TABTITLE = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnitI.label");
    public static final String DEFAULT_TWIN_B_TABTITLE = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnitII.label");
    public static final String DEFAULT_TWIN_C_TABTITLE = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnitIII.label");
    public static final String DEFAULT_TWIN_D_TABTITLE = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnitIV.label");
    public static final String DEFAULT_TWIN_E_TABTITLE = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnitV.label");
    public static final String DEFAULT_TWIN_F_TABTITLE = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnitVI.label");
    public static final String DEFAULT_TWIN_G_TABTITLE = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnitVII.label");
    public static final String DEFAULT_TWIN_H_TABTITLE = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnitVIII.label");

    /**
     * Used by layoutGuiElements only for elements whose posY is the largest in their panel, giving
     * them a 10 pixel bottom inset instead of the 5 of otherRowInsets; both are cloned before use
     * so per-element left/right overrides never alter these shared instances.
     */
    private static final Insets firstRowInsets = new Insets(5, 10, 10, 10);
    public static final Logger LOGGER = Logger.getLogger(AbstractUfoCompactFrameBaseV2.class);
    private static final Insets otherRowInsets = new Insets(5, 10, 5, 10);

    /**
     * Button mit dem Tastenlabeleintrag "Schliessen" bzw. "Close"
     */
    private JButton abortButton;
    private JPanel buttonPanel;

    /**
     * Supplies the unit's layout description and software version used for all firmware filtering;
     * nulled in dispose.
     */
    AbstractUfoCompactControllerBaseV2 controller;

    /**
     * HashMap<String tabKey, Integer tabIndex>
     */
    private final Map tabIndexByKey = new HashMap();

    String currentTabName;

    int currentTabIndex = -1;

    boolean tabReselecting;
    /**
     * Panels nach Schluessel gruppiert.
     */
    private final Map panelByKey;
    /**
     * Button mit dem Tastenlabeleintrag "Neu laden" bzw. "Refresh"
     */
    private JButton refreshButton;
    /**
     * Button mit dem Tastenlabeleintrag "Uebernehmen" bzw. "Save"
     */
    private JButton saveButton;
    /**
     * HashMap<Integer tabIndex, JComboBox>, um die ComboBoxen von Selektionscontainern ueber die Tabs erkennen zu
     * koennen
     */
    final Map comboBoxByTab = new HashMap();

    final Map twinByWiringKey = new HashMap();
    /**
     * HashMap<SelectionContainerElement.key, JComboBox>
     */
    private final Map selectionComboBoxByKey = new HashMap();
    /**
     * Tabs are only appended, so the index addTab returns stays valid as the key for tabKeyByIndex
     * and tabIndexByKey; removing or reordering tabs would leave both maps pointing at wrong
     * positions.
     */
    final JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Listener auf Aenderungen an den Tabs.
     */
    private final TabChangeListener tabChangeListener = new TabChangeListener(this);
    /**
     * Zuordnung gebildet durch Unit und Tabindex auf den Tabschluessel
     * HashMap<Integer tabIndex, String tabKey>
     */
    final Map tabKeyByIndex = new HashMap();

    final Map selectedIndexByTab = new HashMap();

    boolean twinSelectionApplied = true;

    boolean adjustingSelection = false;

    public  AbstractUfoCompactFrameBaseV2(AbstractUfoCompactControllerBaseV2 controller) {
        super();
        // Created before the tab loop because the container helpers called there fill it.
        this.panelByKey = new HashMap();
        this.controller = controller;
        DialogLayoutElement dle;
        // Without a layout element the constructor stops here: no content layout, no buttons and
        // no tab listener, so the button getters return null; dispose checks each button for null
        // for this case.
        if ((dle = this.controller.getUnit().getDialogLayoutElement()) == null) {
            LOGGER.error("ChannelUnit.dialogLayoutElement is null!");
            return;
        }
        Iterator iter = dle.getTabList();
        TABElement tab;
        while (iter.hasNext()) {
            // Tabs with a firmware version above the unit's, e.g. firmware 3 on a unit reporting
            // 2, are left out entirely, so tab indices count only the shown tabs.
            if ((tab = (TABElement) iter.next()).getFirmwareVersion() <= controller.getUnitSWVersionNumber()) {
                JPanel panel = new JPanel(new GridBagLayout());
                // The returned index is used both for enabling and as the key in the two tab maps.
                int index = addTab(tab.getTitle(), panel);
                setTabEnabledAt(index, tab.isEnabled());
                AbstractContainerElement ce;
                if ((ce = tab.getContainerElement()) instanceof PanelContainerElement) {
                    addPanelContainer((PanelContainerElement) ce, panel);
                } else if (ce instanceof SelectionContainerElement) {
                    addSelectionContainer((SelectionContainerElement) ce, panel);
                } else {
                    // Any other container type leaves the tab's panel empty, but the tab stays
                    // registered by key and index.
                    LOGGER.error("Unsupported AbstractContainerElement of type: " + ce.getClass().getName());
                }
                JComboBox cb;
                // addSelectionContainer stored the combo box under the container's key, so this
                // lookup ties the tab index to its combo box; panel tabs get no entry in
                // comboBoxByTab.
                if (tab.getContainerElement() instanceof SelectionContainerElement && (cb = (JComboBox) selectionComboBoxByKey.get(((SelectionContainerElement) tab.getContainerElement()).getKey())) != null) {
                    comboBoxByTab.put(index, cb);
                }
                tabKeyByIndex.put(index, tab.getKey());
                tabIndexByKey.put(tab.getKey(), index);
            }
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        refreshButton = usw30ResourceBundle.createButton("button.undo", true, true, false, true);
        saveButton = usw30ResourceBundle.createButton("button.store", true, true, false, true);
        abortButton = usw30ResourceBundle.createButton("button.close", true, true, false, true);
        // All three buttons get the widest preferred width while keeping their own heights, e.g.
        // widths 70, 90 and 80 all become 90.
        int max = refreshButton.getPreferredSize().width;
        int width;
        if ((width = saveButton.getPreferredSize().width) > max) {
            max = width;
        }
        if ((width = abortButton.getPreferredSize().width) > max) {
            max = width;
        }
        Dimension dim = refreshButton.getPreferredSize();
        dim.width = max;
        refreshButton.setPreferredSize(dim);
        dim = saveButton.getPreferredSize();
        dim.width = max;
        saveButton.setPreferredSize(dim);
        dim = abortButton.getPreferredSize();
        dim.width = max;
        abortButton.setPreferredSize(dim);
        // JPanel's default FlowLayout centres the equal-width buttons in a row.
        JPanel panel = new JPanel();
        panel.add(refreshButton);
        panel.add(saveButton);
        panel.add(abortButton);
        buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 5, 3, 5));
        buttonPanel.add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setFrameIcon(NavigationTreeIconManager.UNIT_OK_ICON);
        // Must run after the tab loop, since it looks up target panels in panelByKey; elements
        // whose panel key was never registered are skipped.
        layoutGuiElements();
        // Registered last, so selection changes caused by adding tabs during construction never
        // reach the listener.
        addTabChangeListener(tabChangeListener);
    }

    /**
     * Diese Methode ruft die Methode <code>TabbedPane.add</code> auf und liefert den Index, unter dem die Tabkomponente
     * platziert wurde.
     *
     * @param title Titel
     * @param component Komponente
     */
    public final int addTab(String title, Component component) {
        tabbedPane.add(title, component);
        // The index is looked up by component instead of assuming the last position.
        return tabbedPane.indexOfComponent(component);
    }

    /**
     * Setzt einen Listener auf die Tabs.
     *
     * @param l changeListener
     */
    public final void addTabChangeListener(ChangeListener l) {
        tabbedPane.addChangeListener(l);
    }

    /**
     * Gibt den belegten Speicher wieder frei
     */
    @Override
    public void dispose() {
        // The listener is removed before tabbedPane.removeAll, because removing tabs changes the
        // selection and would otherwise invoke it on a half-dismantled frame.
        hide();
        removeTabChangeListener(tabChangeListener);
        if (refreshButton != null) {
            // Resetting to null lets the buttons compute their preferred size again.
            refreshButton.setPreferredSize(null);
        }
        if (saveButton != null) {
            saveButton.setPreferredSize(null);
        }
        if (abortButton != null) {
            abortButton.setPreferredSize(null);
        }
        if (buttonPanel != null) {
            buttonPanel.removeAll();
            buttonPanel.setLayout(null);
            buttonPanel.setBorder(null);
        }
        refreshButton = null;
        saveButton = null;
        abortButton = null;
        buttonPanel = null;
        tabbedPane.removeAll();
        getContentPane().removeAll();
        getContentPane().setLayout(null);
        // After this point getSelectedTabKey and the key-based tab methods find nothing, because
        // the maps below are cleared.
        controller = null;
        setFrameIcon(null);
        panelByKey.clear();
        selectionComboBoxByKey.clear();
        comboBoxByTab.clear();
        tabKeyByIndex.clear();
        tabIndexByKey.clear();
        // The superclass teardown runs last, after all components and maps of this frame are
        // released.
        super.dispose();
    }

    /**
     * Diese Methode kuemmert sich um die Darstellung der GUI-Elemente unter anderem mittels GridBagLayout.
     */
    private void layoutGuiElements() {
        GUIElement guiElement;
        JPanel panel;
        Iterator iter;
        Integer i;
        // groesste Zeilenposition je Panel
        Map map = new HashMap();
        for (iter = controller.getUnit().getGUIElements().iterator(); iter.hasNext();) {
            guiElement = (GUIElement) iter.next();
            // Stores the row when the key is new or the row exceeds the stored maximum.
            if ((i = (Integer) map.get(guiElement.getPanelString())) == null || i.intValue() < guiElement.getPosY()) {
                map.put(guiElement.getPanelString(), guiElement.getPosY());
            }
        }
        Iterator elementIter = controller.getUnit().getGUIElements().iterator();
        while (elementIter.hasNext()) {
            guiElement = (GUIElement) elementIter.next();
            // Elements with a negative position or an unknown panel key are not added anywhere.
            if (guiElement.getPosX() >= 0 && guiElement.getPosY() >= 0 && (panel = (JPanel) panelByKey.get(guiElement.getPanelString())) != null) {
                // Unboxing is safe because the first pass recorded every element's panel key.
                int lastRow = (Integer) map.get(guiElement.getPanelString());
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.gridx = guiElement.getPosX();
                constraints.gridy = guiElement.getPosY();
                constraints.fill = GridBagConstraints.NONE;
                // Checkboxes are centred in their cell; buttons and all other types anchor west.
                if (guiElement.getType() == GUIElement.TYPE.BUTTON) {
                    constraints.anchor = GridBagConstraints.WEST;
                } else if (guiElement.getType() == GUIElement.TYPE.CHECKBOX) {
                    constraints.anchor = GridBagConstraints.CENTER;
                } else {
                    constraints.anchor = GridBagConstraints.WEST;
                }
                // With A=3, only the element at row 3 gets the 10 pixel bottom inset; rows 0 and 1
                // get 5.
                if (lastRow == guiElement.getPosY()) {
                    constraints.insets = (Insets) firstRowInsets.clone();
                } else {
                    constraints.insets = (Insets) otherRowInsets.clone();
                }
                // -1 keeps the default inset; any other value replaces only the left or right
                // side.
                if (guiElement.getLeftInset() != -1) {
                    constraints.insets.left = guiElement.getLeftInset();
                }
                if (guiElement.getRightInset() != -1) {
                    constraints.insets.right = guiElement.getRightInset();
                }
                panel.add(guiElement.getGUIObject(), constraints);
            }
        }
    }

    /**
     * Diese Methode fuellt das uebergebene Panel mit Panels, die zu den PanelElements der Enumeration gehoeren.
     *
     * @param pe PanelElement
     * @param panel JPanel
     */
    private void addPanels(PanelElement pe, JPanel panel) {
        PanelElement element;
        Enumeration panels = pe.getPanels();
        int index = 0;
        JPanel parentPanel = panel;
        JPanel userPanel;
        // Only with more than one child: children go into a GridLayout with getPanelCount columns,
        // which gives them equal widths in one row; this grid is added to panel only if the
        // enumeration has elements.
        if (pe.isChildPanelsEqualSize() && pe.getPanelCount() > 1) {
            parentPanel = new JPanel();
            parentPanel.setLayout(new GridLayout(0, pe.getPanelCount()));
            if (panels.hasMoreElements()) {
                panel.add(parentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
        }
        while (panels.hasMoreElements()) {
            // Child panels newer than the unit's software version are skipped, together with their
            // own children.
            if ((element = (PanelElement) panels.nextElement()).getFirmwareVersion() <= controller.getUnitSWVersionNumber()) {
                userPanel = new JPanel(new GridBagLayout());
                if (element.getTitle() != null) {
                    userPanel.setBorder(BorderFactory.createTitledBorder(" " + element.getTitle() + " "));
                }
                // With equal size requested but a count of one or less, parentPanel is still panel
                // itself, so the child is added without explicit constraints.
                if (pe.isChildPanelsEqualSize()) {
                    parentPanel.add(userPanel);

                } else {
                    // Otherwise children sit side by side in row 0, in columns 0, 1, 2 and so on
                    // in enumeration order.
                    panel.add(userPanel, new GridBagConstraints(index, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
                panelByKey.put(element.getKey(), userPanel);
                index++;

                // Recursion registers nested panels depth first under their own keys.
                addPanels(element, userPanel);
            }
        }

    }

    /**
     * Diese Methode kuemmert sich, entsprechende Panels der uebergebenen PanelContainerElements dem angegebenen JPanel
     * hinzuzufuegen. Etwaige Kinder werden rekursiv bearbeitet.
     *
     * @param pce PanelContainerElement
     * @param panel JPanel
     */
    private final void addPanelContainer(PanelContainerElement pce, JPanel panel) {
        PanelElement element;
        Enumeration panels = pce.getPanels();
        JPanel userPanel;
        int index = 0;
        while (panels.hasMoreElements()) {
            if ((element = (PanelElement) panels.nextElement()).getFirmwareVersion() <= controller.getUnitSWVersionNumber()) {
                userPanel = new JPanel(new GridBagLayout());
                if (element.getTitle() != null) {
                    userPanel.setBorder(BorderFactory.createTitledBorder(" " + element.getTitle() + " "));
                }
                // Top-level panels are stacked in column 0, one per row, stretched horizontally
                // but taking no extra height.
                panel.add(userPanel, new GridBagConstraints(0, index, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                panelByKey.put(element.getKey(), userPanel);
                index++;
                addPanels(element, userPanel);
            }
        }
        // Filler in the row after the last panel, e.g. row 2 after two panels; its weighty of 1
        // absorbs leftover height so the content stays at the top.
        JPanel p = new JPanel();
        p.setMinimumSize(new Dimension(0, 0));
        p.setPreferredSize(new Dimension(0, 0));
        panel.add(p, new GridBagConstraints(0, index, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Diese Methode kuemmert sich darum, dass entsprechende Panels der uebergebenen SelectionContainerElements dem angegebenen
     * JPanel hinzugefuegt werden.
     *
     * @param sce SelectionContainerElement
     * @param panel JPanel
     */
    private final void addSelectionContainer(SelectionContainerElement sce, JPanel panel) {
        SelectionElement element;
        Enumeration selections;
        JPanel userPanel, parentPanel = new JPanel(new GridBagLayout());
        // Header row holding the optional title and the combo box, above the card area.
        panel.add(parentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JComboBox cb = new JComboBox();
        cb.setBackground(Color.white);
        // The preferred size is only a starting width, since the HORIZONTAL fill with weightx 1
        // stretches the box across the header.
        cb.setPreferredSize(new Dimension(80, 21));							
        // Registered under the container key before the pages are built; the constructor reads it
        // back to fill comboBoxByTab.
        selectionComboBoxByKey.put(sce.getKey(), cb);
        if (sce.getTitle() != null) {
            // With a title, the label takes column 0 and the combo box column 1; without one, the
            // combo box takes column 0.
            parentPanel.add(new JLabel(sce.getTitle()), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            parentPanel.add(cb, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        } else {
            parentPanel.add(cb, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }
        parentPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        // One card per selection element, named by that element's key; it is handed to
        // ComboSelectionListener together with this frame.
        JPanel innerPanel = new JPanel(new CardLayout());
        innerPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        panel.add(innerPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        cb.setModel(model);
        selections = sce.getSelectionElements();
        JPanel p;
        PanelElement pe;
        Iterator panels;
        while (selections.hasMoreElements()) {
            if ((element = (SelectionElement) selections.nextElement()).getFirmwareVersion() <= controller.getUnitSWVersionNumber()) {
                // Each item carries the same key as the card added below, so a selected item's key
                // names its page.
                model.addElement(new AbstractUfoCompactFrameBaseV2.SelectionItem(this, element.getTitle(), element.getKey()));
                userPanel = new JPanel(new GridBagLayout());
                innerPanel.add(userPanel, element.getKey());
                int index = 0;
                boolean weighted = false;
                panels = element.getPanels();
                while (panels.hasNext()) {

                    if ((pe = (PanelElement) panels.next()).getFirmwareVersion() <= controller.getUnitSWVersionNumber()) {
                        p = new JPanel(new GridBagLayout());
                        if (pe.getTitle() != null) {
                            p.setBorder(BorderFactory.createTitledBorder(" " + pe.getTitle() + " "));
                        }
                        // The last panel of a page takes the remaining height when vertical fill
                        // is enabled; if the last PanelElement is filtered out by firmware, no
                        // shown panel qualifies and the filler below is used instead.
                        if (!panels.hasNext() && element.isVFillEnabled()) {
                            userPanel.add(p, new GridBagConstraints(0, index, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                            weighted = true;
                        } else {
                            userPanel.add(p, new GridBagConstraints(0, index, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                        }
                        panelByKey.put(pe.getKey(), p);
                        index++;
                        addPanels(pe, p);
                    }
                }
                // Pages without a weighted panel get a zero-size filler so their panels stay at
                // the top.
                if (!weighted) {
                    p = new JPanel();
                    p.setMinimumSize(new Dimension(0, 0));
                    p.setPreferredSize(new Dimension(0, 0));
                    userPanel.add(p, new GridBagConstraints(0, index, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
            }
        }
        // DefaultComboBoxModel selects the first element added to an empty model, so the selection
        // is cleared here; the listener is attached afterwards, so neither filling nor clearing
        // fires it.
        cb.setSelectedIndex(-1);
        cb.addItemListener(new ComboSelectionListener(this, innerPanel));
    }

    @Override
    public JButton getAbortButton() {
        return abortButton;
    }

    /**
     * Liefert zum uebergebenen Schluessel das zugehoerige Panel
     *
     * @param key Panelschluessel
     * @return JPanel
     */
    public JPanel getPanel(String key) {
        // Returns null for unknown keys, for panels skipped by firmware and after dispose.
        return (JPanel) panelByKey.get(key);
    }

    @Override
    public JButton getRefreshButton() {
        return refreshButton;
    }

    @Override
    public JButton getSaveButton() {
        return saveButton;
    }

    /**
     * Liefert den Index des selektierten Tabs
     *
     * @return int
     */
    @Override
    public final int getSelectedTabIndex() {
        return tabbedPane.getSelectedIndex();
    }

    public final String getSelectedTabKey() {
        // With no tab selected the index is -1, which is not in the map, so null is returned.
        return (String) tabKeyByIndex.get(tabbedPane.getSelectedIndex());
    }

    /**
     * Liefet die SelectionComboBox zum uebergebenen Schluessel
     *
     * @param key Schluessel
     */
    public final JComboBox getSelectionComboBox(String key) {
        return (JComboBox) selectionComboBoxByKey.get(key);
    }

    /**
     * Initialisiert die Tabauswahl ueber ein Runnable, das mittels InvocationUtility.invokeASAP ausgefuehrt wird.
     */
    public void initTab() {
        ReselectTabRunnable rtr;
        // The reselection runs through InvocationUtility.invokeASAP instead of directly in this
        // call.
        InvocationUtility.invokeASAP(rtr = new ReselectTabRunnable(this));
    }

    public boolean isTabEnabledAt(int index) {
        return tabbedPane.isEnabledAt(index);
    }

    public boolean isTabEnabledAt(String key) {
        Integer index;
        // Unknown keys, including tabs skipped by firmware, count as disabled.
        if ((index = (Integer) tabIndexByKey.get(key)) != null) {
            return isTabEnabledAt(index.intValue());
        }
        return false;
    }

    public void removeTabChangeListener(ChangeListener l) {
        tabbedPane.removeChangeListener(l);
    }

    /**
     * Selektiert den uebergebenen Tab
     *
     * @param index int
     */
    @Override
    public void selectTab(int index) {
        tabbedPane.setSelectedIndex(index);
    }

    public void selectTab(String key) {
        Integer index;
        // An unknown key leaves the selection unchanged, without an error.
        if ((index = (Integer) tabIndexByKey.get(key)) != null) {
            selectTab(index.intValue());
        }
    }

    public final void setTabEnabledAt(int index, boolean enabled) {
        tabbedPane.setEnabledAt(index, enabled);
    }

    public final void setTabEnabledAt(String key, boolean enabled) {
        Integer index;
        // Like selectTab(String), unknown keys are ignored.
        if ((index = (Integer) tabIndexByKey.get(key)) != null) {
            tabbedPane.setEnabledAt(index, enabled);
        }
    }    
    

    /**
     * Eintrag einer Selektions-ComboBox mit Titel und Schluessel.
     */
    public static class SelectionItem {

        /**
         * equals and hashCode use only this key, so combo box lookups such as setSelectedItem
         * match an item by key regardless of its label.
         */
        private final String key;
        private final String label;

        public SelectionItem(AbstractUfoCompactFrameBaseV2 owner, String label, String key) {
            super();
            this.label = label;
            this.key = key;
        }

        /**
         * Die beiden Objekte gelten als gleich, wenn ihre Schluessel gleich sind.
         *
         * @param obj Object
         * @return boolean
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AbstractUfoCompactFrameBaseV2.SelectionItem) {
                return key.equals(((AbstractUfoCompactFrameBaseV2.SelectionItem) obj).getKey());
            } else {
                return false;
            }
        }

        /**
         * Liefert den Schluessel des SelectionItems.
         *
         * @return String
         */
        public String getKey() {
            return key;
        }

        /**
         * Liefert den Titel des SelectionItems.
         *
         * @return String
         */
        public String getLabel() {
            return label;
        }

        /**
         * HashCode basiert auf dem Hashcode des Schluessels
         *
         * @return int
         */
        @Override
        public int hashCode() {
            return getKey().hashCode();
        }

        /**
         * Liefert das SelectionItem in Stringform. Da das Objekt in einer ComboBox angezeigt wird, muss der Titel geliefert
         * werden. Der Schluessel wird hier nicht angezeigt.
         *
         * @return @see Object#toString()
         */
        @Override
        public String toString() {
            // The combo box renders the label because it displays toString.
            return getLabel();
        }

    }
}
