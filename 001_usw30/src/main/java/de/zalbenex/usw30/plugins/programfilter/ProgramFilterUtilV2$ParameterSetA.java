package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.plugins.data.GUIElement$TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

/**
 * Bundles the parameters of one twin with the satellite id and frequency that key its entries in
 * TranscoderDataCache.
 */
public class ProgramFilterUtilV2$ParameterSetA {
   private final GUIElement$TWIN channelUnitIdentifier;
   private final float satFreq;
   private final short satId;
   private final Parameter serviceInfoListParam;
   private final Parameter serviceListParam;
   private final Parameter programmFilterOnOffParam;

   /**
    * The argument order differs from the field order: service list before service info list, satId
    * before satFreq.
    */
   public ProgramFilterUtilV2$ParameterSetA(GUIElement$TWIN channelUnitIdentifier, Parameter serviceListParam, Parameter serviceInfoListParam, short satId, float satFreq, Parameter programmFilterOnOffParam) {
      this.channelUnitIdentifier = channelUnitIdentifier;
      this.serviceListParam = serviceListParam;
      this.serviceInfoListParam = serviceInfoListParam;
      this.satId = satId;
      this.satFreq = satFreq;
      this.programmFilterOnOffParam = programmFilterOnOffParam;
   }

   public GUIElement$TWIN getChannelUnitIdentifier() {
      return this.channelUnitIdentifier;
   }

   public float getSatFreq() {
      return this.satFreq;
   }

   public short getSatId() {
      return this.satId;
   }

   public Parameter getServiceInfoListParam() {
      return this.serviceInfoListParam;
   }

   public Parameter getServiceListParam() {
      return this.serviceListParam;
   }

   public Parameter getProgrammFilterOnOffParam() {
      return this.programmFilterOnOffParam;
   }
}
