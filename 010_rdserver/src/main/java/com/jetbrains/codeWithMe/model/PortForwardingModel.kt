/*
 * Declares the port forwarding extension of an rd protocol: a call that takes an Int and is
 * answered with a Boolean, and a signal of strings. Both are registered under their names so the
 * two sides bind them. The IProtocol property creates the extension on first read through
 * getOrCreateExtension.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal

/** The port forwarding part of a client's protocol: the client confirms reverse forwardings and opens forwarded URLs. */
class PortForwardingModel private constructor(
  val askReverseForwardingConfirmation: RdCall<Int, Boolean>,
  val openUrlInBrowser: RdSignal<String>,
) : ProtocolExtModel("PortForwardingModel", "askReverseForwardingConfirmation" to askReverseForwardingConfirmation,
                       "openUrlInBrowser" to openUrlInBrowser) {
  constructor() : this(RdCall(FrameworkMarshallers.Int, FrameworkMarshallers.Bool), RdSignal(FrameworkMarshallers.String))

  /**
   * Clones each member, so the copy carries the same call and signal under the same names.
   */
  override fun deepClone(): PortForwardingModel = PortForwardingModel(askReverseForwardingConfirmation.deepClone(), openUrlInBrowser.deepClone())
}

val IProtocol.portForwardingModel: PortForwardingModel
  get() = getOrCreateExtension(PortForwardingModel::class) { PortForwardingModel() }
