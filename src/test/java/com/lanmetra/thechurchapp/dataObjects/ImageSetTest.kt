/*
 * Checks how ImageSet chooses a URL for a requested size.
 */
package com.lanmetra.thechurchapp.dataObjects

import org.junit.Assert.assertEquals
import org.junit.Test

class ImageSetTest {

    private fun image(url: String, width: Int, height: Int) = ImageSet.Image(url, width, height)

    @Test
    fun picksTheSmallestCoveringImageElseTheLargestElseTheFallback() {
        val images = ImageSet(listOf(image("big", 400, 400), image("wide", 300, 20),
            image("fits", 100, 100), image("small", 40, 40)))
        // Among the covering images, fits (100 x 100 = 10000) has a smaller area than big
        // (160000), and small does not cover 50 x 50.
        assertEquals("fits", images.getOptimalUrlString(50, 50, "none"))
        // A width of 101 rules out fits and small, and wide is only 20 high, so big is the only
        // covering image.
        assertEquals("big", images.getOptimalUrlString(101, 50, "none"))
        // Nothing covers 500 x 500, so the largest image by area, big, is chosen.
        assertEquals("big", images.getOptimalUrlString(500, 500, "none"))
        assertEquals("none", ImageSet(emptyList()).getOptimalUrlString(50, 50, "none"))
    }
}
