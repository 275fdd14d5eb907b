package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/*
 * PanelElements are panels added to a dialog. They may contain child panels,
 * and carry a unique key, an optional title and a firmware version.
 */
public class PanelElement implements Cloneable {
   /*
    * the resource bundle for panel titles
    */
   public static final ZalbenexResourceBundle  RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

   
   /*
    * optional: if null, no title is used, if not empty is used as title
    */
   private String title = null;  
   /*
    * The panel's unique key
    */
   private String key;
   /*
    * At which firmware version the panel appeared for the first time.
    */
   private double firmwareVersion = 0.0;
   /*
    * Flags, whether the subpanels in this panel should be equally sized.
    */
   private boolean childPanelsEqualSize;
   /*
    * The contained panels. 
    */
   private final List panels = new LinkedList();

   
   /**
    * The constructor
    */
   public PanelElement() {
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
    * Returns the firmware's version relevant for the panel. 
    * @return the firmware version
    */
   public double getFirmwareVersion() {
      // Stays 0.0 unless setFirmwareVersion was called.
      return firmwareVersion;
   }

   /**
    * Returns the panel's unique key.
    * @return the panel's key 
    */
   public String getKey() {
      return key;
   }
   
   /**
    * Returns an enumeration over all panels of the panels container.
    * @return an enumeration over all panels
    */
   public Enumeration getPanels() {
      // Enumerates the live child list in insertion order. Adding a panel during enumeration makes
      // nextElement throw ConcurrentModificationException.
      return Collections.enumeration(panels);
   }

   /**
    * Returns the number of all contained child panels
    * @return the number of all contained child panels
    */
   public int getPanelCount() {
      // Counts direct children only; nested child panels are not included.
      return panels.size();
   }

   /**
    * Returns the panel's title.
    * @return the panel's title 
    */
   public String getTitle() {
      // Null means no title: never set, or cleared by setTitleResourceKey(null). Otherwise it is
      // the text resolved when the key was set.
      return title;
   }

   /**
    * Returns whether the child panels should be equally sized.
    * @return whether the child panels should have equal height
    */
   public boolean isChildPanelsEqualSize() {
      return childPanelsEqualSize;
   }

   /**
    * Defines, whether contained panels should be equally sized.
    * Effects only child panels only.
    * @param childPanelsEqualSize whether child panels should be equally sized
    */
   public void setChildPanelsEqualSize(boolean childPanelsEqualSize) {
      this.childPanelsEqualSize = childPanelsEqualSize;
   }

   /**
    * Defines the firmware's version relevant for the panel. 
    * @param firmwareVersion the firmware version
    */
   public void setFirmwareVersion(double firmwareVersion) {
      this.firmwareVersion = firmwareVersion;
   }

   /**
    * Defines the panel's unique key.
    * @param key the panel's key 
    */
   public void setKey(String key) {
      this.key = key;
   }
   
   /**
    * Defines the panel title's key in the resource bundle.
    * The string with the given resource key is retrieved from the 
    * resource bundle and set as panel's title. The resource string
    * determined in this way is read only once from the resource bundle,
    * as it is cached in the panel element.
    * If no string for the resource bundle key is found, then the key itself
    * is used as title.
    * A null value means: no title is displayed.
    * @param resourceKey the panel title key in the resource bundle, may be null 
    *  for no title
    */
   public void setTitleResourceKey(final String resourceKey) {
      // Null clears any title set earlier rather than keeping it.
      if (resourceKey == null) {
         title = null;
      }
      else {
         // Resolved once, now, from a bundle chosen when the class loaded from the language
         // preference. A later language change does not update this title. An unknown key becomes
         // the title itself, so a non-null key always yields a non-null title.
         title = RESOURCE_BUNDLE.getStringWithDefault(resourceKey, resourceKey);
      }
   }
   
}
