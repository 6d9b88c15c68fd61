package se.elnolia.crbs.supsys.efuse;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Carries the reporting MO type and a message as named variables, in the same way as the other
 * typed exceptions thrown by the MAO.
 */
public class NotPossibleToSetEnergyMeterStateException extends MoAccessException {

   private static final long serialVersionUID = 1335307959461853873L;

   /**
    * NotPossibleToSetEnergyMeterStateException
    *
    * Create a NotPossibleToSetEnergyMeterStateException exception carrying the
    * reporting MO type and a message.
    *
    * @param moType
    *      A string identifying the MO type reporting the exception.
    * @param message
    *      A descriptive string to describe the exception.
    */
   public NotPossibleToSetEnergyMeterStateException(final String moType, final String message) {
     // The fixed text is the class name; moType and message travel as separate variables, not in
     // the exception text.
     super("NotPossibleToSetEnergyMeterStateException");
     addVariableValue("moType", moType);
     addVariableValue("message", message);
   }

}
