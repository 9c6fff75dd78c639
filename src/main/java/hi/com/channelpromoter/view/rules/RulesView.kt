/*
 * Screen contract for showing loaded rules, a load error, and a progress indicator.
 */
package hi.com.channelpromoter.view.rules

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Rule

interface RulesView : BaseView {

  fun loadRules(rules: List<Rule>)
  fun showLoadRulesErrorMessage()

  fun showProgress(show: Boolean)
}
