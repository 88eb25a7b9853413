// Stand-in for the rd framework: a buffer over a byte array that grows as it is written.
package com.jetbrains.rd.framework

class UnsafeBuffer private constructor(private var data: ByteArray, private var written: Int) : AbstractBuffer() {
  /** A buffer to read [bytes] from. */
  constructor(bytes: ByteArray) : this(bytes, bytes.size)

  /** An empty buffer to write to. */
  constructor(initialSize: Long = 16) : this(ByteArray(initialSize.toInt()), 0)

  override var position: Int = 0
    set(value) {
      require(value in 0..data.size) { "Position $value out of 0..${data.size}" }
      field = value
    }

  override fun writeByte(value: Byte) {
    ensure(1)
    data[position++] = value
    written = maxOf(written, position)
  }

  override fun readByte(): Byte {
    check(position < written) { "Read past the end: $position of $written" }
    return data[position++]
  }

  override fun writeByteArrayRaw(array: ByteArray, count: Int) {
    ensure(count)
    array.copyInto(data, position, 0, count)
    position += count
    written = maxOf(written, position)
  }

  override fun readByteArrayRaw(array: ByteArray) {
    check(position + array.size <= written) { "Read past the end: ${position + array.size} of $written" }
    data.copyInto(array, 0, position, position + array.size)
    position += array.size
  }

  override fun getArray(): ByteArray = data.copyOf(written)

  private fun ensure(count: Int) {
    if (position + count > data.size) data = data.copyOf(maxOf(data.size * 2, position + count))
  }
}
