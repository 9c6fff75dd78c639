/*
 * Registers a RulesConfirmReadingPresenter in the Koin context, with the PutBooleanPreference
 * interactor as its only dependency.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.PutBooleanPreference
import hi.com.channelpromoter.view.rules.confirm_reading.RulesConfirmReadingPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object RulesConfirmReadingPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        // PutBooleanPreference is looked up only when this builder runs, so its definition just
        // has to be in the context before the presenter is requested.
        val def: Function0<RulesConfirmReadingPresenter> = {
            RulesConfirmReadingPresenter(context.get<PutBooleanPreference>())
        }
        val definition = BeanDefinition<RulesConfirmReadingPresenter>("", RulesConfirmReadingPresenter::class, true, definition = def)
        context.definitions.add(definition)
    }
}
