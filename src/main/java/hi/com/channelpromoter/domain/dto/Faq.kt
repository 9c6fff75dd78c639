/*
 * A question and its answer, identified by faqId.
 */
package hi.com.channelpromoter.domain.dto

class Faq(val faqId: Int, val question: String, val answer: String)
