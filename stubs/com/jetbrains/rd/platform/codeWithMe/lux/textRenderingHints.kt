// Stand-in for the remote-development platform: AWT text rendering hints to and from their protocol form.
package com.jetbrains.rd.platform.codeWithMe.lux

import com.jetbrains.rd.ide.model.LxTextAntiAliasing
import java.awt.RenderingHints

private val antiAliasingHints = mapOf(
  LxTextAntiAliasing.Default to RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT,
  LxTextAntiAliasing.Off to RenderingHints.VALUE_TEXT_ANTIALIAS_OFF,
  LxTextAntiAliasing.On to RenderingHints.VALUE_TEXT_ANTIALIAS_ON,
  LxTextAntiAliasing.Gasp to RenderingHints.VALUE_TEXT_ANTIALIAS_GASP,
  LxTextAntiAliasing.LcdHrgb to RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB,
  LxTextAntiAliasing.LcdHbgr to RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR,
  LxTextAntiAliasing.LcdVrgb to RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB,
  LxTextAntiAliasing.LcdVbgr to RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR,
)

/** The protocol form of a text-antialiasing hint; an unknown or missing hint is the default. */
fun textAntiAliasingHintToLx(hint: Any?): LxTextAntiAliasing =
  antiAliasingHints.entries.firstOrNull { it.value == hint }?.key ?: LxTextAntiAliasing.Default

fun LxTextAntiAliasing.toAwtHint(): Any = antiAliasingHints.getValue(this)

/** Whether a fractional-metrics hint turns fractional metrics on. */
fun fractionalMetricsEnabled(hint: Any?): Boolean = hint == RenderingHints.VALUE_FRACTIONALMETRICS_ON

fun Boolean.fractionalMetricsAwtHint(): Any =
  if (this) RenderingHints.VALUE_FRACTIONALMETRICS_ON else RenderingHints.VALUE_FRACTIONALMETRICS_OFF
