package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall

/** Lets distributed tests wait on either side until what was sent before has been delivered: a call answered at once. */
class DistributedTestModel private constructor(val syncProtocolEvents: RdCall<Unit, Unit>) :
  ProtocolExtModel("DistributedTestModel", "syncProtocolEvents" to syncProtocolEvents) {
  /**
   * Unit both ways: the answer itself shows that everything sent before it has been delivered.
   */
  constructor() : this(RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Void))

  override fun deepClone(): DistributedTestModel = DistributedTestModel(syncProtocolEvents.deepClone())
}

/**
 * One model per protocol: it is created on first access and reused after that.
 */
val IProtocol.distributedTestModel: DistributedTestModel
  get() = getOrCreateExtension(DistributedTestModel::class) { DistributedTestModel() }
