/*
 * Adds a FaqPresenter definition to the Koin context, built from a GetAllFaq interactor that is
 * resolved when the presenter is requested.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.faq.GetAllFaq
import hi.com.channelpromoter.view.faq.FaqPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object FaqPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        val def: Function0<FaqPresenter> = {
            FaqPresenter(context.get<GetAllFaq>())
        }
        val definition = BeanDefinition<FaqPresenter>("", FaqPresenter::class, true, definition = def)
        // Without this append the context holds no FaqPresenter entry.
        context.definitions.add(definition)
    }
}
