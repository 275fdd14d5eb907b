/*
 * Keeps all behavior of the first extended controller and reports only version 1.18.
 */
package de.zalbenex.usw30.plugins.units;

public class UfoCompactControllerUFO390ex2 extends UfoCompactControllerUFO390ex1
{

	public UfoCompactControllerUFO390ex2()
	{
		super();
	}
	@Override
	public String getVersion()
	{
		return "1.18";
	}


}
