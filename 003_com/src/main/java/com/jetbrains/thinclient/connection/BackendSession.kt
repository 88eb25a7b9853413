package com.jetbrains.thinclient.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.B.K
import com.intellij.platform.split.connection.B.X
import com.intellij.platform.split.connection.frames.FrameChannel
import com.intellij.platform.split.connection.frames.SynchronizedProperty
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.diagnostics.ProtocolPingTracker
import java.security.cert.X509Certificate

/**
 * A client's session with its backend: the reliable frame channel that outlives its transports and the state of the
 * transport in use, how the link was made, the pings, and what the backend told on connecting (connection and product
 * info, the protocol, the backend's certificate).
 */
class BackendSession(
  val lifetime: Lifetime,
  val clientId: ClientId,
  val transport: FrameChannel,
  val wireState: SynchronizedProperty,
  val linkInfo: LinkInfo,
  val pingTracker: ProtocolPingTracker,
  private val connectionInfo: K,
  private val productInfo: X,
  private val protocol: IProtocol,
  private val certificate: X509Certificate?,
) {
  /**
   * The session is immutable, so each accessor returns the same value for the whole session.
   */
  fun connectionInfo(): K = connectionInfo

  fun productInfo(): X = productInfo

  fun protocol(): IProtocol = protocol

  /**
   * Null when no certificate was given. CertificateExtensions.readExtensionValue then returns
   * null.
   */
  fun certificate(): X509Certificate? = certificate
}
