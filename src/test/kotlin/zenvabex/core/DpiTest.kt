/*
 * Checks that getDpi puts a density exactly at a bucket's bound into that bucket, so 1.5 gives
 * hdpi, and that 3.5 gives xxxhdpi.
 */
package zenvabex.core

import org.junit.Assert.assertEquals
import org.junit.Test

class DpiTest : SdkTest() {
    @Test
    fun eachBucketEndsAtItsOwnDensity() {
        val buckets = listOf(0.75f to "ldpi", 1.0f to "mdpi", 1.5f to "hdpi", 2.0f to "xhdpi", 3.0f to "xxhdpi", 3.5f to "xxxhdpi")
        for ((density, bucket) in buckets) {
            activity.resources.displayMetrics.density = density
            assertEquals("density $density", bucket, getDpi(activity))
        }
    }
}
