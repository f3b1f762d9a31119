package no.evralia.chargeo.domain.inspection;

import java.io.Serializable;

public class InspectionDeviationImage implements Serializable {

    private String fileName;

    public InspectionDeviationImage(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        InspectionDeviationImage that = (InspectionDeviationImage) object;

        return fileName != null ? fileName.equals(that.fileName) : that.fileName == null;
    }

    @Override
    public int hashCode() {
        return fileName != null ? fileName.hashCode() : 0;
    }
}
