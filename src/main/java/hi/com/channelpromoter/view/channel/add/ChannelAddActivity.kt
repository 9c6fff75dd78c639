/*
 * Hosts a two-step flow for adding a channel. A choose fragment lets the user pick a YouTube
 * channel, then a register fragment is shown for that channel. Finishing the flow returns
 * RESULT_OK. Each step change sets currentStep and calls loadFragmentByStep, which pops back to
 * the choose entry and adds the target fragment only when it is not already present. Both
 * fragments are created lazily and then reused, so the register fragment is handed the current
 * selection each time it is shown.
 */
package hi.com.channelpromoter.view.channel.add

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import hi.com.channelpromoter.view.channel.add.choose.ChannelChooseFragment
import hi.com.channelpromoter.view.channel.add.register.ChannelRegisterFragment

class ChannelAddActivity : BaseActivity(), ChannelChooseFragment.OnChannelSelectedListener,
    ChannelRegisterFragment.Listener {

    /**
     * Holds STEP_CHOOSE or STEP_REGISTER. It starts at 0, so the first load in onCreate shows the
     * choose step.
     */
    private var currentStep: Int = 0
    private var channelRegisterFragment: ChannelRegisterFragment? = null
    private var channelChooseFragment: ChannelChooseFragment? = null
    private var selectedChannel: YoutubeChannel? = null

    private val BACK_STACK_ROOT_TAG = "root_fragment"
    private val STEP_REGISTER = 1
    private val STEP_CHOOSE = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_add)
        setupToolbar()
        setActionBarTitle(getString(R.string.channel_add_title))
        loadFragmentByStep()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish(); return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * At the register step the back stack holds two entries (choose, then register), so back pops
     * to choose. With only the root entry left, the activity finishes instead of leaving an empty
     * container.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1)
            supportFragmentManager.popBackStackImmediate()
        else supportFinishAfterTransition()
    }

    override fun onChannelSelected(youtubeChannel: YoutubeChannel) {
        this.selectedChannel = youtubeChannel
        this.currentStep = STEP_REGISTER
        loadFragmentByStep()
    }

    override fun onSelectedChannelNotExists() {
        this.currentStep = STEP_CHOOSE
        loadFragmentByStep()
    }

    override fun onChannelAdded() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun loadFragmentByStep() {
        // Back to the choose step, the root entry, whose fragment stays added.
        supportFragmentManager.popBackStack(BACK_STACK_ROOT_TAG, 0)
        val targetFragment: Fragment
        if (currentStep == STEP_REGISTER) {
            if (channelRegisterFragment == null) channelRegisterFragment = ChannelRegisterFragment()
            // selectedChannel is set by onChannelSelected before the step becomes STEP_REGISTER.
            // Reaching this step any other way makes the !! throw.
            channelRegisterFragment!!.setSelectedChannel(selectedChannel!!)
            targetFragment = channelRegisterFragment as ChannelRegisterFragment
        } else {
            if (channelChooseFragment == null) channelChooseFragment = ChannelChooseFragment()
            targetFragment = channelChooseFragment as ChannelChooseFragment
        }

        // The fragment's tag is the step number as text, e.g. "0" for choose. The tag lookup also
        // finds a fragment the FragmentManager restored after the activity was recreated, when
        // these fields start out null again, so that fragment is not added twice.
        if (!targetFragment.isAdded && supportFragmentManager.findFragmentByTag(currentStep.toString()) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frameContainer, targetFragment, currentStep.toString())
                .addToBackStack(if (currentStep == STEP_CHOOSE) BACK_STACK_ROOT_TAG else null)
                .commit()
        }
    }
}
