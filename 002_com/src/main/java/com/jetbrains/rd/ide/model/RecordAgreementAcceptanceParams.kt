/*
 * A record of an accepted agreement, sent as three strings in a fixed order: product code,
 * document name, accepted version. read and write must keep that order. The data class compares
 * records by all three values.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * A record that the user accepted a version of an agreement document for a product.
 */
data class RecordAgreementAcceptanceParams(val productCode: String, val documentName: String, val acceptedVersion: String) : IPrintable {
    companion object : IMarshaller<RecordAgreementAcceptanceParams> {
        override val _type: KClass<RecordAgreementAcceptanceParams> = RecordAgreementAcceptanceParams::class
        /**
         * The type id is mixed from this fixed string; changing the string gives a different id.
         */
        override val id: RdId = RdId.Null.mix("RecordAgreementAcceptanceParams")

        /**
         * All three fields are strings, so a peer that swapped two of them would still read
         * without error but would get the values in the wrong fields.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RecordAgreementAcceptanceParams {
            val productCode = buffer.readString()
            val documentName = buffer.readString()
            val acceptedVersion = buffer.readString()
            return RecordAgreementAcceptanceParams(productCode, documentName, acceptedVersion)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RecordAgreementAcceptanceParams) {
            buffer.writeString(value.productCode)
            buffer.writeString(value.documentName)
            buffer.writeString(value.acceptedVersion)
        }
    }

    override fun print(printer: PrettyPrinter) {
        // Prints the three values as they are, without quotes.
        printer.print("RecordAgreementAcceptanceParams(productCode = $productCode, documentName = $documentName, acceptedVersion = $acceptedVersion)")
    }
}
