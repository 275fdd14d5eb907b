package de.zalbenex.usw30.plugins.units;

/**
 * Parameter keys of the unit. Twin-specific keys are built by appending a suffix to the bare name.
 */
public enum UfoCompactParameterNamesUFO353MX {

  OUTPUTFREQUENCY("outputFrequency"),//Output frequency
  INPUTFREQUENCY("inputFrequency"),//Input frequency
  INPUTCHANNEL("inputChannel"),//Input channel
  OUTPUTCHANNEL("outputChannel"),//Output channel
  ORIGINALTSID("originalTsId"),
  SETTSID("setTsId"),
  CHANGEMODTSID("changeModeTsId"),
  LOCKSTATE("lockState"),
  ORIGINALONID("originalOnId"),
  SETONID("setOnId"),
  CHANGEMODONID("changeModeOnId"),
  CATMODE("catMode"),
  CATOPERATORID("catOperatorID"),
  INPUTSWITCH("inputSwitch"),
  OUTPUTBADWIDTH("outputBandwidth"),
  COFDMMODE("cofdmMode"),
  HIERARCHICALMOD("hierarchicalMod"),
  INPUTBANDWIDTH("inputBandWidth"),
  TSPRIORITY("tsPriority"),//TS Priority High /Low /None
  SNR("snr"),
  NITINSERTMODE("nitInsertMode"),
  CURDATARATEUTILIZATION("curDataRateUtilization"),
  MAXDATARATEUTILIZATION("maxDataRateUtilization"),
  PIDLIST("pidList"),
  SERVICELIST("serviceList"),
  SERVICEINFOLIST("serviceInfoList"),
  FILTERMODE("filterMode"),
  HFPOWER("hfPower")
  ;

  final private String name;

  UfoCompactParameterNamesUFO353MX(String aName) {
    name = aName;
  }

  /**
   * creates a String from name and suffix
   *
   * @param suffix the suffix(es) to be used
   * @return the (long) name
   */
  final public String getName(String... suffix) {
    // Suffixes are appended in order with no separator. For example, PIDLIST.getName("X") gives
    // "pidListX". With no suffix, the bare name is returned.
    final StringBuilder sb = new StringBuilder(name);
    for (String s : suffix) {
      sb.append(s);
    }
    return sb.toString();
  }

  /**
   * Yields the bare key string rather than the constant name.
   */
  final public String toString() {
    return getName();
  }
}
