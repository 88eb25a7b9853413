// Stand-in for the host platform: the sign-in service of a client session, which hands out auth data of a provider.
// There is no sign-in here: it always refuses, with no data.
package com.intellij.auth

import com.intellij.openapi.client.ClientSession

class GenericAuthService private constructor() {
  suspend fun getAuthData(providerId: String, request: String): String? = null

  companion object {
    private val instance = GenericAuthService()

    fun getInstance(session: ClientSession): GenericAuthService = instance
  }
}
