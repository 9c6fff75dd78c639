/*
 * Event carrying the changed channel, so receivers read its new values from it.
 */
package hi.com.channelpromoter.domain.common.eventbus

import hi.com.channelpromoter.domain.dto.Channel

class ChannelNumbersChanged(val channel: Channel)
