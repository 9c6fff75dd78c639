/*
 * Callbacks that FaqPresenter makes into the FAQ screen: the loaded list, the load error and the
 * spinner.
 */
package hi.com.channelpromoter.view.faq

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Faq

interface FaqView : BaseView {
    fun loadFaq(faqs: List<Faq>)
    fun showLoadFaqErrorMessage()
    fun showProgress(show: Boolean)
}
