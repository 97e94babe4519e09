/*
 * Describes a product by id, code, type, duration and trialDays, all non-null.
 */
package zenvabex.core.models

data class ZenvaBexProductModel(
    val id: Int,
    val code: String,
    val type: Int,
    val duration: Int,
    val trialDays: Int
)
