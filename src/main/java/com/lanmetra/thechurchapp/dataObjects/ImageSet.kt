package com.lanmetra.thechurchapp.dataObjects

/**
 * One image in several sizes, each with its own URL.
 */
class ImageSet(private val images: List<Image>) {

    class Image(val url: String, val width: Int, val height: Int)

    /**
     * The URL of the smallest image that covers [width] x [height], else of the largest image,
     * else [fallback].
     */
    fun getOptimalUrlString(width: Int, height: Int, fallback: String?): String? {
        val covering = images.filter { it.width >= width && it.height >= height }
        val best = covering.minByOrNull { it.width * it.height }
            ?: images.maxByOrNull { it.width * it.height }
        return best?.url ?: fallback
    }
}
