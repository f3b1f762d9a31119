/*
 * Profile fields, all nullable; UserProfileFragment builds one from its form when saving.
 */
package no.evralia.chargeo.user

data class UserProfile(
    val id: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?
)
