package zenvabex.core.models

/**
 * A font that the back end serves; updatedAt grows with each new version of the file.
 */
data class CustomFont(
    val name: String,
    val url: String,
    val updatedAt: Long
)
