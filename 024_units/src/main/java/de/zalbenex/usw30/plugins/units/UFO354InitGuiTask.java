/*
 * Runnable that calls initGUIComponentsInternal on the given UFO354 controller when it runs.
 */
package de.zalbenex.usw30.plugins.units;

final class UFO354InitGuiTask implements Runnable
{

	private UfoCompactControllerUFO354 instance;

	UFO354InitGuiTask(UfoCompactControllerUFO354 instance)
	{
		this.instance = instance;
	}

	public final void run()
	{
		this.instance.initGUIComponentsInternal();
	}
}
