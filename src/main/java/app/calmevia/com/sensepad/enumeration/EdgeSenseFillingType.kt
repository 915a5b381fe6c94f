/*
 * Two fill styles for an edge sense element: gradient or flat.
 */
package app.calmevia.com.sensepad.enumeration

enum class EdgeSenseFillingType {
    GRADIENT, FLAT
}
