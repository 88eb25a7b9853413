/*
 * Describes an image by its content and a keepForDiff flag, and compares by value. The companion
 * marshaller writes the content polymorphically, so its concrete LxImageContent subtype is
 * recorded, and then writes the flag as a boolean. read consumes them in the same order to rebuild
 * the object. equals and hashCode use exactly these two fields, and toString renders the
 * pretty-printed form on one line.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class LxNonCacheableImage (
    val content: LxImageContent,
    val keepForDiff: Boolean
) : LxImage()  {
    companion object : IMarshaller<LxNonCacheableImage> {
        override val _type: KClass<LxNonCacheableImage> = LxNonCacheableImage::class
        
        override val id: RdId
            get() = RdId(5663564370099849165)
        
        @Suppress("UNUSED_VARIABLE")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxNonCacheableImage  {
            // LxImageContent is passed as the declared abstract type of content, which
            // readPolymorphic uses alongside the type recorded by write.
            val content = ctx.serializers.readPolymorphic<LxImageContent>(ctx, buffer, LxImageContent)
            // The flag must be read after content, because write emits them in that order.
            val keepForDiff = buffer.readBool()
            return LxNonCacheableImage(content, keepForDiff)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxNonCacheableImage)  {
            ctx.serializers.writePolymorphic(ctx, buffer, value.content)
            buffer.writeBool(value.keepForDiff)
        }
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // The exact class comparison rejects any other LxImage type, even one with equal field
        // values.
        if (other == null || other.javaClass != this.javaClass) return false
        
        other as LxNonCacheableImage
        
        if (content != other.content) return false
        if (keepForDiff != other.keepForDiff) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // This is the usual 31-multiplier combination. With a content hash of 7 and keepForDiff
        // true (Boolean hash 1231), the result is (0*31+7)*31+1231 = 1448.
        __r = __r*31 + content.hashCode()
        __r = __r*31 + keepForDiff.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("LxNonCacheableImage (")
        printer.indent {
            print("content = "); content.print(printer); println()
            print("keepForDiff = "); keepForDiff.print(printer); println()
        }
        printer.print(")")
    }
    
    /**
     * singleLine makes the printer collapse the multi-line print output into one line.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
