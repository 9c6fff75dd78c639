/*
 * Shows a non-cancelable dialog where the user must tick a checkbox and press confirm, which asks
 * RulesConfirmReadingPresenter to record the confirmation. The presenter drives the spinner
 * through showProgress and dismisses the dialog through closeDialog once the write completes.
 */
package hi.com.channelpromoter.view.rules.confirm_reading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.base.BaseDialogFragment
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class RulesConfirmReadingDialogFragment : BaseDialogFragment(), RulesConfirmReadingView {

  private val presenter: RulesConfirmReadingPresenter by inject()

  /**
   * Set after show and cleared before dismiss.
   */
  var isDialogShown: Boolean = false
    private set

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
  Bundle?): View? {

    dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
    val view = inflater.inflate(R.layout.dialog_fragment_rules_confirm_reading, container, false)
    presenter.attachView(this)
    // Back press and outside taps cannot close the dialog; it closes through dismiss, which
    // closeDialog calls after a successful confirmation.
    isCancelable = false

    return view
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Runs here because the listeners look up views through requireView, which needs the view
    // returned by onCreateView.
    setupListeners()
  }

  override fun onDestroyView() {
    presenter.detachView()
    activity?.let {
      // On a configuration change the presenter is only detached, so an in-flight write survives;
      // otherwise its subscription is cancelled and the Koin context released.
      if (!it.isChangingConfigurations) {
        presenter.onDestroyed()
        releaseContext("RulesConfirmReadingDialogFragment")
      }
    }
    super.onDestroyView()
  }

  override fun show(manager: FragmentManager, tag: String?) {
    super.show(manager, tag)
    isDialogShown = true
  }

  override fun dismiss() {
    isDialogShown = false
    super.dismiss()
  }

  override fun showProgress(show: Boolean) {
    val loadingProgress = requireView().findViewById<ProgressBar>(R.id.loadingProgress)
    loadingProgress.visibility = if (show) View.VISIBLE else View.GONE

    val confirmButton = requireView().findViewById<Button>(R.id.confirmButton)
    // The confirm button is hidden while the spinner shows, so it cannot be pressed again during a
    // write.
    confirmButton.visibility = if (show) View.GONE else View.VISIBLE
  }

  override fun closeDialog() {
    dismiss()
  }

  /* Private methods */

  private fun setupListeners() {
    val confirmButton = requireView().findViewById<Button>(R.id.confirmButton)
    confirmButton.setOnClickListener {
      val confirmCheckBox = requireView().findViewById<CheckBox>(R.id.confirmCheck)
      // Clicks with the checkbox unticked are ignored.
      if (confirmCheckBox.isChecked) presenter.confirmReading()
    }
  }
}
