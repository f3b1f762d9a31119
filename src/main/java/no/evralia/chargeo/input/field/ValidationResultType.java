/*
 * Outcomes of InputFieldLayout.validate, one per failed check plus VALID.
 */
package no.evralia.chargeo.input.field;

public enum ValidationResultType {

    INVALID_EMPTY, INVALID_EMAIL, INVALID_DIGITS, VALID

}
