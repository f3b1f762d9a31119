package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TDiscountReceipt implements Serializable {
    public String name;
    /**
     * Discount granted in cents for this receipt line.
     */
    public Integer amountCents;
    /**
     * Decides whether range and count below are filled in.
     */
    public TDiscountType type;
    /**
     * Optional parameter for {@link no.evralia.chargeo.transport.TDiscountType#ACCUMULATING}. Used to indicate where in the discount "step" the user was when this transaction occurred
     */
    public Integer range;

    /**
     * Optional parameter for {@link no.evralia.chargeo.transport.TDiscountType#ACCUMULATING}. Used to indicate what step number the user is currently at
     */
    public Integer count;

//  Optional parameter for {@link no.evralia.chargeo.transport.TDiscountType#ACCUMULATING}/PREPAY. Used to indicate how much has now been charged the cards/fleets budget
    public Integer accumulatedBalanceCentsForCharging;

//  Optional parameter for {@link no.evralia.chargeo.transport.TDiscountType#ACCUMULATING}/PREPAY. Used to indicate how much has now been charged by any user for this card/fleets budget area
    public Integer accumulatedBalanceCentsTotal;
}
