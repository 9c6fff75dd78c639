/*
 * Shows a six-page tutorial that the back button cannot leave: setupViewPager builds one
 * TutorialFragment per step into a pager with an indicator, and the "got it" button appears only
 * on the last page. Tapping that button asks the presenter to record that the tutorial was seen,
 * and when the save completes the presenter calls finishActivity to close the screen. The
 * presenter is attached in onStart and detached in onDestroy. Its work and the Koin context are
 * torn down only when the activity is really ending, not on a configuration change.
 */
package hi.com.channelpromoter.view.tutorial

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_tutorial.*
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class TutorialActivity : BaseActivity(), TutorialView, ViewPager.OnPageChangeListener {

    private val presenter: TutorialPresenter by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        setupViewPager()
        gotItButton.setOnClickListener {
            presenter.setSawTutorial()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        // This is skipped on a configuration change, so the pending save subscription and the
        // "TutorialActivity" Koin context carry over to the recreated activity. Only a final
        // destroy cancels the save and releases the context.
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("TutorialActivity")
        }
        super.onDestroy()
    }

    private fun setupViewPager() {
        val tutorialAdapter = TutorialAdapter(supportFragmentManager, getStepFragments())
        stepsViewPager.addOnPageChangeListener(this)
        stepsViewPager.adapter = tutorialAdapter
        stepsIndicator.setViewPager(stepsViewPager)
    }

    override fun finishActivity() {
        finish()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // With six steps, only position 5 shows the button. Every other page hides it, so it
        // cannot be tapped early.
        if (position == stepFragments.size - 1) {
            gotItButton.visibility = View.VISIBLE
        } else {
            gotItButton.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Back navigation is disabled during the tutorial
    }

    /**
     * This list is filled by getStepFragments during onCreate, and onPageSelected reads its size
     * to find the last page.
     */
    private val stepFragments = ArrayList<Fragment>()

    private fun getStepFragments(): List<Fragment> {
        stepFragments.add(getStepFragment(R.string.tutorial_step_1, 30f))
        stepFragments.add(getStepFragment(R.string.tutorial_step_2, 26f))
        stepFragments.add(getStepFragment(R.string.tutorial_step_3, 24f))
        stepFragments.add(getStepFragment(R.string.tutorial_step_4, 26f))
        stepFragments.add(getStepFragment(R.string.tutorial_step_5, 24f))
        stepFragments.add(getStepFragment(R.string.tutorial_step_6, 24f))
        return stepFragments
    }

    /**
     * The message and size are passed as arguments, so a fragment rebuilt by the system keeps them.
     */
    private fun getStepFragment(messageStringId: Int, textSize: Float = 26f): TutorialFragment {
        val fragment = TutorialFragment()
        fragment.arguments = Bundle().apply {
            putInt(TutorialFragment.ARG_TEXT_MESSAGE_ID, messageStringId)
            putFloat(TutorialFragment.ARG_TEXT_SIZE, textSize)
        }
        return fragment
    }
}
