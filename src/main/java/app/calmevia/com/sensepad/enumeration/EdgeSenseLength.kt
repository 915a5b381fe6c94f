/*
 * Three edge sense lengths, each carrying a raw integer length value.
 */
package app.calmevia.com.sensepad.enumeration

enum class EdgeSenseLength(val length: Int) {
    SHORT(100), MEDIUM(150), LONG(200)
}
