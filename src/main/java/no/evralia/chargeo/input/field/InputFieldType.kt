/*
 * Kinds of input a field definition can declare; DIGITS is the default.
 */
package no.evralia.chargeo.input.field

enum class InputFieldType {
    TEXT,
    EMAIL,
    DIGITS,
    REGNUMBER,
    PASSWORD,
    PHONE,
}
