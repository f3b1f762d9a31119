/*
 * Keeps inspections and the inspection-privilege flag in a private SharedPreferences file. All
 * inspections live as one Gson JSON array under a single key, so each lookup, save or delete
 * parses the whole array, and every write stores it back in full. Entries are matched by facility
 * id.
 */
package no.evralia.chargeo.domain.inspection;

import android.content.Context;
import android.content.SharedPreferences;

import com.glt.aquarius.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class InspectionStore {

    private final SharedPreferences sharedPrefs;
    private final Gson gson;

    InspectionStore(Context context) {
        this.sharedPrefs = context.getSharedPreferences("InspectionStore.xml", Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    void saveInspectionPrivilege(boolean hasInspectionPrivilege) {
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // a missing flag reads as false.
        sharedPrefs.edit().putBoolean("KEY_INSPECTION_PRIVILEGE", hasInspectionPrivilege).apply();
    }

    boolean hasInspectionPrivilege() {
        return sharedPrefs.getBoolean("KEY_INSPECTION_PRIVILEGE", false);
    }

    void saveInspection(Inspection inspection) {
        // The copy is needed because getAllInspections may return an immutable empty list.
        List<Inspection> allInspections = new ArrayList<>(getAllInspections());
        // Removing the old entry before appending keeps one inspection per facility, and the
        // updated one moves to the end.
        removeOldEntry(allInspections, inspection);
        allInspections.add(inspection);
        saveAllInspections(allInspections);
    }

    private void removeOldEntry(List<Inspection> allInspections, Inspection inspection) {
        Inspection existingInspection = null;
        for (Inspection candidate : allInspections) {
            if (inspection.getFacility().id.equals(candidate.getFacility().id)) {
                existingInspection = candidate;
            }
        }
        if (existingInspection != null) {
            allInspections.remove(existingInspection);
        }
    }

    void deleteInspectionById(String facilityId) {
        Inspection inspection = loadInspectionByFacilityId(facilityId);
        List<Inspection> inspections = getAllInspections();
        if (inspection != null) {
            // List.remove uses Inspection.equals, which compares facility ids, so a separately
            // parsed object still matches. When nothing is stored, inspection is null and the
            // immutable empty list is never modified.
            inspections.remove(inspection);
            saveAllInspections(inspections);
        }
    }

    Inspection loadInspectionByFacilityId(String facilityId) {
        Inspection inspection = null;
        for (Inspection candidate : getAllInspections()) {
            // If several entries share the id, the last one wins.
            if (facilityId.equals(candidate.getFacility().id)) {
                inspection = candidate;
            }
        }
        return inspection;
    }

    private void saveAllInspections(List<Inspection> inspections) {
        writeToJson(gson.toJson(inspections), "KEY_ALL_INSPECTIONS");
    }

    private List<Inspection> getAllInspections() {
        final String jsonStringForAllInspections = getJsonStringForAllInspections();
        // A missing or empty string means no inspections have been saved yet.
        if (StringUtils.isEmpty(jsonStringForAllInspections)) {
            return Collections.emptyList();
        }
        return new ArrayList<>(Arrays.asList(getInspectionsArray(jsonStringForAllInspections)));
    }

    private String getJsonStringForAllInspections() {
        return sharedPrefs.getString("KEY_ALL_INSPECTIONS", null);
    }

    private Inspection[] getInspectionsArray(String json) {
        return gson.fromJson(json, Inspection[].class);
    }

    private void writeToJson(String jsonString, String key) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, jsonString);
        editor.apply();
    }
}
