/*
 * Carries the signed-in user's id, login name and email over the rd protocol as three strings,
 * written and read in that order.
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
 * The account user signed in on the frontend.
 */
data class JbaUserModel(val id: String, val loginName: String, val email: String) : IPrintable {
    companion object : IMarshaller<JbaUserModel> {
        override val _type: KClass<JbaUserModel> = JbaUserModel::class
        /**
         * The companion's id is the type id on the wire. Inside read, the local id is the user's
         * id string and shadows it.
         */
        override val id: RdId = RdId.Null.mix("JbaUserModel")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): JbaUserModel {
            val id = buffer.readString()
            val loginName = buffer.readString()
            val email = buffer.readString()
            return JbaUserModel(id, loginName, email)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: JbaUserModel) {
            buffer.writeString(value.id)
            buffer.writeString(value.loginName)
            buffer.writeString(value.email)
        }
    }

    override fun print(printer: PrettyPrinter) {
        // print leaves out the email. The data-class toString is not overridden and still lists
        // all three fields.
        printer.print("JbaUserModel(id = $id, loginName = $loginName)")
    }
}
