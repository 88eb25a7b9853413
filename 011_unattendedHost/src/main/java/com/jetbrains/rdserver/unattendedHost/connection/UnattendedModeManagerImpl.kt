package com.jetbrains.rdserver.unattendedHost.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.DefaultProjectListener
import com.intellij.openapi.project.impl.openProject
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.Key
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.client.session.transport.ConnectionConfig
import com.intellij.platform.split.connection.client.session.transport.ConnectionSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.connection.ConnectionBridge
import com.jetbrains.rdserver.connection.DefaultProjectSetupListener
import com.jetbrains.rdserver.connection.telemetrySpanCoroutine
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.ports.PortSpec
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.channels.ClosedChannelException
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.nio.file.Path
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

/** Where the unattended backend listens for its client. */
class UnattendedModeDetails(val address: Pair<InetAddress, Int>)

/**
 * Runs the backend unattended: opens the listener a client connects to (on the address given by `-l`, else on
 * this machine's loopback; on the port given by `-p`, else the default one), takes each client that connects as a
 * direct connection, and opens the projects it is asked for.
 */
@Service(Service.Level.APP)
class UnattendedModeManagerImpl(private val coroutineScope: CoroutineScope) {
  companion object {
    private val LOG = logger<UnattendedModeManagerImpl>()

    /** Set to a true value to trust every project the unattended backend opens. */
    const val TRUST_ALL_PROJECTS_PROPERTY: String = "unattendedHost.trustAllProjects"

    /** The bug comment template path the project was opened with. */
    @JvmField
    val UNATTENDED_HOST_PROJECT_LINK_KEY: Key<String?> = Key.create("UnattendedHostProjectLink")

    @JvmStatic
    fun getInstance(): UnattendedModeManagerImpl = service()

    val shouldTrustAllProjects: Boolean
      get() = toBooleanWithNumerics(System.getProperty(TRUST_ALL_PROJECTS_PROPERTY)) == true

    /** `true`/`false` in any case, or a whole number (0 is false); anything else, or none, is null. */
    @JvmStatic
    fun toBooleanWithNumerics(value: String?): Boolean? {
      // For example " TRUE " gives true, "-1" and "2" give true, "0" gives false, and "yes" or ""
      // give null.
      val text = value?.trim() ?: return null
      return text.lowercase().toBooleanStrictOrNull() ?: text.toLongOrNull()?.let { it != 0L }
    }
  }

  @Volatile
  var unattendedMode: Boolean = false

  /**
   * Volatile so remoteDevDirectLink can read it without the lock; serverChannel is only written
   * inside the synchronized init.
   */
  @Volatile
  private var details: UnattendedModeDetails? = null
  private var serverChannel: ServerSocketChannel? = null

  /** Opens the listener once; later calls return where it already listens. */
  @Synchronized
  fun initUnattendedMode(listener: InetAddress?, port: PortSpec): UnattendedModeDetails {
    // Together with @Synchronized, repeated calls share one listener, and the arguments of later
    // calls are ignored.
    details?.let { return it }
    val channel = ServerSocketChannel.open()
    try {
      // On a failed bind, such as a port already in use, the channel is closed and the error
      // rethrown. details stays null, so a later call can try again.
      channel.bind(InetSocketAddress(listener ?: InetAddress.getLoopbackAddress(), port.port))
    }
    catch (e: Throwable) {
      channel.close()
      throw e
    }
    // With port 0 the real port is known only after binding; it is read here so the log, the
    // details and the link all show it.
    val bound = channel.localAddress as InetSocketAddress
    LOG.info("Listening on ${bound.address.hostAddress}:${bound.port}")
    serverChannel = channel
    coroutineScope.launch(Dispatchers.IO) {
      while (true) {
        // runInterruptible lets cancelling the scope interrupt the blocking accept. A closed
        // channel ends the loop; any other accept failure leaves it.
        val client = try { runInterruptible { channel.accept() } } catch (e: ClosedChannelException) { break }
        // Each client runs in its own child coroutine, so a long connection does not hold up the
        // next accept.
        launch { runConnection(client) }
      }
    }
    return UnattendedModeDetails(bound.address to bound.port).also { details = it }
  }

  /** Hands a client's connection to the backend's connection start; the socket closes when the connection ends or fails. */
  private suspend fun CoroutineScope.runConnection(client: SocketChannel) {
    // The remote address, including its port, serves as the id in the log.
    val clientId = client.remoteAddress.toString()
    val lifetime = LifetimeDefinition()
    // The socket is closed by the lifetime, so every way out below closes it.
    lifetime.onTermination { client.close() }
    try {
      telemetrySpanCoroutine(lifetime, TransportType.DIRECT, clientId, ControllerSessionBridge, false, AcceptedConnectionConfig(client))
    }
    catch (e: CancellationException) {
      lifetime.terminate()
      throw e
    }
    catch (e: Throwable) {
      LOG.warn("Connection of $clientId failed", e)
      lifetime.terminate()
    }
  }

  /** The link a client connects to this backend with, once the listener is open. */
  fun remoteDevDirectLink(): String? {
    // Null until initUnattendedMode has succeeded.
    val (address, port) = details?.address ?: return null
    val host = if (address.hostAddress.contains(':')) "[${address.hostAddress}]" else address.hostAddress
    return "tcp://$host:$port"
  }

  suspend fun openProject(projectPath: String): Project = openProject(Path.of(projectPath))
}

/** A socket the listener accepted: its session's protocol lasts as long as the connection's lifetime, which closes the socket. */
private class AcceptedConnectionConfig(private val client: SocketChannel) : ConnectionConfig {
  override suspend fun connect(lifetime: LifetimeDefinition): ConnectionSession {
    // This lifetime may also close the socket; closing a channel that is already closed has no
    // effect.
    lifetime.onTermination { client.close() }
    return object : ConnectionSession {
      override val lifetime: Lifetime = lifetime
      /**
       * The protocol is named by the remote address and delivers on the event thread.
       */
      override val protocol: IProtocol = Protocol(client.remoteAddress.toString(), Serializers(), EdtScheduler, lifetime)
    }
  }
}

/**
 * The unattended backend's client controls it: its session is known to the backend while the connection lasts, and
 * gets a session with the default project once that project is made.
 */
internal object ControllerSessionBridge : ConnectionBridge {
  override fun runSession(lifetime: Lifetime, session: ConnectionSession, scheduler: IScheduler, reconnect: Boolean) {
    // The client id and name both come from the protocol name, i.e. the remote address.
    val appSession = RemoteAppSessionImpl(ClientId(session.protocol.name), session.protocol.name, session.protocol, true)
    ClientSessionsManager.addSession(appSession)
    // The default-project subscription lives in a nested lifetime, so it ends with the connection.
    val sessionLifetime = lifetime.createNested()
    ApplicationManager.getApplication().messageBus.connect(sessionLifetime.createNestedDisposable())
      .subscribe(DefaultProjectListener.TOPIC, DefaultProjectSetupListener(appSession, sessionLifetime))
    // The session is removed from the manager before it is disposed, so lookups stop finding it
    // first.
    lifetime.onTermination {
      ClientSessionsManager.removeSession(appSession)
      appSession.dispose()
    }
  }
}
