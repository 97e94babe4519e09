/*
 * Immutable, Serializable value holding identifiers, app version, locale codes, display density, a
 * boolean flag, attribution pairs and nested location maps.
 */
package zenvabex.core.models

import java.io.Serializable

internal data class PageRequest(
    val uuid: String,
    val advertiseId: String?,
    val actionKey: String,
    val appVersion: String,
    val countryCode: String,
    val languageCode: String,
    val advertiseAttributions: Map<String, String>,
    val dpi: String,
    val low: Boolean,
    val locations: Map<String, Map<String, String>>
): Serializable
