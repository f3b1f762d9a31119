/*
 * Ordered key-value pairs from the registration redirect; duplicate keys are kept, and getValues
 * returns the live list rather than a copy.
 */
package no.evralia.chargeo.payment;

import android.util.Pair;

import java.util.ArrayList;

public class RegistrationResult {

    private ArrayList<Pair<String, String>> values = new ArrayList<>();

    public RegistrationResult() {
    }

    public void add(String key, String value) {
        values.add(new Pair<>(key, value));
    }

    public ArrayList<Pair<String, String>> getValues() {
        return values;
    }
}
