/*
 * Carries the account server URL over the rd protocol as a single string. read and write are
 * one-line expressions around readString and writeString. As a data class it takes equality and
 * toString from that one property.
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
 * Where the frontend's account service lives.
 */
data class JbaServiceConfigurationModel(val accountServerUrl: String) : IPrintable {
    companion object : IMarshaller<JbaServiceConfigurationModel> {
        override val _type: KClass<JbaServiceConfigurationModel> = JbaServiceConfigurationModel::class
        /**
         * This is the marshaller's type id, mixed from the class name.
         */
        override val id: RdId = RdId.Null.mix("JbaServiceConfigurationModel")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = JbaServiceConfigurationModel(buffer.readString())

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: JbaServiceConfigurationModel) =
            buffer.writeString(value.accountServerUrl)
    }

    override fun print(printer: PrettyPrinter) {
        printer.print("JbaServiceConfigurationModel(accountServerUrl = $accountServerUrl)")
    }
}
