/*
 * Fetches the FAQ entries for a language from the remote FAQ service, or returns the no-internet
 * error when offline. Every array element becomes a Faq built from its id, question and answer
 * fields, in the order the server sent them.
 */
package hi.com.channelpromoter.data.repository

import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.api.service.FaqService
import hi.com.channelpromoter.domain.dto.Faq
import hi.com.channelpromoter.domain.repository.FaqRepository

import io.reactivex.Single

class FaqDataRepository(private val connectionStatus: ConnectionStatus,
                        private val serviceGenerator: ServiceGenerator,
                        private val sessionDataRepository: SessionDataRepository) : DataRepository(), FaqRepository {

    /**
     * The offline check and the session's authIds are taken when getAll runs, so subscribing later
     * does not re-check connectivity.
     */
    override fun getAll(languageId: Int): Single<List<Faq>> {
        return if (connectionStatus.isOffline) {
            getNoInternetError()
        } else {
            serviceGenerator.getService(FaqService::class.java, sessionDataRepository.authIds)
                    .getAll(languageId)
                    .map { jsonArray ->
                        val faqs = mutableListOf<Faq>()

                        for (jsonElement in jsonArray) {
                            val jsonObject = jsonElement.asJsonObject

                            // A missing FaqId, Question or Answer makes the accessor throw inside
                            // map, so the Single fails and no partial list is emitted.
                            val faqId = jsonObject["FaqId"].asInt
                            val question = jsonObject["Question"].asString
                            val answer = jsonObject["Answer"].asString

                            faqs.add(Faq(faqId, question, answer))
                        }

                        faqs
                    }
        }
    }
}
