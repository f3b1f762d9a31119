/*
 * Snapshot of a charging session, created through its Builder, or by Gson when ActiveChargeStore
 * loads it. Apart from setPriceInCents, a charge is changed by building a new copy. isActive
 * treats WAITING, CHARGING and PENDING_STOP as ongoing. getDurationInSeconds uses the stored
 * duration, except while charging, when it counts live time from startTime.
 */
package no.evralia.chargeo.charging;

import java.util.Date;

@SuppressWarnings("unused")
public class ActiveCharge {
    private String id;
    private ChargeStatus status;
    private Date startTime;
    private String connectorId;
    /**
     * Whole cents, boxed so that a missing value stays null.
     */
    private Integer priceInCents;
    private Integer discountInCents;
    private Double kWh;
    private Long durationInSeconds;
    private String facility;
    private Double energyDelivered;
    private String chargingInfo;
    private Double soc;
    private Double power;

    /**
     * Only Builder.build and Gson create instances; Gson fills the private fields straight from
     * the JSON.
     */
    private ActiveCharge() {
    }

    /**
     * status must be non-null, or this throws NullPointerException; any other ChargeStatus gives
     * false.
     */
    public boolean isActive() {
        return status.equals(ChargeStatus.WAITING)
            || status.equals(ChargeStatus.CHARGING)
            || status.equals(ChargeStatus.PENDING_STOP);
    }

    public String getId() {
        return id;
    }

    public String getFacility() {
        return facility;
    }

    public ChargeStatus getStatus() {
        return status;
    }

    public String getConnectorId() {
        return connectorId;
    }

    public Integer getPriceInCents() {
        return priceInCents;
    }

    /**
     * While CHARGING, the stored duration is ignored and elapsed time is used, so a start 90500 ms
     * ago gives 90 after integer division. In any other status a non-null stored duration wins.
     * With neither a stored duration nor a startTime, the result is 0.
     */
    public long getDurationInSeconds() {
        if (durationInSeconds != null && !ChargeStatus.CHARGING.equals(status)) {
            return durationInSeconds;
        }
        return startTime == null ? 0 : (System.currentTimeMillis() - startTime.getTime()) / 1000;
    }

    /**
     * priceInCents takes part in equals and hashCode, so a charge held in a hash-based collection
     * must not be changed while it is there.
     */
    public void setPriceInCents(Integer priceInCents) {
        this.priceInCents = priceInCents;
    }

    public Integer getDiscountInCents() {
        return discountInCents;
    }

    public Double getEnergyDelivered() {
        return energyDelivered;
    }

    public String getChargingInfo() {
        return chargingInfo;
    }

    public Double getSoc() {
        return soc;
    }

    public Double getPower() {
        return power;
    }

    /**
     * Collects values and copies them into a new ActiveCharge on each build, so one builder can
     * produce several independent instances.
     */
    public static class Builder {

        private String id;
        private String facility;
        private Double energyDelivered;
        private String chargingInfo;
        private Double soc;
        private ChargeStatus status;
        private Date startTime;
        private Long durationSeconds;
        private String connectorId;
        private Integer priceInCents;
        private Integer discountInCents;
        private Double kWh;
        private Double power;

        public Builder(String id, ChargeStatus status) {
            this.id = id;
            this.status = status;
        }

        /**
         * Starts from an existing charge's values, so callers can change a few fields and build an
         * updated copy.
         */
        public Builder(ActiveCharge charge) {
            this(charge.id, charge.status);
            this.facility = charge.facility;
            this.startTime = charge.startTime;
            this.connectorId = charge.connectorId;
            this.priceInCents = charge.priceInCents;
            this.discountInCents = charge.discountInCents;
            this.kWh = charge.kWh;
            this.energyDelivered = charge.energyDelivered;
            this.chargingInfo = charge.chargingInfo;
            this.soc = charge.soc;
            this.power = charge.power;
        }

        public Builder status(ChargeStatus status) {
            this.status = status;
            return this;
        }

        public Builder startTime(Date startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder durationSeconds(Long durationSeconds) {
            this.durationSeconds = durationSeconds;
            return this;
        }

        public Builder connectorId(String connectorId) {
            this.connectorId = connectorId;
            return this;
        }

        public Builder priceInCents(Integer priceInCents) {
            this.priceInCents = priceInCents;
            return this;
        }

        public Builder discountInCents(Integer discountInCents) {
            this.discountInCents = discountInCents;
            return this;
        }

        public Builder kWh(Double kWh) {
            this.kWh = kWh;
            return this;
        }

        public Builder facility(String facility) {
            this.facility = facility;
            return this;
        }

        public Builder energyDelivered(Double energyDelivered) {
            this.energyDelivered = energyDelivered;
            return this;
        }

        public Builder chargingInfo(String chargingInfo) {
            this.chargingInfo = chargingInfo;
            return this;
        }

        public Builder soc(Double soc) {
            this.soc = soc;
            return this;
        }

        public Builder power(Double power) {
            this.power = power;
            return this;
        }

        /**
         * Fields are copied one by one, so a field added to ActiveCharge must also be added here
         * to survive build.
         */
        public ActiveCharge build() {
            ActiveCharge charge = new ActiveCharge();
            charge.id = this.id;
            charge.facility = this.facility;
            charge.status = this.status;
            charge.startTime = this.startTime;
            charge.connectorId = this.connectorId;
            charge.priceInCents = this.priceInCents;
            charge.discountInCents = this.discountInCents;
            charge.kWh = this.kWh;
            charge.durationInSeconds = this.durationSeconds;
            charge.energyDelivered = this.energyDelivered;
            charge.chargingInfo = this.chargingInfo;
            charge.soc = this.soc;
            charge.power = this.power;
            return charge;
        }
    }

    /**
     * Compares id, status, startTime, connectorId, priceInCents, kWh and durationInSeconds,
     * treating null as equal only to null. Facility, discount, energy delivered, charging info,
     * soc and power are ignored, so charges that differ only in those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ActiveCharge that = (ActiveCharge) o;

        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        // Enum constants are singletons, so comparing identity is enough.
        if (status != that.status) {
            return false;
        }
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) {
            return false;
        }
        if (connectorId != null ? !connectorId.equals(that.connectorId)
            : that.connectorId != null) {
            return false;
        }
        if (priceInCents != null ? !priceInCents.equals(that.priceInCents)
            : that.priceInCents != null) {
            return false;
        }
        if (kWh != null ? !kWh.equals(that.kWh) : that.kWh != null) {
            return false;
        }
        return durationInSeconds != null ? durationInSeconds.equals(that.durationInSeconds)
            : that.durationInSeconds == null;
    }

    /**
     * Combines the same seven fields as equals with the usual multiplier of 31, so equal charges
     * get equal hashes; a null field adds 0.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (connectorId != null ? connectorId.hashCode() : 0);
        result = 31 * result + (priceInCents != null ? priceInCents.hashCode() : 0);
        result = 31 * result + (kWh != null ? kWh.hashCode() : 0);
        result = 31 * result + (durationInSeconds != null ? durationInSeconds.hashCode() : 0);
        return result;
    }
}
