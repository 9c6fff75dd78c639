/*
 * Signs a user in with a social credential, then registers them and hands the resulting User or
 * the first error to the observer on the observeOn scheduler.
 */
package hi.com.channelpromoter.domain.interactor.authentication

import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AuthRepository
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class SignInWithGoogle(subscribeOn: Scheduler, observeOn: Scheduler, private val authRepository: AuthRepository, private val userRepository: UserRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(socialCredential: SocialCredential<Any>, subscriber: DisposableSingleObserver<User>) {
        disposable = authRepository.signInWithGoogle(socialCredential)
                .flatMap { userRepository.register() }
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
