/*
 * Three edge sense widths, each carrying a raw integer width value.
 */
package app.calmevia.com.sensepad.enumeration

enum class EdgeSenseWidth(val width: Int) {
    NARROW(10), NORMAL(15), WIDE(20)
}
