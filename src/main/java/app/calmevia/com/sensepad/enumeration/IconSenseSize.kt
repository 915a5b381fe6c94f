/*
 * Three icon sizes, each carrying an integer size of 32, 48 or 64.
 */
package app.calmevia.com.sensepad.enumeration

enum class IconSenseSize(val size: Int) {
    SMALL(32), MEDIUM(48), LARGE(64)
}
