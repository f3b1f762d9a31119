package no.evralia.chargeo.transport;

import java.io.Serializable;

/*
    * A Facility (Group of Charge Points, in the same geographic position, with the same establishment information. Can handle all the tariffs, if message from one part of the facility applies to all of this
     */
public class TFacility implements Serializable {
    /**
     * Id of the facility (not to be used by the client). Purpose is for indexing
     */
    public String id;

    /**
     * Name of the facility, should be displayed in client
     */
    public String name;

    /**
     * Description of the facility should be displayed in client
     */
    public String description;

    /**
     * Free text information about where to park at a facility should be displayed in client
     */
    public String place;

    /**
     * List of available charge points
     */
    public TChargePoint[] chargePoints;

    /**
     * Client location - if setup facilitites needs to be recalculated with client location distans
     */
    public Double lat;
    public Double lng;

    /**
     * Null when the facility has no reported deviation.
     */
    public TDeviation deviation;
    /**
     * Set if the facility is operated by another operator.
     */
    public TOperator operator;

    /**
     * {@link no.evralia.chargeo.transport.TAmenity}
     */
    public TAmenity[] amenities;
    /**
     * Discounts applicable at this facility.
     */
    public TDiscount[] discounts;
}
