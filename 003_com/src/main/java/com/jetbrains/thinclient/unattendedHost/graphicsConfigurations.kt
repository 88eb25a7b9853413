package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.ide.model.LxRect
import java.awt.GraphicsConfiguration

/** The screen a configuration stands for, as the backend is told of it: its bounds and its scale. */
fun GraphicsConfiguration.toModel(): RemoteGraphicsConfigurationModel =
  bounds.let { RemoteGraphicsConfigurationModel(LxRect(it.x, it.y, it.width, it.height), defaultTransform.scaleX) }
