package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.base.ISerializersOwner
import com.jetbrains.rd.framework.base.RdExtBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal

/** The port forwarding part of a client's protocol: the client confirms reverse forwardings and opens forwarded URLs. */
class PortForwardingModel private constructor(
  val askReverseForwardingConfirmation: RdCall<Int, Boolean>,
  val openUrlInBrowser: RdSignal<String>,
) : RdExtBase() {
  constructor() : this(RdCall(FrameworkMarshallers.Int, FrameworkMarshallers.Bool), RdSignal(FrameworkMarshallers.String))

  init {
    bindableChildren.add("askReverseForwardingConfirmation" to askReverseForwardingConfirmation)
    bindableChildren.add("openUrlInBrowser" to openUrlInBrowser)
  }

  companion object : ISerializersOwner {
    override fun registerSerializersCore(serializers: ISerializers) {
    }
  }

  override val serializersOwner: ISerializersOwner
    get() = PortForwardingModel

  override val serializationHash: Long
    get() = "PortForwardingModel".hashCode().toLong()

  override fun deepClone(): PortForwardingModel = PortForwardingModel(askReverseForwardingConfirmation.deepClone(), openUrlInBrowser.deepClone())
}

val IProtocol.portForwardingModel: PortForwardingModel
  get() = getOrCreateExtension(PortForwardingModel::class) { PortForwardingModel() }
