package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

/**
 * The pixels of a remote image; each encoding is a subtype.
 * A subtype this side does not know is read as [LxImageContent_Unknown].
 */
abstract class LxImageContent : IPrintable {
    companion object : IAbstractDeclaration<LxImageContent> {
        /**
         * An unknown encoding is kept whole as raw bytes, with no known fields to read.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxImageContent =
            LxImageContent_Unknown(unknownId, readUnknownBytes(buffer, size))
    }
}
