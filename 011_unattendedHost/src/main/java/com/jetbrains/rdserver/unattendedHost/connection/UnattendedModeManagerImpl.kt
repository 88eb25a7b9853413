package com.jetbrains.rdserver.unattendedHost.connection

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.openProject
import com.intellij.openapi.util.Key
import com.jetbrains.rdserver.ports.PortSpec
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.file.Path

/** Where the unattended backend listens for its client. */
class UnattendedModeDetails(val address: Pair<InetAddress, Int>)

/**
 * Runs the backend unattended: opens the listener a client connects to (on the address given by `-l`, else on
 * this machine's loopback; on the port given by `-p`, else the default one) and opens the projects it is asked for.
 */
@Service(Service.Level.APP)
class UnattendedModeManagerImpl {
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
      val text = value?.trim() ?: return null
      return text.lowercase().toBooleanStrictOrNull() ?: text.toLongOrNull()?.let { it != 0L }
    }
  }

  @Volatile
  var unattendedMode: Boolean = false

  @Volatile
  private var details: UnattendedModeDetails? = null
  private var serverChannel: ServerSocketChannel? = null

  /** Opens the listener once; later calls return where it already listens. */
  @Synchronized
  fun initUnattendedMode(listener: InetAddress?, port: PortSpec): UnattendedModeDetails {
    details?.let { return it }
    val channel = ServerSocketChannel.open()
    try {
      channel.bind(InetSocketAddress(listener ?: InetAddress.getLoopbackAddress(), port.port))
    }
    catch (e: Throwable) {
      channel.close()
      throw e
    }
    val bound = channel.localAddress as InetSocketAddress
    LOG.info("Listening on ${bound.address.hostAddress}:${bound.port}")
    serverChannel = channel
    return UnattendedModeDetails(bound.address to bound.port).also { details = it }
  }

  /** The link a client connects to this backend with, once the listener is open. */
  fun remoteDevDirectLink(): String? {
    val (address, port) = details?.address ?: return null
    val host = if (address.hostAddress.contains(':')) "[${address.hostAddress}]" else address.hostAddress
    return "tcp://$host:$port"
  }

  suspend fun openProject(projectPath: String): Project = openProject(Path.of(projectPath))
}
