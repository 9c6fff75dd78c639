/*
 * Loads all FAQ entries for a language id as one Single list.
 */
package hi.com.channelpromoter.domain.repository

import hi.com.channelpromoter.domain.dto.Faq
import io.reactivex.Single

interface FaqRepository {
    fun getAll(languageId: Int): Single<List<Faq>>
}
