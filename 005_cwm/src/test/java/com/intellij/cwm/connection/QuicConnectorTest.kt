/*
 * Checks that a relay connection sends the relay token before anything else, and then carries TLS
 * in which the client presents its own certificate. A daemon thread on a loopback server socket
 * collects three things into a future: the token, the first five plaintext bytes and the client's
 * certificate. The test then compares all three with what it sent.
 */
package com.intellij.cwm.connection

import com.intellij.platform.split.connection.security.tls.model.TlsData
import com.jetbrains.codeWithMe.network.RelayData
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.file.Path
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

class QuicConnectorTest {
  /** The relay reads the token line; then the host's end (here the same key pair on both sides) speaks TLS and asks for the client's certificate. */
  @Test
  fun theRelayConnectionRunsTlsWithTheClientsKeysAfterTheToken(@TempDir dir: Path) = runBlocking {
    val store = dir.resolve("keys.p12")
    // keytool from the running JDK makes a one-day EC key pair for CN=localhost in a PKCS12 file,
    // so the test needs no stored keys.
    ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "host", "-keyalg", "EC",
                   "-dname", "CN=localhost", "-validity", "1", "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "secret")
      .start().waitFor(60, TimeUnit.SECONDS)
    val keyStore = KeyStore.getInstance("PKCS12").apply { store.toFile().inputStream().use { load(it, "secret".toCharArray()) } }
    val certificate = keyStore.getCertificate("host") as X509Certificate
    // The server both presents and trusts the generated certificate, which is also the client's,
    // so each side accepts the other.
    val context = SSLContext.getInstance("TLS").apply {
      init(KeyManagerFactory.getInstance("PKIX").apply { init(keyStore, "secret".toCharArray()) }.keyManagers,
           TrustManagerFactory.getInstance("PKIX").apply { init(keyStore) }.trustManagers, null)
    }
    val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    val received = CompletableFuture<List<Any>>()
    thread(isDaemon = true) {
      server.accept().use { socket ->
        val token = generateSequence { socket.getInputStream().read().takeIf { it != '\n'.code } }.map { it.toChar() }.joinToString("")
        // autoClose false leaves the underlying socket to the outer use block.
        val tls = context.socketFactory.createSocket(socket, "localhost", socket.port, false) as SSLSocket
        tls.useClientMode = false
        tls.needClientAuth = true
        // Reading the five bytes drives the handshake, after which the session holds the
        // certificate the client presented.
        received.complete(listOf(token, String(tls.inputStream.readNBytes(5)), tls.session.peerCertificates[0]))
      }
    }
    val lifetime = LifetimeDefinition()
    val tlsData = TlsData(listOf(certificate), keyStore.getKey("host", "secret".toCharArray()) as PrivateKey, listOf(certificate))
    val transport = QuicConnector().connectViaRelay(lifetime, RelayData("tcp://127.0.0.1:${server.localPort}", "t-1"), tlsData).transport!!
    transport.write(ByteBuffer.wrap("hello".toByteArray()))
    assertEquals(listOf("t-1", "hello", certificate), received.get(10, TimeUnit.SECONDS))
    lifetime.terminate()
    server.close()
  }
}
