package com.jetbrains.rdserver.connection

internal class ForwardingManagerContinuation(private val owner: ClientConnectionManager) {

    // Resumes the owner's suspended call; the arguments are restored from the saved state
    suspend fun invokeSuspend(): Any? =
        owner.m(null, null, null, false)
}
