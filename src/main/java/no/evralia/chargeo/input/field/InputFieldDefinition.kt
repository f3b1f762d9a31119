/*
 * Serializable field settings, defaulting to an optional digits field.
 */
package no.evralia.chargeo.input.field

import java.io.Serializable

data class InputFieldDefinition(
        val inputFieldType: InputFieldType = InputFieldType.DIGITS,
        val required: Boolean = false): Serializable {
}
