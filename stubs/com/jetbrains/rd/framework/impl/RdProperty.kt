// Stand-in for the rd framework: a property model member; on the wire it goes as its id and its value.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

class RdProperty<T>(defaultValue: T, val valueSerializer: ISerializer<T>) : RdBindableBase(), IProperty<T> by Property(defaultValue) {
  var optimizeNested: Boolean = false
  var async: Boolean = false

  override fun deepClone(): RdProperty<T> = RdProperty(value.deepClonePolymorphic(), valueSerializer)

  override fun print(printer: PrettyPrinter) {
    super.print(printer)
    printer.print(" = ")
    value.print(printer)
  }

  companion object {
    fun <T> read(ctx: SerializationCtx, buffer: AbstractBuffer, valueSerializer: ISerializer<T>): RdProperty<T> {
      val id = RdId.read(buffer)
      return RdProperty(valueSerializer.read(ctx, buffer), valueSerializer).withId(id)
    }

    fun <T> write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdProperty<T>) {
      value.rdid.write(buffer)
      value.valueSerializer.write(ctx, buffer, value.value)
    }
  }
}
