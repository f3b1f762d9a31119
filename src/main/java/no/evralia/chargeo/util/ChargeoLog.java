/*
 * Logging class derived from LogBase that reports the fixed tag Charge-O.
 */
package no.evralia.chargeo.util;

import com.glt.aquarius.utils.log.LogBase;

public class ChargeoLog extends LogBase {

    @Override
    public String getLogTag() {
        return "Charge-O";
    }

}
