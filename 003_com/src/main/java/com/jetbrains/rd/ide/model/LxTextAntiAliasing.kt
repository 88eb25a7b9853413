package com.jetbrains.rd.ide.model

/**
 * How text is antialiased, as the AWT text-antialiasing hints name it.
 */
enum class LxTextAntiAliasing {
  Default,
  Off,
  On,
  Gasp,
  /**
   * The Lcd values differ by subpixel layout: H or V stripe direction, then RGB or BGR order.
   */
  LcdHrgb,
  LcdHbgr,
  LcdVrgb,
  LcdVbgr
}
