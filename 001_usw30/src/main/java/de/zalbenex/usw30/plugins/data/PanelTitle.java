package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;

/*
 * A panel title may be bound to a panel.
 * It may have a suffix and is related to a side of a twin (A or B) and
 * the panel (Input or Output). 
 */

public class PanelTitle extends GUIString {
   /*
    * The suffix to the title
    */
   private String suffix;
   /*
    * The twin the panel title is related to
    */
   private GUIElement.TWIN twin = GUIElement.TWIN.A;
   /*
    * The panel the title is related to
    */
   private GUIElement.PANEL panel = GUIElement.PANEL.INPUT;
   
   /**
    * Creates a new panel title with the given value and the direct type.
    * @param value the panel title
    */
   public PanelTitle(final String value) {
      // Starts with twin A, panel INPUT and no suffix until the setters change them.
      super(value);
   }

   /**
    * Creates a new panel title with the given value and type.
    * As the type a resource bundle may be supplied, then the string
    * will be regarded as key in the usw30 resource bundle.
    * @param value the value
    * @param type the type
    */
   public PanelTitle(final String value, final TYPE type) {
      super(value, type);
   }
   
   /**
    * Defines the twin the panel title is related to
    * @param twin the twin the panel title is related to
    */
   public void setTwin(final GUIElement.TWIN twin) {
      this.twin = twin;
   }

   /**
    * Returns the twin the panel title is related to
    * @return the twin the panel title is related to
    */
   public GUIElement.TWIN getTwin() {
      return twin;
   }

   /**
    * Defines the panel the panel title is related to
    * @param panel the panel the panel title is related to
    */
   public void setPanel(final GUIElement.PANEL panel) {
      this.panel = panel;
   }

   /**
    * Returns the panel the panel title is related to
    * @return the panel the panel title is related to
    */
   public GUIElement.PANEL getPanel() {
      return panel;
   }

   /**
    * Sets the panel title's suffix
    * @param suffix the panel title's suffix
    */
   public void setSuffix(final String suffix) {
      this.suffix = suffix;
   }

   /**
    * Returns the panel title's suffix
    * @return the panel title's suffix
    */
   public String getSuffix() {
      return suffix;
   }

   /**
    * Retrieves the panel's title by adding the panel title's suffix,
    * if set, to the title retrieved via getString.
    * @param bundle the resource bundle 
    * @return the panel title
    */
   public String getTitle(ZalbenexResourceBundle bundle) {
      // The bundle rule of getString applies: it may be null only for DIRECT titles.
      final String title = getString(bundle);
      // The suffix is appended with no separator: title "Input" with suffix " 2" gives "Input 2".
      // A null suffix returns the resolved title unchanged.
      return suffix == null ? title : title + suffix;
   }

}
