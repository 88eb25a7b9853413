// Stand-in for the rd framework: the base of a model extension that a protocol holds.
package com.jetbrains.rd.framework.base

abstract class RdExtBase : RdBindableBase() {
  enum class ExtThreadingKind { Default, AllowBackgroundCreation }

  abstract val serializersOwner: ISerializersOwner
  abstract val serializationHash: Long
  open val extThreading: ExtThreadingKind get() = ExtThreadingKind.Default
}
