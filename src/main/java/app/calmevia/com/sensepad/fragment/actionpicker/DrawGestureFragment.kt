/*
 * Lets the user draw a custom gesture on a GestureOverlayView and stores it on the picker
 * activity's shared GestureAction. Starting a stroke replaces the stored gesture with an empty one
 * and disables Done. Ending a stroke keeps it and enables Done only if its length reaches
 * LENGTH_THRESHOLD. A status pill fades in with a warning or ready message and fades out when the
 * next stroke starts.
 */
package app.calmevia.com.sensepad.fragment.actionpicker

import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity

class DrawGestureFragment : Fragment() {
    private var statusPill: View? = null
    private var statusDot: View? = null
    private var statusText: TextView? = null
    /**
     * Holds the overlay's latest gesture; it is null from the start of a stroke until the stroke
     * ends.
     */
    private var gesture: Gesture? = null

    private fun hideStatus() {
        statusPill?.let { pill ->
            if (pill.visibility == View.VISIBLE) {
                pill.animate()
                    .alpha(0f)
                    .setDuration(120L)
                    .withEndAction { hideView(pill) }
                    .start()
            }
        }
    }

    private fun showStatus(messageRes: Int, success: Boolean) {
        statusText?.setText(messageRes)
        statusDot?.setBackgroundResource(
            if (success) R.drawable.bg_status_dot_success else R.drawable.bg_status_dot_warning
        )
        statusPill?.let { pill ->
            pill.animate().cancel()
            if (pill.visibility != View.VISIBLE) {
                // A hidden pill starts fully transparent so it fades in from 0. A visible one
                // fades from its current alpha.
                pill.alpha = 0f
                pill.visibility = View.VISIBLE
            }
            pill.animate().alpha(1f).setDuration(180L).start()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_draw_gesture, container, false)
        val gestureOverlayView = view.findViewById<GestureOverlayView>(R.id.gestures_overlay)
        gestureOverlayView.addOnGestureListener(GesturesProcessor())
        statusPill = view.findViewById(R.id.draw_status_pill)
        statusDot = view.findViewById(R.id.draw_status_dot)
        statusText = view.findViewById(R.id.draw_status_text)
        return view
    }

    inner class GesturesProcessor : GestureOverlayView.OnGestureListener {
        override fun onGesture(overlay: GestureOverlayView, event: MotionEvent) {
            // Not used
        }

        override fun onGestureCancelled(overlay: GestureOverlayView, event: MotionEvent) {
            // Not used
        }

        override fun onGestureEnded(overlay: GestureOverlayView, event: MotionEvent) {
            gesture = overlay.gesture
            // A null gesture counts as length 0. Any length below 500, for example 320, clears the
            // overlay without animation, shows the warning and leaves the activity's stored
            // gesture empty.
            if (LENGTH_THRESHOLD > gesture?.length ?: 0f) {
                overlay.clear(false)
                showStatus(R.string.hint_draw_gesture_too_short, success = false)
                return
            }
            showStatus(R.string.hint_draw_gesture_ready, success = true)
            // Stores the gesture only when the host is an ActionAndGesturePickerActivity.
            // Otherwise only the status changes.
            activity?.let { activity ->
                (activity as? ActionAndGesturePickerActivity)?.apply {
                    gestureAction.gesture = this@DrawGestureFragment.gesture
                    setDoneButtonEnabled(true)
                }
            }
        }

        override fun onGestureStarted(overlay: GestureOverlayView, event: MotionEvent) {
            gesture = null
            hideStatus()
            activity?.let { activity ->
                (activity as? ActionAndGesturePickerActivity)?.apply {
                    // An empty placeholder, so a gesture drawn earlier is dropped while the new
                    // stroke is in progress.
                    gestureAction.gesture = Gesture()
                    setDoneButtonEnabled(false)
                }
            }
        }
    }

    companion object {
        /**
         * Minimum total stroke length in the units that Gesture.length reports.
         */
        private const val LENGTH_THRESHOLD = 500f

        /**
         * Kept in the companion so the fade-out end action can call it without holding on to
         * fragment state.
         */
        private fun hideView(view: View) {
            view.visibility = View.GONE
        }

        @JvmStatic
        fun newInstance(): DrawGestureFragment {
            val fragment = DrawGestureFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
