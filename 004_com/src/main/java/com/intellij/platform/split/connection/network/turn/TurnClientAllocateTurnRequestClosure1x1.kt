package com.intellij.platform.split.connection.network.turn

import org.ice4j.message.Message

internal class TurnClientAllocateTurnRequestClosure1x1(
    private val turnClient: TurnClient,
) : suspend (Message) -> Message {

    /**
     * Activates the allocation described by the successful response [message]
     * and passes the response on unchanged.
     */
    override suspend fun invoke(message: Message): Message {
        turnClient.activateAllocationFromSuccessResponse(message)
        return message
    }

}
