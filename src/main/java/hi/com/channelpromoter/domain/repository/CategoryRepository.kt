/*
 * Loads all categories for a language id as one Single list.
 */
package hi.com.channelpromoter.domain.repository

import hi.com.channelpromoter.domain.dto.Category
import io.reactivex.Single

interface CategoryRepository {
    fun getAll(languageId: Int): Single<List<Category>>
}
