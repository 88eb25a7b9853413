/*
 * Does the same local bookkeeping as TurnClientChannelBindRequestClosure1x1 for the nonce-carrying
 * channel-bind flow. The response is never inspected, so any message passed in activates the
 * channel.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.data.ChannelState
import java.net.InetSocketAddress
import org.ice4j.TransportAddress
import org.ice4j.message.Message

internal class TurnClientChannelBindWithNonceRequestClosure1x1(
    private val turnClient: TurnClient,
    private val channelNumber: Char,
    private val peerAddress: TransportAddress,
) : suspend (Message) -> Message {

    /**
     * The channel is marked as active **locally**
     * and its lifetime is refreshed.
     */
    override suspend fun invoke(message: Message): Message {
        // The cast to InetSocketAddress works because TransportAddress is a subclass of it.
        val channelInfo = turnClient.getOrPutChannelInfo(channelNumber, peerAddress as InetSocketAddress)
        channelInfo.state.set(ChannelState.ACTIVE)
        channelInfo.updateChannelLifetimeFromNow()
        return message
    }

}
