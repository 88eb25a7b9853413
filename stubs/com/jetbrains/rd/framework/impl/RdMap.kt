// Stand-in for the rd framework: a map model member; on the wire it goes as its id and its entries.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

class RdMap<K : Any, V : Any>(val keySerializer: ISerializer<K>, val valueSerializer: ISerializer<V>) :
  RdBindableBase(), IMutableViewableMap<K, V> by ViewableMap() {
  var optimizeNested: Boolean = false
  var async: Boolean = false

  override fun deepClone(): RdMap<K, V> =
    RdMap(keySerializer, valueSerializer).also { clone -> for ((key, value) in this) clone[key] = value.deepClonePolymorphic() }

  override fun print(printer: PrettyPrinter) {
    super.print(printer)
    printer.print(" [")
    if (isNotEmpty()) printer.println()
    printer.indent {
      for ((key, value) in this@RdMap) {
        key.print(this)
        print(" => ")
        value.print(this)
        println()
      }
    }
    printer.print("]")
  }

  companion object {
    fun <K : Any, V : Any> read(ctx: SerializationCtx, buffer: AbstractBuffer, keySerializer: ISerializer<K>, valueSerializer: ISerializer<V>): RdMap<K, V> {
      val map = RdMap(keySerializer, valueSerializer).withId(RdId.read(buffer))
      repeat(buffer.readInt()) { map[keySerializer.read(ctx, buffer)] = valueSerializer.read(ctx, buffer) }
      return map
    }

    fun <K : Any, V : Any> write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdMap<K, V>) {
      value.rdid.write(buffer)
      buffer.writeInt(value.size)
      for ((key, item) in value) {
        value.keySerializer.write(ctx, buffer, key)
        value.valueSerializer.write(ctx, buffer, item)
      }
    }
  }
}
