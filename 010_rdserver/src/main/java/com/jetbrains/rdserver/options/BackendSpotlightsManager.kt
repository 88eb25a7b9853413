/*
 * Records, for each settings page, the Swing component it shows, so that componentOf can find it
 * while that component's lifetime is alive. installSpotlightPainter adds an entry when the given
 * lifetime starts and removes it when that lifetime ends. Both methods guard the shared map with
 * the map's own monitor.
 */
package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import java.util.IdentityHashMap
import javax.swing.JComponent

/**
 * Keeps the components of a settings session's pages that the search may spotlight: a page's component is known
 * while its lifetime lasts.
 */
internal class BackendSpotlightsManager(
  private val project: Project?,
  private val groups: List<ConfigurableGroup>,
  private val session: RemoteSettingsSession,
  private val lifetime: Lifetime,
  private val scope: CoroutineScope,
) {
  /**
   * Keyed by identity, so two pages that are equal() still get separate entries.
   */
  private val components = IdentityHashMap<Configurable, JComponent>()

  fun installSpotlightPainter(component: JComponent, configurable: Configurable, lifetime: Lifetime) {
    // bracketIfAlive adds nothing once the lifetime has ended. The two-argument remove drops the
    // entry only while it still maps to this component, so it never undoes a later registration of
    // the same page.
    lifetime.bracketIfAlive({ synchronized(components) { components[configurable] = component } },
                            { synchronized(components) { components.remove(configurable, component) } })
  }

  fun componentOf(configurable: Configurable): JComponent? = synchronized(components) { components[configurable] }
}
