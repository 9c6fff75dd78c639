/*
 * Loads the category list for one language from the remote category service, and fails at once
 * with the shared no-internet error when offline. Each element of the returned JSON array is read
 * as an object and turned into a Category from its id and name.
 */
package hi.com.channelpromoter.data.repository

import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.api.service.CategoryService
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.repository.CategoryRepository

import io.reactivex.Single

class CategoryDataRepository(private val connectionStatus: ConnectionStatus,
                             private val serviceGenerator: ServiceGenerator,
                             private val sessionDataRepository: SessionDataRepository) : DataRepository(), CategoryRepository {

    /**
     * Connection state and authIds are read when getAll is called, not when the Single is
     * subscribed, so a later reconnect or login does not change a Single already built.
     */
    override fun getAll(languageId: Int): Single<List<Category>> {
        return if (connectionStatus.isOffline) {
            getNoInternetError()
        } else {
            serviceGenerator.getService(CategoryService::class.java, sessionDataRepository.authIds)
                    .getAll(languageId)
                    .map { jsonArray ->
                        val categories = mutableListOf<Category>()

                        for (jsonElement in jsonArray) {
                            val jsonObject = jsonElement.asJsonObject

                            // If CategoryId or Name is missing, the Gson accessor throws, and map
                            // turns that into an error for the whole Single rather than skipping
                            // the entry.
                            val categoryId = jsonObject["CategoryId"].asInt
                            val name = jsonObject["Name"].asString

                            categories.add(Category(categoryId, name))
                        }

                        // The list keeps the server's order, and an empty array gives an empty
                        // list rather than an error.
                        categories
                    }
        }
    }
}
