/*
 * Round-trips the connection JSON types through the default Json instance and checks that reading
 * and writing give back equal objects.
 */
package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.net.URI

class ConnectionJsonTest {
  @Test
  fun connectionInfoRoundTripsWithUris() {
    // The alternative URI has a fragment, which must survive being written as a string and parsed
    // again.
    val info = ConnectionInfo(
      name = "session", uri = URI("tcp://127.0.0.1:5990"), altUri = URI("https://127.0.0.1/join#key"),
      auth = Auth("token", "t1"), participants = setOf(Capability("follow")), links = listOf(Link("docs", "http://127.0.0.1/docs")),
    )
    val text = Json.encodeToString(ConnectionInfo.serializer(), info)
    assertEquals(info, Json.decodeFromString(ConnectionInfo.serializer(), text))
  }

  @Test
  fun connectionParamsReadWithDefaultsAndWriteBack() {
    // trimMargin drops the leading whitespace and the bar of the second line, leaving one JSON
    // text. In it, token is absent and userName is an explicit null.
    val text = """{"productCode":"IU","productVersion":"1.0","hostName":"h","sessionId":"s","userName":null,
      |"clientVersion":"2","urls":[{"url":"http://127.0.0.1/c"}],"capabilities":["ports"]}""".trimMargin()
    val params = Json.decodeFromString(ConnectionParams.serializer(), text)
    // The absent token reads as null, so the type must give it a default.
    assertNull(params.token)
    assertEquals(listOf(Endpoint("http://127.0.0.1/c")), params.urls)
    // Writing the object out and reading it again yields an equal object.
    assertEquals(params, Json.decodeFromString(ConnectionParams.serializer(), Json.encodeToString(ConnectionParams.serializer(), params)))
  }

  @Test
  fun configAndDescriptorRoundTrip() {
    val config = ConnectionConfig("c1", "guest", Role.GUEST, sourceEndpoint = Endpoint("a"), targetEndpoint = Endpoint("b"),
                                  flags = setOf(Capability("x")), properties = mapOf("k" to "v"))
    assertEquals(config, Json.decodeFromString(ConnectionConfig.serializer(), Json.encodeToString(ConnectionConfig.serializer(), config)))
    // Explicit nulls and an empty module list must read back the same after a round trip.
    val descriptorText = """{"productCode":"IU","buildNumber":"1","clientUrl":"u","clientVersion":null,"jreUrl":null,"modules":[]}"""
    val descriptor = Json.decodeFromString(ProductDescriptor.serializer(), descriptorText)
    assertEquals(descriptor, Json.decodeFromString(ProductDescriptor.serializer(), Json.encodeToString(ProductDescriptor.serializer(), descriptor)))
  }
}
