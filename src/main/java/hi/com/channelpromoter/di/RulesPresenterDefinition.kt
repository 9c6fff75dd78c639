/*
 * Registers a RulesPresenter in the Koin context passed to invoke, constructed from a GetAllRules
 * interactor fetched from that same context.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.rules.GetAllRules
import hi.com.channelpromoter.view.rules.RulesPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object RulesPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        val def: Function0<RulesPresenter> = {
            RulesPresenter(context.get<GetAllRules>())
        }
        val definition = BeanDefinition<RulesPresenter>("", RulesPresenter::class, true, definition = def)
        // Appending to definitions is what makes the presenter resolvable through this context.
        context.definitions.add(definition)
    }
}
