/*
 * Serializable vehicle record passed between fragments in Bundles and Intents. Identity is a
 * random UUID fixed at construction. Because equals and hashCode compare only that UUID, an edited
 * copy still matches the stored one, while name and plate stay changeable through update.
 */
package no.evralia.chargeo.domain.vehicle;

import java.io.Serializable;
import java.util.UUID;

public class Vehicle implements Serializable {
    private final String uuid;
    private String name;
    private String plateNumber;

    public Vehicle(String name, String plateNumber) {
        uuid = UUID.randomUUID().toString();
        this.name = name;
        this.plateNumber = plateNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vehicle vehicle = (Vehicle) o;

        return uuid.equals(vehicle.uuid);

    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    public String getName() {
        return name;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The plate comes first here, unlike in the constructor.
     */
    public void update(String plateNumber, String name) {
        this.plateNumber = plateNumber;
        this.name = name;
    }
}
