/*
 * Callback object that does nothing when invoked, for any () -> Unit slot.
 */
package zenvabex.core

internal object ZenvaBexNoOpCallback : () -> Unit {
    override fun invoke() {}
}
