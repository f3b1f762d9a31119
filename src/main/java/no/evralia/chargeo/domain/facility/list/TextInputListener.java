/*
 * Receives the current filter text each time the search input changes.
 */
package no.evralia.chargeo.domain.facility.list;

public interface TextInputListener {
    void onTextChanged(String filterText);
}
