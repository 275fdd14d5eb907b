package de.zalbenex.usw30.plugins.data;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/*
 * PanelContainer are containers added to a panel. They collect child panels
 * in the order they are added.
 */
public class PanelContainerElement extends AbstractContainerElement {
   /*
    * The contained panels. 
    */
   private final List panels = new LinkedList();
   
   /**
    * False until setPollingEnabled is called.
    */
   private boolean pollingEnabled;
   
   /**
    * The constructor
    */
   public PanelContainerElement() {
      // nothing to do here
   }
   
   /**
    * Adds a new panel to the panels container.
    * Panels are kept in the order they are added.
    * @param panel the panel to be added 
    */
   public void addPanel(PanelElement panel) {
      panels.add(panel);
   }
   
   /**
    * Returns an enumeration over all panels of the panels container.
    * @return an enumeration over all panels
    */
   public Enumeration getPanels() {
      // Enumerates the live list; adding a panel during enumeration makes nextElement throw
      // ConcurrentModificationException.
      return Collections.enumeration(panels);
   }
   
   public void setPollingEnabled(boolean pollingEnabled){
      this.pollingEnabled = pollingEnabled;
   }
   
   @Override
   public Boolean isPollingEnabled(){
      // Boxed to match the overridden signature; never null here.
      return Boolean.valueOf(pollingEnabled);
   }
 
}
