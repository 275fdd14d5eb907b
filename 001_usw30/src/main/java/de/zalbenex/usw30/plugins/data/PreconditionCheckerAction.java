package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.plugins.IPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Represents a precondition check performed by calling a named method on a plugin.
 */
public class PreconditionCheckerAction implements Cloneable {
	/**
	 * Logger.
	 */
	private static final Logger logger = Logger.getLogger(PreconditionCheckerAction.class);
	
	/**
	 * Method to be called on the plugin.
	 */
	private String methodName;
	
	/**
	 * Perform the action connected with this PreconditionCheckerAction.
	 * @param plugin Plugin which has to perform the action.
	 * @return The result of the called method, or <code>true</code> if the method could not be called.
	 */
	public boolean actionPerformed(IPlugin plugin) {
		try {
		    // getMethod finds only public no-argument methods, inherited ones included. The
		    // invoked method must return a Boolean; any other result type fails the cast, and that
		    // exception is not caught here.
		    Method method = plugin.getClass().getMethod(methodName);
		    return ((Boolean)method.invoke(plugin)).booleanValue();
		} catch (NoSuchMethodException e) {
			logger.error("PreconditionCheckerAction.actionPerformed(..): Method to be called not found: " + methodName, e);
		} catch (SecurityException e) {
			logger.error("PreconditionCheckerAction.actionPerformed(..): Security exception while calling method: " + methodName, e);
		} catch (IllegalArgumentException e) {
			logger.error("PreconditionCheckerAction.actionPerformed(..): Method call failed (illegal argument): " + methodName, e);
		} catch (IllegalAccessException e) {
			logger.error("PreconditionCheckerAction.actionPerformed(..): Method call failed (illegal access): " + methodName, e);
		} catch (InvocationTargetException e) {
			logger.error("PreconditionCheckerAction.actionPerformed(..): Method call failed (invocation target): " + methodName, e);
		}
		
		// Any reflection failure counts as a passed check, so a misnamed method never blocks the
		// action.
		return true;
    }
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String getName() {
		return this.methodName;
	}
	
	public void setName(String methodName) {
		this.methodName = methodName;
	}
	
}
