package com.jetbrains.thinclient.auth

import com.intellij.auth.GenericAuthService
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.AuthModelRequest
import com.jetbrains.rd.ide.model.AuthModelResponse
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Answers auth requests with the auth data that the session's [GenericAuthService]
 * returns for the requested provider.
 */
internal class FrontendGenericAuthListenerExtensionCreated1(private val session: ClientAppSession) : suspend (Lifetime, AuthModelRequest) -> AuthModelResponse {
  override suspend fun invoke(lifetime: Lifetime, request: AuthModelRequest): AuthModelResponse {
    return GenericAuthService.getInstance(session).getAuthData(request.providerId, request.request).let { result ->
        AuthModelResponse(
            result
        )
    }
  }
}
