package ie.welvitec.welvitec_android.features.basket.view.model

/**
 * A one-shot event carried by LiveData: the screen handles it once and consumes it
 */
class Event<out T>(private val content: T) {
    var consumed = false
        private set

    fun consume(): T {
        consumed = true
        return content
    }
}
