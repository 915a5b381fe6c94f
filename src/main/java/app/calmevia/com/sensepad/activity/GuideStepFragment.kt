/*
 * Shows one startup-guide page through view binding, filling the header colour, icon, title and
 * body from the GuideStep at this page's position. newInstance stores the position in the fragment
 * arguments, so a fragment the system recreates still finds it. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.calmevia.com.sensepad.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.calmevia.com.sensepad.databinding.FragmentGuideStepBinding

/**
 * A single page of the startup guide.
 *
 * The step configuration is read from the [ARG_POSITION] argument and
 * resolved against the [StartGuideActivity.buildSteps] list.
 */
class GuideStepFragment : Fragment() {

    companion object {
        private const val ARG_POSITION = "position"

        fun newInstance(position: Int) = GuideStepFragment().apply {
            arguments = Bundle().also { it.putInt(ARG_POSITION, position) }
        }
    }

    private var _binding: FragmentGuideStepBinding? = null
    /**
     * Throws if used outside the view lifecycle, while _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGuideStepBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, while the fragment itself may live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to the first page. A position past the end of the steps list
        // throws IndexOutOfBoundsException.
        val position = arguments?.getInt(ARG_POSITION) ?: 0
        val step = StartGuideActivity.buildSteps()[position]

        binding.guideHeader.setBackgroundColor(ContextCompat.getColor(requireContext(), step.colorRes))
        binding.guideIcon.setImageResource(step.iconRes)
        binding.guideTitle.setText(step.titleRes)
        binding.guideBody.setText(step.bodyRes)

    }
}
