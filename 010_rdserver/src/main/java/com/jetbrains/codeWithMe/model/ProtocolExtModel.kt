package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.base.ISerializersOwner
import com.jetbrains.rd.framework.base.RdExtBase

/** A model extension of a client's protocol whose members carry only types with marshallers of their own. */
abstract class ProtocolExtModel(private val modelName: String, vararg members: Pair<String, Any?>) : RdExtBase() {
  /**
   * Registers nothing: every member's type brings its own marshaller, so this model needs no
   * serializers.
   */
  private object NoSerializers : ISerializersOwner {
    override fun registerSerializersCore(serializers: ISerializers) {
    }
  }

  init {
    // Each pair is a child's name and the child; the names given here are the ones the members are
    // bound under.
    bindableChildren.addAll(members)
  }

  override val serializersOwner: ISerializersOwner
    get() = NoSerializers

  /**
   * The hash depends only on modelName, so renaming a model changes its hash.
   */
  override val serializationHash: Long
    get() = modelName.hashCode().toLong()
}
