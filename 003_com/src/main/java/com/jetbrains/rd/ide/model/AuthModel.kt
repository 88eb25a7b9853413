package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable

/** The backend asks the frontend for the auth data of a provider; [request] is the provider's own request text. */
data class AuthModelRequest(val providerId: String, val request: String) {
  /**
   * Strings are read in the order they are written: providerId, then request. Swapping either side
   * breaks the wire format.
   */
  companion object : UniversalMarshaller<AuthModelRequest>(
    AuthModelRequest::class,
    { _, buffer -> AuthModelRequest(buffer.readString(), buffer.readString()) },
    { _, buffer, value ->
      buffer.writeString(value.providerId)
      buffer.writeString(value.request)
    })
}

/** The frontend's answer: the auth data, or null when it has none. */
data class AuthModelResponse(val result: String?) {
  /**
   * The nullable read and write keep a null result apart from an empty string across the wire.
   */
  companion object : UniversalMarshaller<AuthModelResponse>(
    AuthModelResponse::class,
    { _, buffer -> AuthModelResponse(buffer.readNullable { buffer.readString() }) },
    { _, buffer, value -> buffer.writeNullable(value.result) { buffer.writeString(it) } })
}
