// Stand-in for the rd framework: a byte buffer that values are written to and read back from, at a moving position.
package com.jetbrains.rd.framework

abstract class AbstractBuffer {
  abstract var position: Int

  abstract fun writeByte(value: Byte)
  abstract fun readByte(): Byte

  /** Writes the bytes as they are, with no length ahead of them. */
  abstract fun writeByteArrayRaw(array: ByteArray, count: Int = array.size)

  /** Fills [array] from the buffer. */
  abstract fun readByteArrayRaw(array: ByteArray)

  /** The bytes written so far, from the start. */
  abstract fun getArray(): ByteArray

  fun rewind() {
    position = 0
  }

  fun writeBoolean(value: Boolean) = writeByte(if (value) 1 else 0)
  fun readBoolean(): Boolean = readByte() != 0.toByte()

  fun writeInt(value: Int) = writeLongBytes(value.toLong(), 4)
  fun readInt(): Int = readLongBytes(4).toInt()

  fun writeLong(value: Long) = writeLongBytes(value, 8)
  fun readLong(): Long = readLongBytes(8)

  fun writeShort(value: Short) = writeLongBytes(value.toLong(), 2)
  fun readShort(): Short = readLongBytes(2).toInt().toShort()

  fun writeChar(value: Char) = writeShort(value.code.toShort())
  fun readChar(): Char = readShort().toInt().toChar()

  fun writeFloat(value: Float) = writeInt(value.toRawBits())
  fun readFloat(): Float = Float.fromBits(readInt())

  fun writeDouble(value: Double) = writeLong(value.toRawBits())
  fun readDouble(): Double = Double.fromBits(readLong())

  fun writeByteArray(array: ByteArray) {
    writeInt(array.size)
    writeByteArrayRaw(array)
  }

  fun readByteArray(): ByteArray = ByteArray(readInt()).also { readByteArrayRaw(it) }

  fun writeString(value: String) = writeByteArray(value.toByteArray(Charsets.UTF_8))
  fun readString(): String = String(readByteArray(), Charsets.UTF_8)

  private fun writeLongBytes(value: Long, count: Int) {
    for (i in 0 until count) writeByte((value ushr (8 * i)).toByte())
  }

  private fun readLongBytes(count: Int): Long {
    var result = 0L
    for (i in 0 until count) result = result or ((readByte().toLong() and 0xFF) shl (8 * i))
    return if (count < 8) (result shl (64 - 8 * count)) shr (64 - 8 * count) else result
  }
}
