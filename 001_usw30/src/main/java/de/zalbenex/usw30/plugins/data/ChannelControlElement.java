package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.gui.controller.ChannelControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class for the representation of a channel control as a config element.
 * This class is needed to define the main parameters of the channel control.
 * The config loader will use this class to pass the config data to the channel control.
 *
 */
public class ChannelControlElement implements Cloneable {

	private final static Logger logger = Logger.getLogger(ChannelControlElement.class);

	// Lock for data transfer to the channel control
	private final static Object lock = new Object();

	private String name;
	private List ranges = new ArrayList();
	private double increment;
	private TvStandards tvStandard;
	private String tvStandardName;
	private String defaultFreq;

	private ChannelControl control;

	/**
	 * Class Constructor for the channel control element.
	 * @param name Internal name of the channel control
	 */
	public ChannelControlElement(String name) {
		this.name = name;
	}

	/**
	 * Returns the name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the list of frequency intervals (ranges).
	 * @param ranges the ranges to set
	 */
	public void setRanges(final List ranges) {

		// Rejects null and empty lists. The contents are copied into the existing list, so a
		// reference returned by getRanges stays valid.
		AssertUtil.assertTrue(ranges != null);
		AssertUtil.assertTrue(!ranges.isEmpty());

		synchronized (lock) {
			this.ranges.clear();
			this.ranges.addAll(ranges);
		}
	}

	/**
	 * Returns the ranges.
	 * @return the ranges
	 */
	public List getRanges() {
		// Returned without the lock; callers iterating it are not synchronized with setRanges.
		return this.ranges;
	}

	/**
	 * Sets the increment.
	 * @param increment the increment to set
	 */
	public void setIncrement(double increment) {
		this.increment = increment;
	}

	/**
	 * Returns the increment.
	 * @return the increment
	 */
	public double getIncrement() {
		return increment;
	}

	/**
	 * Sets the TV standard.
	 * @param tvStandard the TV standard to set
	 */
	public void setTvStandard(String tvStandard) {

		// Try to get TV standard from internal constants
		if ((this.tvStandard = TvStandards.getStandard(tvStandard)) == null) {
			// Save the string only as the internal constants do not know
			// this tv standard
			this.tvStandardName = tvStandard;
		}

		// Otherwise set the internal tv standard
		else if (this.control != null) {
			this.control.setFrequencyArray(this.tvStandard);
		}
	}

	/**
	 * Sets the TV standard object.
	 * @param tvStandard the TV standard to set
	 */
	public void setTvStandard(TvStandards tvStandard) {
		this.tvStandard = tvStandard;
		if (control != null) {
			control.setFrequencyArray(this.tvStandard);
		}
	}

	/**
	 * Returns the TV standard.
	 * @return the TV standard
	 */
	public TvStandards getTvStandard() {
		return tvStandard;
	}

	/**
	 * Sets the default frequency.
	 * @param defaultFreq the defaultFreq to set
	 */
	public void setDefaultFreq(String defaultFreq) {
		this.defaultFreq = defaultFreq;
	}

	/**
	 * Returns the default frequency.
	 * @return the default frequency
	 */
	public String getDefaultFreq() {
		return defaultFreq;
	}

	/**
	 * Return the channel control.
	 * @return The channel control.
	 */
	public ChannelControl getControl() {
		return this.control;
	}

	/**
	 * Test all properties of this channel control element for consistence.
	 * @return True if the channel control element is consistent
	 */
	public boolean checkConsistency() {

		boolean success = true;

		synchronized (lock) {

			// An empty range list passes this loop; only setRanges refuses one.
			for (int idx = 0; success && idx < ranges.size(); idx++) {

				Range curRange = (Range)ranges.get(idx);

				// Range must not begin with a greater number than it ends with
				// and min can not be negative
				success = curRange.getMinimum() >= 0.0 && curRange.getMinimum() <= curRange.getMaximum();

				// Current minimum must not be less than the maximum of
				// the last range.
				if (idx > 0) {
					Range lastRange = (Range)ranges.get(idx - 1);
					// Ranges must rise in order. Touching ranges such as [47, 68] followed by [68,
					// 230] are allowed, but overlapping ones are not.
					success = success && lastRange.getMaximum() <= curRange.getMinimum();
				}
			}
		}

		// Test other properties
		success = success && name != null && name.length() > 0 && increment > 0.0
						 && (tvStandard != null || (tvStandardName != null && tvStandardName.length() > 0))
						 && defaultFreq != null && defaultFreq.length() > 0;

		if (!success) {
			logger.error("ChannelControlElement.checkConsistency(): channel control <" + this.name + "> is inconsistent.");
		}

		return success;
	}

	/**
	 * Cleans up this channel control.
	 */
	public void dispose() {

		synchronized (lock) {
			ranges.clear();
		}
		increment = 0.0;
		tvStandard = null;
		tvStandardName = null;
		defaultFreq = null;

		// Clean up internal control usw30 component
		if (control != null) {
			control.dispose();
			control = null;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// super.clone shares the control reference with the original.
		ChannelControlElement copy = (ChannelControlElement)super.clone();
		copy.control = null;

		copy.name = this.name;
		copy.setIncrement(this.increment);
		copy.setDefaultFreq(this.defaultFreq);
		// Both calls are needed: the String form restores an unresolved name, and the object form
		// then sets the final standard.
		copy.setTvStandard(this.tvStandardName);
		copy.setTvStandard(this.tvStandard);

		// Synchronized clone of the current ranges
		synchronized (ChannelControlElement.lock) {
			copy.ranges = new ArrayList(this.ranges.size());
			for (Iterator iter = this.ranges.iterator(); iter.hasNext();) {
				copy.ranges.add(((Range)iter.next()).clone());
			}
		}

		return copy;
	}

	/**
	 * Creates the channel control of this element.
	 */
	public void createGUIControl() {
		control = new ChannelControl();
	}

	/**
	 * Initializes the created control by using the data provided via a passed ChannelUnit.
	 *
	 * @param unit Plugin unit containing the parameters to use for initialization.
	 */
	public void initGUIControl(ChannelUnit unit) {

		// Initialize data of the created control
		TvStandards tvstandard;

		// Get standard from parameter configuration
		if (tvStandard == null) {

			// Get TV standard from parameter

			// Get parameter
			Parameter param;
			if ((param = unit.getParameter(tvStandardName)) == null) {
				logger.error("ChannelControlElement.createGUIControl(...): Unable to resolve TV standard: "
					+ tvStandardName);
				// A standard that cannot be resolved falls back to STD_BG.
				tvstandard = TvStandards.STD_BG;
			} else {

				// Get string value
				String value;
				if ((tvstandard = TvStandards.getStandard(value = param.getValue().toString())) == null) {
					logger.error("ChannelControlElement.createGUIControl(...): Unable to resolve parameter value for TV standard: "
						+ value);
					tvstandard = TvStandards.STD_BG;
				}
			}
		} else {
			tvstandard = tvStandard;
		}

		double defaultFrequency;

		// Synchronize updates and reads from frequency data
		synchronized (lock) {

			// Get default frequency either from parameter or configuration
			defaultFrequency = ranges.isEmpty()? 0: ((Range)ranges.get(0)).getMinimum();

			try {
				defaultFrequency = Double.parseDouble(defaultFreq);
			} catch (NumberFormatException e1) {

				// Not a double value, as the exception was thrown
				Parameter param;
				// A defaultFreq that is not numeric is taken as the name of a parameter that holds
				// the frequency.
				if ((param = unit.getParameter(defaultFreq)) == null) {
					logger.error("ChannelControlElement.createGUIControl(...): Unable to resolve default frequency: "
						+ defaultFreq);
				} else {
					// Parse the parameter value
					try {
						defaultFrequency = Double.parseDouble(param.getValue().toString());
					} catch (NumberFormatException e2) {
						logger.error("ChannelControlElement.createGUIControl(...): Unable to resolve parameter value for default frequency: "
								+ param.getValue());
					}
				}
			}

			// Propagate the data to the generic level
			control.init(ranges, increment, tvstandard, defaultFrequency);
		}
	}
}
