package com.jetbrains.thinclient.lux.adapter

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener
import kotlinx.coroutines.CoroutineScope

/** Lays a remote panel out anew when it is resized. */
internal class LuxPanelResizeListener(private val panel: LuxFrontendPanel) : ComponentAdapter() {
  override fun componentResized(e: ComponentEvent) {
    // Revalidate before repainting, so the paint sees the layout for the new size.
    panel.revalidate()
    panel.repaint()
  }
}

/** Repaints a remote panel when it is moved to another parent, while [lifetime] lives. */
internal class LuxPanelParentListener(private val lifetime: Lifetime, private val panel: LuxFrontendPanel) : HierarchyListener {
  override fun hierarchyChanged(e: HierarchyEvent) {
    // Hierarchy changes other than a new parent are ignored. Once the lifetime has ended, the
    // panel is no longer repainted.
    if (e.changeFlags and HierarchyEvent.PARENT_CHANGED.toLong() == 0L || !lifetime.isAlive) return
    panel.repaint()
  }
}

/** Runs [runnable] in a coroutine (on the event thread, as the adapter launches it). */
internal class LuxFrontendPanelAdapterLaunchOnEDTClosure(private val runnable: () -> Unit) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The scope is not passed on; this only adapts a plain callback to the suspend shape the
    // launcher takes.
    runnable()
  }
}
