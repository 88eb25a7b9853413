package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.client.ClientAppSession
import javax.swing.JComponent

/**
 * How a component converted for [session]'s client and its model follow each other: the model follows the component's
 * changes when [componentChangeTrack], the component follows the client's when [modelChangeTrack] (between
 * [beforeModelChange] and [afterModelChange], on the component [modelChangeComponentProvider] gives, if any).
 */
class TrackOptions(
  val session: ClientAppSession,
  val componentChangeTrack: Boolean = true,
  val modelChangeTrack: Boolean = true,
  val conversionContext: BeConversionContext = BeConversionContext.DEFAULT,
  val beforeModelChange: (() -> Unit)? = null,
  val afterModelChange: (() -> Unit)? = null,
  val modelChangeComponentProvider: (() -> JComponent?)? = null,
)
