/*
 * Pairs a reward type code with the coins given for that type.
 */
package hi.com.channelpromoter.domain.dto

class Reward(val type: Int, val coinsByType: Int)
