package zenvabex.core.react

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.google.gson.Gson
import manager.eventbus.EventBus
import manager.eventbus.EventModel
import zenvabex.core.ZenvaBex
import zenvabex.core.models.PaywallClosedInfo
import zenvabex.core.models.ZenvaBexEvent

/**
 * Shows the page of ZenvaBex.getPageResponse through React Native.
 */
class SDKActivity : ReactActivity() {

    /**
     * The page is read from ZenvaBex.getPageResponse, so this shows the latest response. With no
     * page data, no launch options are given.
     */
    override fun getLaunchOptions(): Bundle? {
        val page = ZenvaBex.getPageResponse?.data ?: return null
        return Bundle().apply {
            // Bundle data is preferred; the url is loaded only when no data came with the page.
            putString("pageBundle", page.pageBundleData ?: page.pageBundleUrl)
            putString("products", Gson().toJson(page.products))
            putBundle("extraData", intent.getBundleExtra(EXTRA_DATA))
            putString("environmentStyle", intent.getStringExtra(ENVIRONMENT_STYLE))
        }
    }

    /**
     * CLOSED is published after finishing and only while a page is stored; it carries that page's
     * testPageId.
     */
    override fun finish() {
        super.finish()
        ZenvaBex.getPageResponse?.data?.let {
            EventBus.publish(EventModel(ZenvaBexEvent.CLOSED.value, PaywallClosedInfo(it.testPageId)))
        }
    }

    companion object {
        internal const val EXTRA_DATA = "extraData"
        internal const val ENVIRONMENT_STYLE = "environmentStyle"

        /** The product whose purchase the page started last. */
        var productCode = ""
    }
}
