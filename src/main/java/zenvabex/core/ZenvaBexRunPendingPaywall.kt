/*
 * Runs the stored showPaywall action once, then resets it to a no-op.
 */
package zenvabex.core

internal object ZenvaBexRunPendingPaywall : () -> Unit {
    override fun invoke() {
        ZenvaBex.showPaywall.invoke()
        ZenvaBex.showPaywall = {}
    }

}
