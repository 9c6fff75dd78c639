package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.GetAppInfo
import hi.com.channelpromoter.domain.interactor.category.GetAllCategories
import hi.com.channelpromoter.domain.interactor.channel.AddChannel
import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribedLastChannels
import hi.com.channelpromoter.domain.interactor.channel.GetChannelByExternalId
import hi.com.channelpromoter.domain.repository.AppRepository
import hi.com.channelpromoter.domain.repository.CategoryRepository
import hi.com.channelpromoter.domain.repository.ChannelRepository
import org.koin.dsl.module.applicationContext

/**
 * Each use case is a factory, so every injection builds a new instance rather than sharing one.
 */
val domainModule = applicationContext {
    // The schedulers are looked up by name, so "subscribeOn" and "observeOn" must match the names
    // they are registered under, or resolution fails when a use case is injected.
    factory { GetAppInfo(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), repository = get<AppRepository>()) }
    factory { GetAllCategories(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), repository = get<CategoryRepository>()) }
    factory { AddChannel(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), repository = get<ChannelRepository>()) }
    factory { CheckSubscribedLastChannels(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), repository = get<ChannelRepository>()) }
    factory { GetChannelByExternalId(subscribeOn = get("subscribeOn"), observeOn = get("observeOn"), repository = get<ChannelRepository>()) }
}
