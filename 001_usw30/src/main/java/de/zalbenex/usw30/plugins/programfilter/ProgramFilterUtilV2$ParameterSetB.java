package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.plugins.data.Parameter;

/**
 * The parameters of ParameterSetA without twin and satellite data, as used by saving and
 * updateParameters.
 */
public class ProgramFilterUtilV2$ParameterSetB {
   private final Parameter serviceListParam;
   private final Parameter serviceInfoListParam;
   private final Parameter programmFilterOnOffParam;

   /**
    * Takes over the three parameter references of the given set.
    */
   public ProgramFilterUtilV2$ParameterSetB(ProgramFilterUtilV2$ParameterSetA parameterSetA) {
      this(parameterSetA.getServiceListParam(), parameterSetA.getServiceInfoListParam(), parameterSetA.getProgrammFilterOnOffParam());
   }

   public ProgramFilterUtilV2$ParameterSetB(Parameter serviceListParam, Parameter serviceInfoListParam, Parameter programmFilterOnOffParam) {
      this.serviceListParam = serviceListParam;
      this.serviceInfoListParam = serviceInfoListParam;
      this.programmFilterOnOffParam = programmFilterOnOffParam;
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
