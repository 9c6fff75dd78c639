/*
 * Retrieves the rules for a language from the remote rules service and maps each JSON object to a
 * Rule made of its id and description. When offline it returns the shared no-internet error
 * without calling the service.
 */
package hi.com.channelpromoter.data.repository

import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.api.service.RulesService
import hi.com.channelpromoter.domain.dto.Rule
import hi.com.channelpromoter.domain.repository.RulesRepository

import io.reactivex.Single

class RulesDataRepository(private val connectionStatus: ConnectionStatus,
                          private val serviceGenerator: ServiceGenerator,
                          private val sessionDataRepository: SessionDataRepository) : DataRepository(), RulesRepository {

    /**
     * The offline test and authIds lookup happen at call time, not at subscription.
     */
    override fun getAll(languageId: Int): Single<List<Rule>> {
        return if (connectionStatus.isOffline) {
            getNoInternetError()
        } else {
            serviceGenerator.getService(RulesService::class.java, sessionDataRepository.authIds)
                    .getAll(languageId)
                    .map { jsonArray ->
                        val rules = mutableListOf<Rule>()

                        for (jsonElement in jsonArray) {
                            val jsonObject = jsonElement.asJsonObject

                            // If RuleId or Description is absent, the accessor throws and the
                            // Single errors instead of dropping that rule.
                            val ruleId = jsonObject["RuleId"].asInt
                            val description = jsonObject["Description"].asString

                            rules.add(Rule(ruleId, description))
                        }

                        rules
                    }
        }
    }
}
