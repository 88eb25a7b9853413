// Stand-in for the remote-UI framework: an icon as a client draws it: its pixels as a PNG image.
@file:JvmName("IconsKt")
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import javax.swing.Icon

fun Icon.toModel(): IconModel {
  val image = BufferedImage(iconWidth.coerceAtLeast(1), iconHeight.coerceAtLeast(1), BufferedImage.TYPE_INT_ARGB)
  val graphics = image.createGraphics()
  try {
    paintIcon(null, graphics, 0, 0)
  }
  finally {
    graphics.dispose()
  }
  val png = ByteArrayOutputStream()
  ImageIO.write(image, "png", png)
  return IconModel(image.width, image.height, png.toByteArray())
}

/** The icon a client draws from its model (its PNG pixels). */
fun IconModel.fromModel(): Icon = javax.swing.ImageIcon(javax.imageio.ImageIO.read(java.io.ByteArrayInputStream(png)))
