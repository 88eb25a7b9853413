package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer

/**
 * Reads the [size] bytes of an instance of an unknown subtype whose known part has no fields.
 */
internal fun readUnknownBytes(buffer: AbstractBuffer, size: Int): ByteArray = ByteArray(size).also { buffer.readByteArrayRaw(it) }
