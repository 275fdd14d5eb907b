package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.SatControl;

import org.apache.log4j.Logger;

/**
 * Data representation class for sat control elements in plugins.
 */
public class SatControlElement implements Cloneable {
	/**
	 * Logger.
	 */
	private static final Logger logger = Logger.getLogger(SatControlElement.class);

	/**
	 * Name uniquely identifying the sat control data model instance.
	 */
	private String name;
	/**
	 * Represented control container (A or B type twin).
	 */
	private GUIElement.TWIN twin = GUIElement.TWIN.A;
	/**
	 * LO frequency, either a fixed value or a parameter name.
	 */
	private String loFrequency;
	/**
	 * ZF frequency, either a fixed value or a parameter name.
	 */
	private String zfFrequency;
	/**
	 * Frequency increment.
	 */
	private double frequencyIncrement;
	/**
	 * ZF symbol rate, either a fixed value or a parameter name.
	 */
	private String symbolRate;
	/**
	 * Symbol rate increment.
	 */
	private double symbolIncrement;
	/**
	 * Sat ID, either a fixed value or a parameter name.
	 */
	private String satId;
	/**
	 * Element's media type.
	 */
	private SatControlElement.MEDIA_TYPE mediaType = SatControlElement.MEDIA_TYPE.TV; 
	/**
	 * If set to <code>true</code> both media types TV and RADIO can be displayed in the UI screen.
	 */
	private boolean displayAllMediaTypes = false;
	
	/**
	 * Minimum supported input frequency.
	 */
	private double minFreq;
	/**
	 * Maximum supported input frequency.
	 */
	private double maxFreq;
	/**
	 * Minimum supported input symbol rate.
	 */
	private double minSymbolRate;
	/**
	 * Maximum supported input symbol rate.
	 */
	private double maxSymbolRate;	
	/**
	 * GUI Control representing this sat control data element.
	 * Created by {@link #createGUIControl(ChannelUnit, IMediaTypeListener...)}.
	 */
	private SatControl control;
	
	/**
	 * Sat control constructor.
	 */
	public SatControlElement(String name) {
		this.name = name;
	}
	
	/**
	 * Get the name uniquely identifying the sat control data model instance.
	 * @return Name.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Set the container's twin type, either A or B.
	 * @param twin Twin type.
	 */
	public void setTwin(GUIElement.TWIN twin) {
		this.twin = twin;
	}
	
	public GUIElement.TWIN getTwin() {
		return twin;
	}
	
	/**
	 * Set the LO frequency as a fixed value or a parameter name.
	 * @param freq Fixed value or parameter name.
	 */
	public void setLOFrequency(String freq) {
		this.loFrequency = freq;
	}
	
	public String getLOFrequency() {
		return this.loFrequency;
	}
	
	/**
	 * Set the ZF frequency as a fixed value or a parameter name.
	 * @param freq Fixed value or parameter name.
	 */
	public void setZFFrequency(String freq) {
		this.zfFrequency = freq;
	}
	
	public String getZFFrequency() {
		return this.zfFrequency;
	}

	/**
	 * Set the frequency increment used when sliding in the frequency selection control.
	 * @param freqInc Frequency increment step.
	 */
	public void setFrequencyIncrement(double freqInc) {
		this.frequencyIncrement = freqInc;
	}
	
	public double getFrequencyIncrement() {
		return this.frequencyIncrement;
	}

	/**
	 * Set the ZF symbol rate as a fixed value or a parameter name.
	 * @param sRate Fixed value or parameter name.
	 */
	public void setSymbolRate(String sRate) {
		this.symbolRate = sRate;
	}
	
	public String getSymbolRate() {
		return this.symbolRate;
	}
	
	/**
	 * Set the symbol rate increment used when sliding in the symbol rate selection control.
	 * @param symInc Symbol rate increment step.
	 */
	public void setSymbolIncrement(double symInc) {
		this.symbolIncrement = symInc;
	}
	
	public double getSymbolIncrement() {
		return this.symbolIncrement;
	}
	
	/**
	 * Set the sat ID.
	 * @param id Any string referencing to either the satID parameter name or a fixed value.
	 */
	public void setSatID(String id) {
		this.satId = id;
	}
	
	public String getSatID() {
		return this.satId;
	}
	
	/**
	 * Set the media type.
	 * @param mediaType Media type of the element.
	 */
	public void setMediaType(SatControlElement.MEDIA_TYPE mediaType) {
		this.mediaType = mediaType;
	}
	
	public SatControlElement.MEDIA_TYPE getMediaType() {
		return mediaType;
	}
	
	/**
	 * If set to <code>true</code> both media types TV and RADIO can be displayed in the UI screen.
	 * Default value is <code>false</code>.
	 * @param flag Display all flag.
	 */
	public void setDisplayAllMediaTypes(boolean flag) {
		this.displayAllMediaTypes = flag;
	}
	
	public boolean getDisplayAllMediaTypes() {
		return displayAllMediaTypes;
	}
	
	/**
	 * Set the minimum supported input frequency.
	 * @param min Minimum frequency.
	 */
	public void setMinFreq(double min) {
		this.minFreq = min;
		
	}
	
	public double getMinFreq() {
		return minFreq;
	}

	/**
	 * Set the maximum supported input frequency.
	 * @param max Maximum frequency.
	 */
	public void setMaxFreq(double max) {
		this.maxFreq = max;
	}
	
	public double getMaxFreq() {
		return maxFreq;
	}

	/**
	 * Set the minimum supported input symbol rate.
	 * @param min Minimum symbol rate.
	 */
	public void setMinSymbolRate(double min) {
		this.minSymbolRate = min;
	}
	
	public double getMinSymbolRate() {
		return this.minSymbolRate;
	}

	/**
	 * Set the maximum supported input symbol rate.
	 * @param max Maximum symbol rate.
	 */
	public void setMaxSymbolRate(double max) {
		this.maxSymbolRate = max;
	}
	
	public double getMaxSymbolRate() {
		return maxSymbolRate;
	}
	
	/**
	 * Get the GUI control for this control data object.
	 * @return control.
	 */
	public SatControl getControl() {
		return control; 
	}

	
	public boolean checkConsistency() {
		// satId and twin are not checked. Increments must be strictly positive, and ranges must be
		// non-negative with min not above max; min equal to max passes.
		boolean retval =
			name != null && name.length() > 0     &&
			loFrequency != null && loFrequency.length() > 0   &&
			zfFrequency != null && zfFrequency.length() > 0   &&
			frequencyIncrement > 0 &&
			symbolRate != null && symbolRate.length() > 0   &&
			symbolIncrement > 0  &&
			minFreq >= 0 && maxFreq >= minFreq  &&
			mediaType != null &&
			minSymbolRate >= 0 && maxSymbolRate >= minSymbolRate;
		if (!retval) {
			logger.error("SatControlElement.checkConsistency(): Sat control <" + name + "> is inconsistent.");
		}
		return retval;
	}
	
	/**
	 * Dispose this sat control data model instance.
	 * This method sets all values to default values and disposes the GUI control.
	 */
	public void dispose() {
		this.twin				= GUIElement.TWIN.A;
		this.loFrequency 		= null;
		this.zfFrequency 		= null;
		this.frequencyIncrement = 0;
		this.symbolRate 		= null;
		this.symbolIncrement 	= 0;
		this.satId 				= null;
		this.mediaType 			= SatControlElement.MEDIA_TYPE.TV;
		this.displayAllMediaTypes = false;
		this.minFreq			= 0;
		this.maxFreq			= 0;
		this.minSymbolRate		= 0;
		this.maxSymbolRate		= 0;
		// The null check lets dispose run before createGUIControl or more than once. name is kept.
		if (control != null) {
			control.dispose();
			control 			= null;
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the control reference with the original.
		SatControlElement copy = (SatControlElement)super.clone();
		copy.control			= null;
		copy.name 				= this.name;
		copy.setTwin(this.twin);
		copy.setLOFrequency(loFrequency);
		copy.setZFFrequency(zfFrequency);
		copy.setFrequencyIncrement(frequencyIncrement);
		copy.setSymbolRate(symbolRate);
		copy.setSymbolIncrement(symbolIncrement);
		copy.setSatID(satId);
		copy.setMediaType(mediaType);
		copy.setDisplayAllMediaTypes(displayAllMediaTypes);
		copy.setMinFreq(minFreq);
		copy.setMaxFreq(maxFreq);
		copy.setMinSymbolRate(minSymbolRate);
		copy.setMaxSymbolRate(maxSymbolRate);
		return copy;
	}
	
	
	/**
	 * The GUI Control representing this satellite data object will be created depending 
	 * on the given {@code ChannelUnit} unit's transmission mode and satellite media type.
	 * 
	 * @param unit the channel unit containing the sat interface
	 * @param listeners the list of listeners informed on media type changes
	 */
	public void createGUIControl(ChannelUnit unit, IMediaTypeListener... listeners ) {
		// Every mode other than ANALOG maps to Digital.
		ISatelliteConstants.TransmissionMode mode = (unit.getInputTransmissionMode() == ChannelUnit.TRANSMISSION_MODE.ANALOG 
				? ISatelliteConstants.TransmissionMode.Analog : ISatelliteConstants.TransmissionMode.Digital);
		
		// Anything other than TV, including null, maps to Radio.
		ISatelliteConstants.MediaType type = (mediaType == SatControlElement.MEDIA_TYPE.TV 
				? ISatelliteConstants.MediaType.TV : ISatelliteConstants.MediaType.Radio);
		
		// Replaces any earlier control without disposing it.
		this.control = new SatControl(mode,type, null, name, listeners);        			
	}
	
	/**
	 * Initializes the {@link SatControl sat control UI} of this satellite control element.
	 * If <code>loFrequency</code> or <code>satIdValue</code> is > 0, it is used and also assigned
	 * to the referenced parameter; otherwise the value is resolved from the configured value
	 * or parameter.
	 * @param unit owner channel unit of the parameters
	 * @param satIdValue new sat ID value
	 * @param loFrequency initially selected LO frequency
	 */
	public void initGUIControl(ChannelUnit unit, short satIdValue , int loFrequency ) {
		int loFreq;
		// A non-positive argument means the configured string is used. It is parsed as an integer
		// first, otherwise taken as a parameter name and that parameter's current value is parsed.
		// Example: "9750" yields 9750 directly.
		if (loFrequency <= 0) {
			// LO frequency
			loFreq = 0;
			try {
				// Integer.parseInt throws NumberFormatException on null too, so a null setting
				// falls through to the parameter lookup.
				loFreq = Integer.parseInt(this.loFrequency);
			} catch (NumberFormatException e) {
				Parameter param = unit.getParameter(this.loFrequency);
				if (param == null) {
					logger.error("SatControlElement.createGUIControl(...): Unable to resolve LO frequency: " + this.loFrequency);
				} else {
					try {
						loFreq = Integer.parseInt(param.getValue().toString());
					} catch (NumberFormatException ee) {
						logger.error("SatControlElement.createGUIControl(...): Unable to resolve parameter value for LO frequency: " + 
								param.getValue());
					}
				}		
			}
		} else {
			// A positive argument overrides the setting. It is written back only when the
			// configured string names an existing parameter, cast to that parameter's type by
			// setValue.
			loFreq = loFrequency;
			Parameter param = unit.getParameter(this.loFrequency);
			if (param != null) {
				param.setValue(loFrequency);
			}
		}
		
		// ZF frequency
		double zfFreq = 0;
		try {
			// Double.parseDouble throws NullPointerException on null, which is not caught. This
			// relies on zfFrequency and symbolRate being non-null, as checkConsistency requires.
			zfFreq = Double.parseDouble(this.zfFrequency);
		} catch (NumberFormatException e) {
			Parameter param = unit.getParameter(this.zfFrequency);
			if (param == null) {
				logger.error("SatControlElement.createGUIControl(...): Unable to resolve ZF frequency: " + this.zfFrequency);
			} else {
				try {
					zfFreq = Double.parseDouble(param.getValue().toString());
				} catch (NumberFormatException ee) {
					logger.error("SatControlElement.createGUIControl(...): Unable to resolve parameter value for ZF frequency: " + 
							param.getValue());
				}
			}
		}
		
		// Symbol rate
		double symbRate = 0;
		try {
			symbRate = Double.parseDouble(this.symbolRate);
		} catch (NumberFormatException e) {
			Parameter param = unit.getParameter(this.symbolRate);
			if (param == null) {
				logger.error("SatControlElement.createGUIControl(...): Unable to resolve symbol rate: " + this.symbolRate);
			} else {
				try {
					symbRate = Double.parseDouble(param.getValue().toString());
				} catch (NumberFormatException ee) {
					logger.error("SatControlElement.createGUIControl(...): Unable to resolve parameter value for symbol rate: " + 
							param.getValue());
				}
			}	
		}
		
		// Sat ID
		short satID = 0;
		// Same rule as the LO frequency: a positive satIdValue wins and is written to the named
		// parameter, if one exists.
		if (satIdValue <= 0) {
			try {
				// The short cast wraps values outside the short range. Example: 70000 becomes
				// 4464.
				satID = (short)Integer.parseInt(this.satId);
			} catch (NumberFormatException e) {
				Parameter param = unit.getParameter(this.satId);
				if (param == null) {
					logger.error("SatControlElement.createGUIControl(...): Unable to resolve sat ID: " + this.satId);
				} else {
					try {
						satID = (short)Integer.parseInt(param.getValue().toString());
					} catch (NumberFormatException ee) {
						logger.error("SatControlElement.createGUIControl(...): Unable to resolve parameter value for sat ID: " + 
								param.getValue());
					}
				}	
			}
		} else {
			satID = satIdValue;
			Parameter param = unit.getParameter(this.satId);
			if (param != null) {
				param.setValue(satIdValue);
			}
		}
		
		// Initialize the control's ranges and values
		control.initInputFrequencyRange(this.minFreq, this.maxFreq, satID) ;
		control.initSymbolRateRange(this.minSymbolRate, this.maxSymbolRate);  
		
		control.init(false, loFreq, zfFreq, frequencyIncrement, symbRate, symbolIncrement, satID, displayAllMediaTypes);
		control.getView().initGUI();        	
	}

	/**
	 * Enumeration of represented media types.
	 */
	public enum MEDIA_TYPE {
		/**
		 * TV media
		 */
		TV,
		/**
		 * Radio media
		 */
		RADIO	
	}
}
