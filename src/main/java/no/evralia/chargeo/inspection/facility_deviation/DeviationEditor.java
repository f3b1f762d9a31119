/*
 * Holds the connectors and images of one deviation while it is edited and turns them, with a
 * comment, into a new InspectionDeviation. It starts from the step result's existing deviation
 * when there is one, otherwise from empty lists. Add and remove calls change those lists, and
 * image removal also deletes the image file.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.inspection.InspectionDeviation;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;
import no.evralia.chargeo.util.ImageUtil;

class DeviationEditor {

    private List<Connector> deviationConnectors;
    private List<InspectionDeviationImage> images;

    DeviationEditor(InspectionStepResult stepResult) {
        InspectionDeviation deviation = stepResult.getDeviation();
        if (deviation != null) {
            this.deviationConnectors = deviation.getConnectors();
            this.images = deviation.getImages();
        } else {
            this.deviationConnectors = new ArrayList<>();
            this.images = new ArrayList<>();
        }
    }

    InspectionDeviation createInspectionDeviation(String comment) {
        // Uses the editor's current lists, so the result reflects every add and remove made so
        // far.
        return new InspectionDeviation(comment, this.images, this.deviationConnectors);
    }

    void addConnector(Connector connector) {
        this.deviationConnectors.add(connector);
    }

    void removeConnector(Connector connector) {
        // List.remove compares with equals and drops only the first match; a connector not in the
        // list leaves it unchanged.
        this.deviationConnectors.remove(connector);
    }

    void addFileNameToDeviationImages(String fileName) {
        InspectionDeviationImage image = new InspectionDeviationImage(fileName);
        this.images.add(image);
    }

    void removeImageByFullPath(Uri fullPath) {
        ImageUtil.deleteImageFile(fullPath);
        // The file is deleted first; the list entry is then matched by equals against an image
        // built from the path's last segment, so a path ending in /dev_1.jpg looks for an image
        // named dev_1.jpg.
        this.images.remove(new InspectionDeviationImage(fullPath.getLastPathSegment()));
    }

    InspectionDeviationImage getLatestDeviationImage() {
        // Returns the most recently added image; on an empty list this throws
        // IndexOutOfBoundsException.
        return this.images.get(this.images.size() - 1);
    }
}
