/*
 * A rule's id and its text.
 */
package hi.com.channelpromoter.domain.dto

class Rule(val ruleId: Int, val description: String)
