package zenvabex.core

internal object ZenvaBexShowPaywallClosure5 : () -> Unit {
    override fun invoke() {
        // Runs the pending paywall once, then clears it so it cannot run again.
        ZenvaBex.showPaywall.invoke()
        ZenvaBex.showPaywall = {}
    }

}
