/*
 * Loads all rules for a language id as one Single list.
 */
package hi.com.channelpromoter.domain.repository

import hi.com.channelpromoter.domain.dto.Rule
import io.reactivex.Single

interface RulesRepository {
    fun getAll(languageId: Int): Single<List<Rule>>
}
