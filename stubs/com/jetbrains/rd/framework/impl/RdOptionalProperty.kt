// Stand-in for the rd framework: an optional property model member; on the wire it goes as its id and its value if set.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

class RdOptionalProperty<T : Any>(val valueSerializer: ISerializer<T>) : RdBindableBase(), IOptProperty<T> by OptProperty() {
  var optimizeNested: Boolean = false
  var async: Boolean = false

  override fun deepClone(): RdOptionalProperty<T> =
    RdOptionalProperty(valueSerializer).also { clone -> valueOrNull?.let { clone.set(it.deepClonePolymorphic()) } }

  override fun print(printer: PrettyPrinter) {
    super.print(printer)
    printer.print(" = ")
    valueOrNull?.print(printer) ?: printer.print("<not initialized>")
  }

  companion object {
    fun <T : Any> read(ctx: SerializationCtx, buffer: AbstractBuffer, valueSerializer: ISerializer<T>): RdOptionalProperty<T> {
      val property = RdOptionalProperty(valueSerializer).withId(RdId.read(buffer))
      buffer.readNullable { valueSerializer.read(ctx, buffer) }?.let { property.set(it) }
      return property
    }

    fun <T : Any> write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdOptionalProperty<T>) {
      value.rdid.write(buffer)
      buffer.writeNullable(value.valueOrNull) { value.valueSerializer.write(ctx, buffer, it) }
    }
  }
}
