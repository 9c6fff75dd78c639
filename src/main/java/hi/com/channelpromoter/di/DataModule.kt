/*
 * Declares a Koin module that wires the data layer: each domain repository interface is bound to
 * its data implementation, next to the stores, connection check, caches and event bus those
 * implementations take as constructor arguments. Each get() is filled lazily from the loaded
 * definitions by the type its parameter expects, so the order of declarations here does not
 * matter, and every bean is one shared instance created on its first request.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.common.ConnectionManager
import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.repository.AppDataRepository
import hi.com.channelpromoter.data.repository.AuthDataRepository
import hi.com.channelpromoter.data.repository.CategoryDataRepository
import hi.com.channelpromoter.data.repository.ChannelDataRepository
import hi.com.channelpromoter.data.repository.RewardDataRepository
import hi.com.channelpromoter.data.repository.UserDataRepository
import hi.com.channelpromoter.data.repository.FaqDataRepository
import hi.com.channelpromoter.data.repository.RulesDataRepository
import hi.com.channelpromoter.data.repository.SessionDataRepository
import hi.com.channelpromoter.data.store.local.InMemorySession
import hi.com.channelpromoter.data.store.local.PreferencesHelper
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.firebase.FirebaseAppStore
import hi.com.channelpromoter.data.store.remote.firebase.FirebaseAuthStore
import hi.com.channelpromoter.data.store.remote.youtube.YoutubeChannelStore
import hi.com.channelpromoter.domain.repository.AppRepository
import hi.com.channelpromoter.domain.repository.AuthRepository
import hi.com.channelpromoter.domain.repository.CategoryRepository
import hi.com.channelpromoter.domain.repository.ChannelRepository
import hi.com.channelpromoter.domain.repository.FaqRepository
import hi.com.channelpromoter.domain.repository.RewardRepository
import hi.com.channelpromoter.domain.repository.RulesRepository
import hi.com.channelpromoter.domain.repository.UserRepository

import org.greenrobot.eventbus.EventBus
import org.koin.dsl.module.applicationContext

/**
 * Must be loaded into Koin at startup before any of these types are requested; a get() whose type
 * has no definition fails only when it is resolved.
 */
val dataModule = applicationContext {
  //repository
  bean { AppDataRepository(get(), get(), get(), get()) as AppRepository }
  // The cast registers the definition under the interface type, so requests for AuthRepository get
  // this instance while requests for the concrete class find no match.
  bean { AuthDataRepository(get(), get(), get()) as AuthRepository }
  bean { CategoryDataRepository(get(), get(), get()) as CategoryRepository }
  // Two parameters of the same type would receive the same singleton.
  bean { ChannelDataRepository(get(), get(), get(), get(), get()) as ChannelRepository }
  bean { RewardDataRepository(get(), get(), get()) as RewardRepository }
  bean {
    UserDataRepository(get(), get(), get(), get()) as UserRepository
  }
  bean { FaqDataRepository(get(), get(), get()) as FaqRepository }
  bean { RulesDataRepository(get(), get(), get()) as RulesRepository }
  // With no cast, this bean is found only by its concrete type SessionDataRepository.
  bean { SessionDataRepository(get(), get(), get()) }

  //utils
  bean { ConnectionManager(get()) as ConnectionStatus }

  //remote services
  bean { ServiceGenerator() }

  // firebase
  bean { FirebaseAppStore() }
  bean { FirebaseAuthStore() }

  // youtube
  bean { YoutubeChannelStore() }

  //cache
  bean { InMemorySession() }
  bean { PreferencesHelper(get()) }

  // Registers the process-wide default EventBus as a bean, so everything injected with it shares
  // that same bus.
  bean { EventBus.getDefault() as EventBus }
}
