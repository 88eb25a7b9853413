/*
 * Carries an optional user and an optional identity token over the rd protocol. Each nullable
 * field goes through readNullable and writeNullable so that null survives the trip. The user goes
 * first and the token second, and read and write must keep that order.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The frontend's account sign-in: the user, if any, and the identity token. The token is never printed.
 */
data class JbaAuthDataModel(val jbaUser: JbaUserModel?, val idToken: String?) : IPrintable {
    companion object : IMarshaller<JbaAuthDataModel> {
        override val _type: KClass<JbaAuthDataModel> = JbaAuthDataModel::class
        override val id: RdId = RdId.Null.mix("JbaAuthDataModel")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): JbaAuthDataModel {
            val jbaUser = buffer.readNullable { JbaUserModel.read(ctx, buffer) }
            val idToken = buffer.readNullable { buffer.readString() }
            return JbaAuthDataModel(jbaUser, idToken)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: JbaAuthDataModel) {
            buffer.writeNullable(value.jbaUser) { JbaUserModel.write(ctx, buffer, it) }
            buffer.writeNullable(value.idToken) { buffer.writeString(it) }
        }
    }

    override fun print(printer: PrettyPrinter) {
        printer.print("JbaAuthDataModel(jbaUser = ")
        jbaUser.print(printer)
        printer.print(")")
    }

    /**
     * Overrides the data-class toString, which would list the token, so that toString also goes
     * through print. equals and hashCode still include the token.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
