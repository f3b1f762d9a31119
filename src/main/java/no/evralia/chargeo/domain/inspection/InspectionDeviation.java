/*
 * Records a deviation found in an inspection step: a free-text comment, attached images and the
 * connectors it concerns. Fields are set once in the constructor and only read afterwards, and the
 * lists are kept as passed rather than copied.
 */
package no.evralia.chargeo.domain.inspection;

import java.io.Serializable;
import java.util.List;

import no.evralia.chargeo.domain.facility.connector.Connector;

public class InspectionDeviation implements Serializable {
    private String comment;
    private List<InspectionDeviationImage> images;
    private List<Connector> connectors;

    public InspectionDeviation(String comment, List<InspectionDeviationImage> images, List<Connector> connectors) {
        this.comment = comment;
        this.images = images;
        this.connectors = connectors;
    }

    public String getComment() {
        return comment;
    }

    public List<InspectionDeviationImage> getImages() {
        return images;
    }

    public List<Connector> getConnectors() {
        return connectors;
    }
}
