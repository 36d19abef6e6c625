/*
 * Wraps a fixed integer in an instance property, so callers read it through an object.
 */
package ie.welvitec.welvitec_android.features.addressinternational.domain.util

class BuildConfigWrapper {
    /**
     * The getter returns the same constant on every read and keeps no backing field.
     */
    val WLID: Int
        get() = 2448
}
