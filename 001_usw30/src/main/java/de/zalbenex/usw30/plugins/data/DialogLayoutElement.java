package de.zalbenex.usw30.plugins.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * DialogLayoutElement contains the information about the layout for one dialog.
 * In particular, the panels, selection boxes, selection container boxes and tabs
 * of the dialogs are contained in this object.
 * The tabs are stored in a LinkedList, to allow to iterate through them in 
 * the original order ! 
 */
public class DialogLayoutElement implements Cloneable {
   /*
    * The panels are stored in a simple HashMap. The key for identifying the
    * panels is their unique key. 
    */
   private final Map panels = new HashMap();   // key to panel
   /*
    * The selection containers are stored in a simple HashMap. The key for
    * identifying the selection container is their unique key. 
    */
   private final Map selectionContainerElements = new HashMap();   // key to selection container
   /*
    * The selection boxes are stored in a simple HashMap. The key for
    * identifying the selection box is their unique key. 
    */
   private final Map selectionElements = new HashMap();   // key to selection
   /*
    * The tabs are stored in a LinkedList, to allow to iterate through them in 
    * the original order ! 
    */
   private final List tabs = new LinkedList();   // TabElements
   /*
    * incl. a HashMap for retrieving the TabElement by name
    */
   private final Map tabsByName = new HashMap();   // key name to TabElement

   /**
    * Adds a new panel to the dialog.
    * @param key the unique panel key
    * @param panelElement the panel being contained in the dialog
    * @return true, if there was no panel with the supplied key before
    * and the panel was successfully inserted
    */
   public boolean addPanel(final String key, final PanelElement panelElement) {
      // First insert wins: a duplicate key keeps the stored panel and returns false, so callers
      // must check the result to notice a clash.
      boolean success = !panels.containsKey(key);
      if (success)
         panels.put(key, panelElement);
      return success;
   }

   /**
    * Adds a new selection container to the dialog. 
    * @param key the unique selection container key
    * @param selectionContainerElement the selection container being contained in the dialog
    * @return true, if there was no selection container with the supplied key before
    * and the selection container was successfully inserted
    */
   public boolean addSelectionContainerElement(final String key,
                                               final SelectionContainerElement selectionContainerElement) {
      // Same first-wins rule as addPanel: a duplicate key returns false and the stored container
      // is not replaced.
      final boolean success = !selectionContainerElements.containsKey(key);
      if (success)
         selectionContainerElements.put(key, selectionContainerElement);
      return success;
   }

   /**
    * Adds a new selection box to the dialog.
    * @param key the unique selection box key
    * @param selectionElement the selection box being contained in the dialog
    * @return true, if there was no selection box with the supplied key before
    * and the selection box was successfully inserted
    */
   public boolean addSelectionElement(final String key,
                                      final SelectionElement selectionElement) {
      // Same first-wins rule as addPanel: a duplicate key returns false and the stored selection
      // box is not replaced.
      final boolean success = !selectionElements.containsKey(key);
      if (success)
         selectionElements.put(key, selectionElement);
      return success;
   }

   /**
    * Adds a new tab element to the dialog.
    * @param name the name of the tab
    * @param tabElement the tab being contained in the dialog
    * @return true, if there was no tab with the supplied name before
    * and the tab was successfully inserted
    */
   public boolean addTab(final String name, final TABElement tabElement) {
      // Only the name map is checked for duplicates, so a rejected tab is added to neither
      // collection and the two stay in step.
      final boolean success = !tabsByName.containsKey(name);
      if (success) {
         tabsByName.put(name, tabElement);
         // Appended after the map entry so getTabList returns tabs in the order they were added.
         tabs.add(tabElement);
      }
      return success;
   }

   /**
    * Retrieves the panel with the given name.
    * @param key the unique panel key
    * @return the panel or null if a panel with the given name does not exist 
    */
   public PanelElement getPanel(final String key) {
      return (PanelElement)panels.get(key);
   }

   /**
    * Retrieves the selection container with the given name.
    * @param key the unique selection container key
    * @return the selection container or null if a selection container with the given name does not exist 
    */
   public SelectionContainerElement getSelectionContainerElement(final String key) {
      return (SelectionContainerElement)selectionContainerElements.get(key);
   }

   /**
    * Retrieves the selection box with the given name.
    * @param key the unique selection box key
    * @return the selection box or null if a selection box with the given name does not exist 
    */
   public SelectionElement getSelectionElement(final String key) {
      return (SelectionElement)selectionElements.get(key);
   }

   /**
    * Retrieves the tab with the given name.
    * @param name the tab's name
    * @return the tab element or null if a tab element with the given name does not exist 
    */
   public TABElement getTab(final String name) {
      // Returns null for an unknown name, without touching the ordered list.
      return (TABElement)tabsByName.get(name);
   }

   /**
    * Returns an iterator over all tabs.
    * @return a tab iterator
    */
   public Iterator getTabList() {
      // The iterator runs over the live list. Adding a tab while iterating makes the next step
      // throw ConcurrentModificationException. Removing through it drops the tab from the list but
      // not from tabsByName.
      return tabs.iterator();
   }

}
