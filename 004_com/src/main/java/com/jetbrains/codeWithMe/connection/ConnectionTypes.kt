/*
 * Serializable value types that describe a connection, plus a serializer that writes a URI as its
 * string. Each data class has only plain fields, so kotlinx.serialization generates its
 * serializer, and any field with a default may be left out of the input.
 */
package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.net.URI

@Serializable
enum class Role { HOST, GUEST }

/** A feature one side of a connection offers, written as its name. */
@Serializable
@JvmInline
value class Capability(val name: String)

@Serializable
data class Endpoint(val url: String)

@Serializable
data class ClientOptions(val timeoutMillis: Long? = null)

@Serializable
data class Auth(val type: String, val token: String? = null)

@Serializable
data class Link(val name: String, val url: String)

@Serializable
data class LauncherInfo(val name: String, val version: String? = null)

/** Writes a [URI] as its string form. */
object UriSerializer : KSerializer<URI> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("java.net.URI", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: URI) = encoder.encodeString(value.toString())

  /**
   * Text that is not a valid URI makes the URI constructor throw URISyntaxException.
   */
  override fun deserialize(decoder: Decoder): URI = URI(decoder.decodeString())
}
