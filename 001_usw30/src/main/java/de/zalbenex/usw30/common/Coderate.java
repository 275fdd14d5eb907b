package de.zalbenex.usw30.common;

/**
 * Labels repeat across generations, e.g. 1/2 exists for DVB-S and DVB-S2, so getCodeRate must
 * match both generation and label. A null or unknown label gives null.
 */
public enum Coderate
{
	// ====== ENUM ====== CODERATE ===================================================================================
	DVB_S_1_2(1, "1/2", 1.0 / 2.0, 1),
	DVB_S_2_3(1, "2/3", 2.0 / 3.0, 1),
	DVB_S_3_4(1, "3/4", 3.0 / 4.0, 1),
	DVB_S_5_6(1, "5/6", 5.0 / 6.0, 1),
	DVB_S_6_7(1, "6/7", 6.0 / 7.0, 1),
	DVB_S_7_8(1, "7/8", 7.0 / 8.0, 1),

	/**
	 * DVB-S2 values lie slightly below the nominal fraction (1/2 is 0.49703...) and all share the
	 * correction factor 0.92156...; DVB-S uses the exact fraction and factor 1.
	 */
	DVB_S2_1_4(2, "1/4", 0.24703703703703703, 0.9215686274509803),
	DVB_S2_1_3(2, "1/3", 0.33037037037037037, 0.9215686274509803),
	DVB_S2_2_5(2, "2/5", 0.397037037037037, 0.9215686274509803),
	DVB_S2_1_2(2, "1/2", 0.49703703703703705, 0.9215686274509803),
	DVB_S2_3_5(2, "3/5", 0.597037037037037, 0.9215686274509803),
	DVB_S2_2_3(2, "2/3", 0.6641975308641975, 0.9215686274509803),
	DVB_S2_3_4(2, "3/4", 0.747037037037037, 0.9215686274509803),
	DVB_S2_4_5(2, "4/5", 0.797037037037037, 0.9215686274509803),
	DVB_S2_5_6(2, "5/6", 0.8308641975308642, 0.9215686274509803),
	DVB_S2_8_9(2, "8/9", 0.8869135802469136, 0.9215686274509803),
	DVB_S2_9_10(2, "9/10", 0.8980246913580247, 0.9215686274509803),
	
	;
	
	// ====== ENUM ====== DATA =======================================================================================
	/** internally used to restrict DVB-S2 options */
	private int generation;
	/** human readable label for UI usage */
	private String label;
	/** calculated value for internally calculation */
	private double value;
	private double correctionFactor;
	
	// ====== ENUM ====== CONSTRUCTORS ===============================================================================
	/**
	 * private constructor for enum elements
	 * @param label
	 * 		human readable label for view
	 * @param value
	 * 		calculated value
	 */
	Coderate(int generation, String label, double value, double correctionFactor) 
	{ 
		this.generation = generation;
		// The label is what toString returns and what getCodeRate compares exactly.
		this.label = label;
		this.value = value;
		this.correctionFactor = correctionFactor;
	}	
	
	/**
	 * @return calculated value
	 */
	public final double getValue() { return this.value; }
	
	/**
	 * @return correction factor for symbol rate calculation
	 */
	public final double getCorrectionFactor() { return this.correctionFactor; }
	
	/**
	 * @return human readable label
	 */
	@Override
	public final String toString() { return this.label; }

	/**
	 * retrieve correct code rate for a certain generation and label
	 * @param generation
	 * 		system generation: 1: DVB-S; 2: DVB-S2
	 * @param label
	 * 		label describing the ratio, e.g. 1/2
	 * @return {@link Coderate} element for parameters, <code>null</code> otherwise
	 */
	public static Coderate getCodeRate(int generation, String label)
	{
		// get all predefined elements
		Coderate[] rates = Coderate.values();
		// loop through elements
		for (int i = 0; i < rates.length; i++)
		{
			// found label and matching generation?
			if (!(rates[i].label.equals(label)) || !(rates[i].generation == generation))
			{
				// no: step further
				continue;
			}
			// yes: return this element
			return rates[i];
		}
		// no matching code rate could be found
		return null;
	}
}
