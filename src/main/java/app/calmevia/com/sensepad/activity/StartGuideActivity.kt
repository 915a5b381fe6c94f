/*
 * Walks the user through a fixed four-page guide in a ViewPager2 with swiping turned off, so pages
 * change only through the action button and the back callback. Each page change runs updatePage,
 * which tints the dot row and the action button with that step's color and relabels the button on
 * the last page. Pressing the button on the last page stores a completion flag through
 * SettingService and closes the activity. setupDots must run before the first updatePage so that
 * the tint loop reaches every dot.
 */
package app.calmevia.com.sensepad.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.databinding.ActivityStartGuideBinding
import app.calmevia.com.sensepad.service.SettingService

class StartGuideActivity : AppCompatActivity() {

  companion object {
    /**
     * Setting key that completeGuide writes as true.
     */
    const val KEY_GUIDE_COMPLETED = "StartGuideCompleted"

    /**
     * Returns the shared list itself, not a copy.
     */
    fun buildSteps(): List<GuideStep> = STEPS

    /**
     * The list order is the page order, and its size sets the adapter count, the dot count and
     * which page counts as last.
     */
    private val STEPS: List<GuideStep> = listOf(
      GuideStep(
        R.drawable.ic_gesture,
        R.string.guide_step_1_chip, R.string.guide_step_1_title, R.string.guide_step_1_body,
        R.color.guide_step_1_color
      ),
      GuideStep(
        R.drawable.ic_action_launch,
        R.string.guide_step_2_chip, R.string.guide_step_2_title, R.string.guide_step_2_body,
        R.color.guide_step_2_color
      ),
      GuideStep(
        R.drawable.ic_nfc,
        R.string.guide_step_3_chip, R.string.guide_step_3_title, R.string.guide_step_3_body,
        R.color.guide_step_3_color
      ),
      GuideStep(
        R.drawable.ic_star,
        R.string.guide_step_4_chip, R.string.guide_step_4_title, R.string.guide_step_4_body,
        R.color.guide_step_4_color
      ),
    )
  }

  private lateinit var binding: ActivityStartGuideBinding
  private lateinit var settingService: SettingService
  /**
   * Filled by setupDots in step order, so a dot's index equals its page position.
   */
  private val dots = mutableListOf<ImageView>()

  private fun completeGuide() {
    settingService.putBoolean(KEY_GUIDE_COMPLETED, true)
    finish()
  }

  private val DOT_SIZE_DP = 8

  private fun setupDots() {
    val density = resources.displayMetrics.density
    // Converts dp to pixels and truncates: at density 2.75, 8 dp gives 22 px and the 5 dp margin
    // gives 13 px (13.75 truncated).
    val size = (DOT_SIZE_DP * density).toInt()
    val margin = (5 * density).toInt()
    for (i in STEPS.indices) {
      val dot = ImageView(this)
      dot.setImageResource(R.drawable.guide_dot_selector)
      val lp = LinearLayout.LayoutParams(size, size)
      lp.setMargins(margin, 0, margin, 0)
      dot.layoutParams = lp
      binding.guideDotsIndicator.addView(dot)
      dots.add(dot)
    }
  }

  /**
   * position must be a valid STEPS index, or the lookup throws; for example, position 3 of 4 is
   * the last page, so the button reads the start label.
   */
  private fun updatePage(position: Int) {
    val activeColor = ContextCompat.getColor(this, STEPS[position].colorRes)
    val inactiveColor = ContextCompat.getColor(this, R.color.md_theme_light_outlineVariant)
    dots.forEachIndexed { index, dot ->
      dot.imageTintList = ColorStateList.valueOf(if (index == position) activeColor else inactiveColor)
    }
    binding.guideActionButton.backgroundTintList = ColorStateList.valueOf(activeColor)
    val isLast = position == STEPS.size - 1
    binding.guideActionButton.setText(if (isLast) R.string.guide_button_start else R.string.guide_button_next)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityStartGuideBinding.inflate(layoutInflater)
    setContentView(binding.root)
    settingService = SettingService.getInstance(this)

    // Pads the root by the system bar heights so content stays clear of the status and navigation
    // bars, and returns the insets unconsumed.
    ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
      val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
      view.setPadding(0, insets.top, 0, insets.bottom)
      windowInsets
    }

    val adapter = GuidePagerAdapter(this)
    binding.guidePager.adapter = adapter
    // With the limit equal to the page count, all four pages are kept alive instead of being
    // recreated when the user goes back.
    binding.guidePager.offscreenPageLimit = STEPS.size
    // Swiping is off, so only the button and back change pages.
    binding.guidePager.isUserInputEnabled = false

    setupDots()
    // Registered after setupDots so that the callback's tint loop finds all the dots.
    binding.guidePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        updatePage(position)
      }
    })
    // Styles the first page directly instead of waiting for the callback.
    updatePage(0)

    // The callback stays enabled, so back only steps to the previous page; on page 0 it is
    // consumed and the activity stays open.
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        val current = binding.guidePager.currentItem
        if (current > 0) {
          binding.guidePager.currentItem = current - 1
        }
      }
    })

    // For example, on page 2 of 4 the pager moves to page 3, and on page 3 the guide completes.
    binding.guideActionButton.setOnClickListener {
      val current = binding.guidePager.currentItem
      if (current < STEPS.size - 1) {
        binding.guidePager.currentItem = current + 1
      } else {
        completeGuide()
      }
    }
  }

  /**
   * Each page fragment is built from its position alone, and the count comes from the companion's
   * STEPS.
   */
  class GuidePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun createFragment(position: Int): Fragment = GuideStepFragment.newInstance(position)
    override fun getItemCount(): Int = STEPS.size
  }
}
