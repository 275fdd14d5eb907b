package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;

/*
 * A GUI string is the binding of a string value to its type. Strings may be 
 * given directly or as resource bundle keys.
 */
public class GUIString {
   /**
    * Both fields are final and set once, so a GUIString never changes after construction.
    */
   private final String value;
   private final TYPE type;
   
   public static enum TYPE {DIRECT, RESOURCEBUNDLE}

   /**
    * Creates a new GUI string with the given value and the direct type.
    * @param value the string
    */
   public GUIString(final String value) {
      this(value, TYPE.DIRECT);
   }
  
   /**
    * Creates a new GUI string with the given value and type.
    * As the type a resource bundle may be supplied, then the string
    * will be regarded as key in the usw30 resource bundle.
    * @param value the value
    * @param type the type
    */
   public GUIString(final String value, final TYPE type) {
      this.value = value;
      this.type  = type;
   }

   /**
    * Returns the GUI string's value 
    * @return the GUI string's value 
    */
   public String getValue() {
      return value;
   }

   /**
    * Returns the GUI string's type 
    * @return the GUI string's type 
    */
   public TYPE getType() {
      return type;
   }

   /**
    * Returns the string itself or (if the type indicates resource bundle)
    * retrieves the string pointed to be the GUI string from the
    * supplied resource bundle.
    * @param bundle the resource bundle, may be null if the 
    *        type of the GUI string is direct
    * @return the string retrieved
    */
   public String getString(final ZalbenexResourceBundle bundle) {
      // DIRECT returns the value without using the bundle, so the bundle may then be null. Any
      // other type, including a null type, reads the bundle and throws NullPointerException if it
      // is null.
      return type == GUIString.TYPE.DIRECT ? value : bundle.getString(value);
   }
}
