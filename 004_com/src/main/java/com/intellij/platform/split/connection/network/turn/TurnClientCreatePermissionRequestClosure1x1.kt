/*
 * Acts as a suspending callback for a create-permission response. It records the stored peer
 * address in the TurnClient's permissions and returns the response untouched, without reading its
 * content.
 */
package com.intellij.platform.split.connection.network.turn

import org.ice4j.TransportAddress
import org.ice4j.message.Message

internal class TurnClientCreatePermissionRequestClosure1x1(
    private val turnClient: TurnClient,
    private val transportPeerAddress: TransportAddress,
) : suspend (Message) -> Message {

    /**
     * The permission for the peer is installed **locally**.
     */
    override suspend fun invoke(message: Message): Message {
        turnClient.updatePeerPermissions(transportPeerAddress)
        return message
    }

}
