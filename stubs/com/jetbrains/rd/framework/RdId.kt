// Stand-in for the rd framework: the id of a type or of a reactive entity on the wire.
package com.jetbrains.rd.framework

data class RdId(val hash: Long) {
  val isNull: Boolean get() = hash == 0L

  fun write(buffer: AbstractBuffer) = buffer.writeLong(hash)

  /** An id derived from this one and [tail], the same on both sides. */
  fun mix(tail: String): RdId = RdId(tail.fold(hash * 31 + 17) { acc, c -> acc * 31 + c.code })

  override fun toString() = hash.toString()

  companion object {
    val Null = RdId(0)

    fun read(buffer: AbstractBuffer) = RdId(buffer.readLong())
  }
}
