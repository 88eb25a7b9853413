// Stand-in for the rd framework: buffer and serializer helpers for nullable values, lists, enums and dates.
package com.jetbrains.rd.framework

import java.util.Date

fun AbstractBuffer.readBool(): Boolean = readBoolean()

fun AbstractBuffer.writeBool(value: Boolean) = writeBoolean(value)

inline fun <reified T : Enum<T>> AbstractBuffer.readEnum(): T = enumValues<T>()[readInt()]

fun <T : Enum<T>> AbstractBuffer.writeEnum(value: Enum<T>) = writeInt(value.ordinal)

inline fun <T : Any> AbstractBuffer.readNullable(inner: () -> T): T? = if (readBoolean()) inner() else null

inline fun <T : Any> AbstractBuffer.writeNullable(value: T?, inner: (T) -> Unit) {
  writeBoolean(value != null)
  if (value != null) inner(value)
}

/**
 * This stub sends the date as plain milliseconds, while rd writes it as .NET ticks so that Kotlin
 * and .NET peers read it alike.
 */
fun AbstractBuffer.readDateTime(): Date = Date(readLong())

fun AbstractBuffer.writeDateTime(value: Date) = writeLong(value.time)

fun <T : Any> ISerializer<T>.nullable(): ISerializer<T?> = object : ISerializer<T?> {
  override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): T? = buffer.readNullable { this@nullable.read(ctx, buffer) }

  override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: T?) =
    buffer.writeNullable(value) { this@nullable.write(ctx, buffer, it) }
}

fun <T> ISerializer<T>.list(): ISerializer<List<T>> = object : ISerializer<List<T>> {
  override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): List<T> = List(buffer.readInt()) { this@list.read(ctx, buffer) }

  override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: List<T>) {
    buffer.writeInt(value.size)
    for (item in value) this@list.write(ctx, buffer, item)
  }
}
