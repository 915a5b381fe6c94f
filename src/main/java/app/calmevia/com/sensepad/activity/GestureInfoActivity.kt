/*
 * Shows the explanation for a single gesture: a summary text and a Lottie animation, both taken
 * from the GestureInfoType that the intent passes as a serializable extra. onCreate removes the
 * title, inflates the layout, binds both views and then applies the type. If there are no extras
 * or no valid type, the views keep their layout defaults.
 */
package app.calmevia.com.sensepad.activity

import android.os.Build
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.enumeration.GestureInfoType

import com.airbnb.lottie.LottieAnimationView

class GestureInfoActivity : AppCompatActivity() {

    companion object {

        /**
         * Intent extra key that holds the GestureInfoType.
         */
        const val TYPE_GESTURE_INFO = "GESTURE_INFO_TYPE"
    }

    // region Object members

    private lateinit var mTextView: TextView
    private lateinit var mAnimationView: LottieAnimationView

    /**
     * Requires mTextView and mAnimationView to be bound first.
     */
    private fun setAnimation(gestureInfoType: GestureInfoType)
    {
        mTextView.setText(gestureInfoType.summaryResourceId)
        mAnimationView.setAnimation(gestureInfoType.animationResourceId)
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The no-title feature request has to come before setContentView.
        with(supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE)) {
            setContentView(R.layout.activity_gesture_info)

            mTextView = findViewById(R.id.summary)
            mAnimationView = findViewById(R.id.animation)

            intent.also {
                with(it.extras) {
                    if (this != null) {
                        val gestureInfoType = when {
                            // API 33 and later use the typed lookup; older versions use the
                            // untyped call with a safe cast, so a value of the wrong type becomes
                            // null.
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                                getSerializable(TYPE_GESTURE_INFO, GestureInfoType::class.java)
                            else ->
                                @Suppress("DEPRECATION")
                                getSerializable(TYPE_GESTURE_INFO) as? GestureInfoType
                        }

                        gestureInfoType?.let(::setAnimation)
                    }
                }
            }
        }
    }
}
