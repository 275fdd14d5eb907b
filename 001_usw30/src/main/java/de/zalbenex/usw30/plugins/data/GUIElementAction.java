package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.plugins.IPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/*
 * A GUIElementAction may be assigned to a GUIElement.
 * The GUIElementAction is invoked when the actionPerformed or stateChanged event is triggered.
 * A GUIElementAction of type STOREPARAM stores the current value of the GUIElement in a Parameter.
 * A GUIElementAction of type METHOD calls a method in the plugin without any argument.
 * A GUIElementAction of type PARAMETERIZEDMETHOD calls a method in the plugin with the GUIElement as argument.
 */
public class GUIElementAction implements Cloneable {
   /*
    * A logger for information, warnings and error messages.
    */
   private static final Logger logger = Logger.getLogger(GUIElementAction.class);

   /*
    * The type specifies whether to store a parameter or to call a method.
    */
   private TYPE type;
   /*
    * The name of the method
    * or
    * Name of the GUI element (only in case of TYPE.STOREPARAM). 
    */
   private String name;
   // Store information:
   /*
    * The parameter the value is stored in (in case of store parameter). 
    */
   private Parameter parameter;
   // Information about how to store the value of the GUI element:
   private PARAM_STORAGE_TYPE paramStorageType = PARAM_STORAGE_TYPE.INDEX;

   /*
    * The type specifies whether to store a parameter or to call a method.
    */
   public enum TYPE {
      /**
       * METHOD and PARAMETERIZEDMETHOD use name as a plugin method name. STOREPARAM uses it as a
       * GUI element name and needs a parameter.
       */
      METHOD, STOREPARAM, PARAMETERIZEDMETHOD
   };

   /*
    * The type specifies how the value of the GUI element is stored.
    */
   public enum PARAM_STORAGE_TYPE {
      INDEX, VALUE
   };
   
   /**
    * Creates a new GUIElementAction of the given type. 
    */
   public GUIElementAction(final TYPE type) {
      this.type = type;
   }

   /**
    * Returns the type of the GUIElementAction.
    */
   public TYPE getType() {
      return type;
   }

   /**
    * Sets the name of the GUIElementAction, depending on its type,
    * this name is either the method name to be called or the name
    * of the GUI element. 
    */
   public void setName(final String name) {
      this.name = name;
   }

   /**
    * Returns the name of the GUIElementAction, depending on its type,
    * this name is either the method name to be called or the name
    * of the GUI element.
    */
   public String getName() {
      return name;
   }

   /**
    * Sets the parameter related to this GUIElementAction.
    */
   public void setParameter(final Parameter parameter) {
      this.parameter = parameter;
   }

   /**
    * Returns the parameter related to this GUIElementAction.
    */
   public Parameter getParameter() {
      return parameter;
   }

   /**
    * Sets the type of storing the GUI element's value
    * (as value or index).
    */
   public void setParamStorageType(final PARAM_STORAGE_TYPE paramStorageType) {
      this.paramStorageType = paramStorageType;
   }

   /**
    * Returns the type of storing the GUI element's value
    * (as value or index).
    */
   public PARAM_STORAGE_TYPE getParamStorageType() {
      return paramStorageType;
   }

   /**
    * Checks whether the GUIElementAction is consistent or not.
    * In the inconsistent case an error is written to the logger.
    * Consistent means that a name of the GUI element or a method name
    * is given.
    * @return true, if the GUIElementAction is consistent 
    */
   public boolean checkConsistency() {
      // Both null and empty names are inconsistent. Type and parameter are not checked, so a
      // STOREPARAM action without a parameter still counts as consistent.
      boolean isOk = name != null && name.length() > 0;
      if (!isOk) {
         logger
               .error("GUIElementAction.checkConsistency(): GUI element action <"
                     + name + "> is inconsistent.");
      }
      return isOk;
   }

   /**
    * Resets name, parameter and storage type.
    */
   public void dispose() {
      // The type is kept. The storage type goes back to its INDEX default, as on a new instance.
      name = null;
      parameter = null;
      paramStorageType = PARAM_STORAGE_TYPE.INDEX;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // super.clone already copies every field shallowly, so the lines below repeat values already
      // copied. The clone shares the same Parameter object as this action.
      GUIElementAction clone = (GUIElementAction)super.clone();
      clone.type = type;
      clone.setName(name);
      clone.setParamStorageType(paramStorageType);
      return clone;
   }

   /**
    * If this GUI element action is bound to an actionPerformed or stateChanged event,
    * this method is invoked by the GUI event listeners assigned to the GUI element.
    * Depending on the type of the GUI element action, either a parameter is stored
    * or a method in the plugin implementation is called. 
    * @param plugin the plugin implementation the method is called in
    * @param guiElement the GUI element which triggered the event
    * @param onlyOnModification passed on when transferring the parameter to the channel unit
    */
   public void actionPerformedOrStateChanged(IPlugin plugin,
                                             GUIElement guiElement, 
                                             boolean onlyOnModification) {
      // The method is looked up by name on the plugin's runtime class at each event. getMethod
      // only finds public methods, inherited ones included.
      if (getType() == TYPE.METHOD) {
         try {
            // A null parameter-type array means a method with no arguments; any overload taking
            // arguments is not matched.
            Method method = plugin.getClass().getMethod(name, null);
            method.invoke(plugin, null);
         }
         catch (NoSuchMethodException e) {
            // Every failure is only logged and the event continues. An exception thrown inside the
            // plugin method arrives wrapped as InvocationTargetException.
            logger.error(
                  "GUIElementAction.actionPerformed(..): Method to be called not found: "
                        + name, e);
         }
         catch (SecurityException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Security exception while calling method: "
                        + name, e);
         }
         catch (IllegalArgumentException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Method call failed (illegal argument): "
                        + name, e);
         }
         catch (IllegalAccessException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Method call failed (illegal access): "
                        + name, e);
         }
         catch (InvocationTargetException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Method call failed (invocation target): "
                        + name, e);
         }
      }
      else if (getType() == TYPE.PARAMETERIZEDMETHOD) {
         try {
            // The parameter type must be exactly GUIElement; a method declared with a subclass or
            // superclass parameter is not found.
            Method method = plugin.getClass().getMethod(name, new Class[] {GUIElement.class});
            method.invoke(plugin, new Object[] {guiElement});
         }
         catch (NoSuchMethodException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Method to be called not found: "
                        + name + "(final GUIElement guiElement)", e);
         }
         catch (SecurityException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Security exception while calling method: "
                        + name + "(final GUIElement guiElement)", e);
         }
         catch (IllegalArgumentException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Method call failed (illegal argument): "
                        + name + "(final GUIElement guiElement)", e);
         }
         catch (IllegalAccessException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Method call failed (illegal access): "
                        + name + "(final GUIElement guiElement)", e);
         }
         catch (InvocationTargetException e) {
            logger.error(
                  "GUIElementAction.actionPerformed(..): Method call failed (invocation target): "
                        + name + "(final GUIElement guiElement)", e);
         }
      }
      else {
         // Every other type, i.e. STOREPARAM, lands here. Exceptions are not caught here, and a
         // missing parameter throws NullPointerException. The storage type decides whether the
         // index or the value is read.
         Object guiValue = guiElement.getGUIObjectValue(paramStorageType);
         parameter.setValue(guiValue);
         // The value is set first and then transferred; onlyOnModification is passed on unchanged.
         parameter.transferToChannelUnit(plugin, onlyOnModification);
      }
   }

}
