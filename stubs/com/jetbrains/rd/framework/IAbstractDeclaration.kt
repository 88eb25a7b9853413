// Stand-in for the rd framework: an abstract model type that can read a subtype it has no marshaller for.
package com.jetbrains.rd.framework

interface IAbstractDeclaration<T> {
  /** Reads the known fields of an instance whose type id is [unknownId]; [size] counts its bytes from here. */
  fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): T
}
