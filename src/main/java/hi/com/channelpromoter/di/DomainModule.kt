/*
 * Registers the app's domain-layer interactors in a Koin module so other components can have them
 * injected. Each interactor is built from two named RxJava schedulers plus one or more
 * repositories, which Koin finds by the constructor parameter's type. Definitions use either bean,
 * which creates one shared singleton, or factory, which creates a new instance on every injection.
 * The two schedulers are declared at the end of the block, and the interactor definitions look
 * them up by name.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.CheckRewardVideoAction
import hi.com.channelpromoter.domain.interactor.app.CheckSplashAd
import hi.com.channelpromoter.domain.interactor.app.GetAppInfo
import hi.com.channelpromoter.domain.interactor.app.GetBooleanPreference
import hi.com.channelpromoter.domain.interactor.app.PutBooleanPreference
import hi.com.channelpromoter.domain.interactor.app.SubscribeToTopic
import hi.com.channelpromoter.domain.interactor.app.UpdateRewardVideoWatched
import hi.com.channelpromoter.domain.interactor.authentication.SignInWithGoogle
import hi.com.channelpromoter.domain.interactor.authentication.SignOut
import hi.com.channelpromoter.domain.interactor.category.GetAllCategories
import hi.com.channelpromoter.domain.interactor.channel.AddChannel
import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribed
import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribedLastChannels
import hi.com.channelpromoter.domain.interactor.channel.GetChannelByExternalId
import hi.com.channelpromoter.domain.interactor.channel.GetChannelById
import hi.com.channelpromoter.domain.interactor.channel.GetChannelToDiscover
import hi.com.channelpromoter.domain.interactor.channel.GetChannelsByUser
import hi.com.channelpromoter.domain.interactor.channel.GetYoutubeChannel
import hi.com.channelpromoter.domain.interactor.channel.SkipChannel
import hi.com.channelpromoter.domain.interactor.channel.UpdateChannel
import hi.com.channelpromoter.domain.interactor.faq.GetAllFaq
import hi.com.channelpromoter.domain.interactor.reward.AddReward
import hi.com.channelpromoter.domain.interactor.rules.GetAllRules
import hi.com.channelpromoter.domain.interactor.user.CheckSawHint
import hi.com.channelpromoter.domain.interactor.user.CheckSawTutorial
import hi.com.channelpromoter.domain.interactor.user.CheckToken
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import hi.com.channelpromoter.domain.interactor.user.GetSubsFromChannel
import hi.com.channelpromoter.domain.interactor.user.GetUserInterests
import hi.com.channelpromoter.domain.interactor.user.PersistToken
import hi.com.channelpromoter.domain.interactor.user.RecoverSession
import hi.com.channelpromoter.domain.interactor.user.SaveUserInterests
import hi.com.channelpromoter.domain.interactor.user.SetSawTutorial
import hi.com.channelpromoter.domain.interactor.user.UpdateDeviceToken
import hi.com.channelpromoter.domain.interactor.user.UpdateLastAccess
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import hi.com.channelpromoter.domain.repository.AppRepository
import hi.com.channelpromoter.domain.repository.CategoryRepository
import hi.com.channelpromoter.domain.repository.ChannelRepository
import org.koin.dsl.module.Module
import org.koin.dsl.module.applicationContext

/**
 * applicationContext builds the Module from the definitions in this lambda. Each definition body
 * runs only when something requests that type, not when the module is built. That is why the
 * interactors can ask for the schedulers even though the schedulers are declared below them.
 */
val domainModule: Module = applicationContext {

    // factory makes a new GetAppInfo for every injection, so callers never share an instance. The
    // named arguments and get<AppRepository>() spell out the resolution that the positional get()
    // calls below leave to type inference.
    factory { GetAppInfo(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), appRepository = get<AppRepository>()) }
    // bean keeps one instance for the whole container, so every injection point gets the same
    // GetBooleanPreference object and any state it holds.
    bean { GetBooleanPreference(get("subscribeOn"), get("observeOn"), get()) }
    bean { PutBooleanPreference(get("subscribeOn"), get("observeOn"), get()) }
    bean { CheckSplashAd(get("subscribeOn"), get("observeOn"), get()) }
    bean { SubscribeToTopic(get("subscribeOn"), get("observeOn"), get()) }
    bean { CheckRewardVideoAction(get("subscribeOn"), get("observeOn"), get()) }
    bean { UpdateRewardVideoWatched(get("subscribeOn"), get("observeOn"), get()) }

    // Each untyped get() is resolved from the type of the constructor parameter in that position.
    // If two parameters have the same type, both receive the same singleton.
    bean { SignInWithGoogle(get("subscribeOn"), get("observeOn"), get(), get()) }
    bean { SignOut(get("subscribeOn"), get("observeOn"), get()) }

    // Registered as a factory, unlike the bean interactors around it, so each injection gets its
    // own GetAllCategories.
    factory { GetAllCategories(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), categoryRepository = get<CategoryRepository>()) }

    // These three channel interactors are factories, while the other channel interactors below are
    // beans. Moving a definition from factory to bean changes whether callers share an instance.
    factory { AddChannel(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), channelRepository = get<ChannelRepository>()) }
    factory { CheckSubscribedLastChannels(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), channelRepository = get<ChannelRepository>()) }
    factory { GetChannelByExternalId(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), channelRepository = get<ChannelRepository>()) }
    bean { GetChannelById(get("subscribeOn"), get("observeOn"), get()) }
    bean { GetChannelsByUser(get("subscribeOn"), get("observeOn"), get()) }
    bean { GetChannelToDiscover(get("subscribeOn"), get("observeOn"), get()) }
    bean { GetYoutubeChannel(get("subscribeOn"), get("observeOn"), get()) }
    bean { SkipChannel(get("subscribeOn"), get("observeOn"), get()) }
    bean { UpdateChannel(get("subscribeOn"), get("observeOn"), get()) }
    bean { CheckSubscribed(get("subscribeOn"), get("observeOn"), get()) }

    bean { GetAllFaq(get("subscribeOn"), get("observeOn"), get()) }

    bean { AddReward(get("subscribeOn"), get("observeOn"), get()) }

    bean { GetAllRules(get("subscribeOn"), get("observeOn"), get()) }

    bean { CheckSawHint(get("subscribeOn"), get("observeOn"), get()) }
    bean { CheckSawTutorial(get("subscribeOn"), get("observeOn"), get()) }
    bean { SetSawTutorial(get("subscribeOn"), get("observeOn"), get()) }
    bean { CheckToken(get("subscribeOn"), get("observeOn"), get()) }
    bean { GetCurrentUser(get("subscribeOn"), get("observeOn"), get()) }
    bean { GetSubsFromChannel(get("subscribeOn"), get("observeOn"), get()) }
    bean { GetUserInterests(get("subscribeOn"), get("observeOn"), get()) }
    bean { PersistToken(get("subscribeOn"), get("observeOn"), get()) }
    bean { RecoverSession(get("subscribeOn"), get("observeOn"), get()) }
    bean { SaveUserInterests(get("subscribeOn"), get("observeOn"), get()) }
    bean { UpdateLastAccess(get("subscribeOn"), get("observeOn"), get()) }
    bean { UpdateDeviceToken(get("subscribeOn"), get("observeOn"), get()) }

    // The name must exactly match the "subscribeOn" strings above. A mismatch is not caught when
    // the module loads and fails only when the first dependent interactor is resolved.
    // Schedulers.io() is RxJava's growing thread pool meant for blocking I/O.
    bean<Scheduler>(name = "subscribeOn") { Schedulers.io() }
    // Both schedulers are registered under the same Scheduler type and are told apart only by
    // name. An unnamed get<Scheduler>() could therefore not pick one of them.
    // AndroidSchedulers.mainThread() runs its work on the Android UI thread.
    bean<Scheduler>(name = "observeOn") { AndroidSchedulers.mainThread() }

}
