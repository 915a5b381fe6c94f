/*
 * Two corner shapes for an edge sense element: sharp or round.
 */
package app.calmevia.com.sensepad.enumeration

enum class EdgeSenseCornerType {
    SHARP, ROUND
}
