package com.jetbrains.thinclient.lux.rendering

import com.jetbrains.rd.ide.model.LxGraphics
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import javax.swing.JComponent

/** Hears that a renderer's bitmap was made anew, at its new size. */
interface LuxRendererListener {
  fun rendererUpdated(width: Int, height: Int)
}

/**
 * Keeps the bitmap a remote component is drawn into, as large as its panel, and paints it on the panel. The
 * backend's drawing comes through [graphics]; the bitmap is dropped when [lifetime] ends.
 */
class LuxRenderer(private val lifetime: Lifetime, private val panel: JComponent, private val graphics: LxGraphics) {
  val listeners: MutableList<LuxRendererListener> = mutableListOf()

  @Volatile
  private var bitmap: BufferedImage? = null

  init {
    // Drops the reference to the bitmap when the lifetime ends; [draw] paints nothing after that.
    lifetime.onTermination { bitmap = null }
  }

  /**
   * Four bytes per ARGB pixel, so a 1920×1080 bitmap counts 8,294,400 bytes. The width is widened
   * to Long first so the product cannot overflow Int.
   */
  val bitmapSizeInBytes: Long
    get() = bitmap?.let { it.width.toLong() * it.height * 4 } ?: 0

  /** Makes the bitmap anew when the panel's size changed. */
  fun updateRenderer() {
    val width = panel.width
    val height = panel.height
    // BufferedImage rejects a zero or negative size, which a panel has before it is laid out.
    if (width <= 0 || height <= 0) return
    if (bitmap?.width == width && bitmap?.height == height) return
    bitmap = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    // A copy is iterated, so a listener may add or remove listeners while it is told.
    listeners.toList().forEach { it.rendererUpdated(width, height) }
  }

  fun draw(g: Graphics2D) {
    bitmap?.let { g.drawImage(it, 0, 0, null) }
  }
}
