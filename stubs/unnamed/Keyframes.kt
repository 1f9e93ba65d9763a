// Stands in for Compose animation keyframes (KeyframesSpecConfig, KeyframeEntity, LinearEasing).
package unnamed

fun interface Easing {
    fun transform(fraction: Float): Float
}

object Easings {
    @JvmField val LINEAR = Easing { it }
}

class KeyframeBuilder {
    @JvmField var durationMillis: Int = 300
    @JvmField val keyframes = sortedMapOf<Int, Entry>()

    /**
     * Holds only a Float, unlike Compose's generic KeyframeEntity.
     */
    class Entry(@JvmField val value: Float) {
        @JvmField var easing: Easing = Easings.LINEAR
    }

    fun keyframe(value: Float, timeMillis: Int): Entry = Entry(value).also { keyframes[timeMillis] = it }
}
