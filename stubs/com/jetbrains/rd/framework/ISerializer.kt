// Stand-in for the rd framework: writes values of one type to a buffer and reads them back.
package com.jetbrains.rd.framework

interface ISerializer<T> {
  fun read(ctx: SerializationCtx, buffer: AbstractBuffer): T
  fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: T)
}
