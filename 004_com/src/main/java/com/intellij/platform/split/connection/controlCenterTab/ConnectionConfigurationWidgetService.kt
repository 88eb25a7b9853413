package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.components.Service
import com.intellij.util.messages.Topic
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.util.lifetime.Lifetime
import com.intellij.openapi.project.Project

/** Whether the connection settings of the internal control-centre tab are switched on; the tab exists only when the system property `split.connection.internal` is true. */
@Service
class ConnectionConfigurationWidgetService {
  /**
   * Volatile, so a switch made on one thread is seen on others.
   */
  @Volatile
  var isEnabled: Boolean = false

  /**
   * True only for the text "true" in any case; unset or any other text gives false.
   */
  fun isAvailable(): Boolean = java.lang.Boolean.getBoolean("split.connection.internal")
}

/** Told when the connection settings are switched on or off elsewhere. */
interface ConnectionConfigurationWidgetInternalListener {
  fun onStateChanged(state: Boolean)

  companion object {
    val TOPIC: Topic<ConnectionConfigurationWidgetInternalListener> =
      Topic.create("connection configuration widget", ConnectionConfigurationWidgetInternalListener::class.java)
  }
}

/** A tab of the control centre, for one side of the connection. */
interface ConnectionConfigInternalWidgetCustomizationSingleSide {
  fun isAvailable(project: Project): Boolean

  fun getControl(lifetime: Lifetime, project: Project): BeControl
}

/** The two pings the tab shows: straight over the connection, and through the UI thread of the other side. */
enum class PingKind(private val key: String) {
  DIRECT("connection.widget.ping.direct"),
  UI("connection.widget.ping.ui");

  /**
   * Read from the bundle on every access, not kept.
   */
  val description: String
    get() = PlatformSplitBundle.message(key)
}
