/*
 * Carries the licences returned for a request over the rd protocol, as an open type read
 * polymorphically. The whole list is written and read through one list marshaller built from
 * JbaLicenseModel's, so element order is kept. Equality and hashing delegate to the list, so two
 * results holding the same licences in another order are not equal.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The licences the account service returned.
 * A subtype this side does not know is read as this class, its own fields skipped.
 */
open class LicenseListResultModel(val licenses: List<JbaLicenseModel>) : IPrintable {
    companion object : IMarshaller<LicenseListResultModel>, IAbstractDeclaration<LicenseListResultModel> {
        override val _type: KClass<LicenseListResultModel> = LicenseListResultModel::class
        override val id: RdId = RdId.Null.mix("LicenseListResultModel")

        private val __JbaLicenseModelListSerializer = JbaLicenseModel.list()

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LicenseListResultModel {
            val licenses = __JbaLicenseModelListSerializer.read(ctx, buffer)
            return LicenseListResultModel(licenses)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LicenseListResultModel) {
            __JbaLicenseModelListSerializer.write(ctx, buffer, value.licenses)
        }

        /**
         * After the list is read from the object's start, the position moves to start plus size.
         * Any bytes an unknown subtype appended are passed over instead of being read as the next
         * value.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LicenseListResultModel {
            val objectStartPosition = buffer.position
            val value = read(ctx, buffer)
            buffer.position = objectStartPosition + size
            return value
        }
    }

    /**
     * Checks the runtime class first, so a subclass holding an equal list is not equal to this
     * class.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other != null && other.javaClass == javaClass && licenses == (other as LicenseListResultModel).licenses

    override fun hashCode(): Int = licenses.hashCode()

    override fun print(printer: PrettyPrinter) {
        printer.println("LicenseListResultModel (")
        printer.indent {
            print("licenses = "); licenses.print(printer); println()
        }
        printer.print(")")
    }

    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
