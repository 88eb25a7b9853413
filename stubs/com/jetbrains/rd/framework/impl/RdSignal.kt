// Stand-in for the rd framework: a signal model member; on the wire it goes as its id.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal

class RdSignal<T>(val valueSerializer: ISerializer<T>) : RdBindableBase(), ISignal<T> by Signal() {
  var async: Boolean = false

  override fun deepClone(): RdSignal<T> = RdSignal(valueSerializer)

  companion object {
    fun <T> read(ctx: SerializationCtx, buffer: AbstractBuffer, valueSerializer: ISerializer<T>): RdSignal<T> =
      RdSignal(valueSerializer).withId(RdId.read(buffer))

    fun <T> write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSignal<T>) = value.rdid.write(buffer)
  }
}
