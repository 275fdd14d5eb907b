package de.zalbenex.usw30.common;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This class compares parameters by their float values.
 */
final class ParameterValueComparator implements Serializable, Comparator
{
	/**
	 * Default constructor.
	 */
	ParameterValueComparator()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public final int compare(Object o1, Object o2)
	{
		// float value comparison
		Parameter p1 = (Parameter) o1;
		Parameter p2 = (Parameter) o2;

		// Both values must be Float: any other type throws ClassCastException, and a null value
		// throws NullPointerException.
		Float f1 = (Float) p1.getValue();
		Float f2 = (Float) p2.getValue();

		return f1.compareTo(f2);
	}
}
