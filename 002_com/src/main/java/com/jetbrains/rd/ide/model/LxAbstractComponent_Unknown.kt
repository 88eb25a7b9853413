/*
 * Keeps a remote component whose subtype this side cannot decode. Its known fields stay live and
 * bindable, and the rest of its bytes are held unread. The marshaller writes the component's id,
 * the known fields and then the held bytes, so the bytes after the known fields go back out as
 * they were received. print shows the known state, and deepClone copies the reactive parts while
 * sharing info and the bytes.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * Holds a component of a subtype this side does not know: the known fields, then the type id and
 * the remaining bytes, written back unchanged.
 */
class LxAbstractComponent_Unknown(
    graphics: LxGraphics,
    info: LxAbstractComponentInfo,
    _localComponents: RdMap<LxLocalComponentId, LxLocalComponent>,
    _size: RdOptionalProperty<LxSize>,
    _visible: RdOptionalProperty<Boolean>,
    _position: RdOptionalProperty<LxPoint>,
    _cursor: RdOptionalProperty<LxCursor>,
    _graphicsConfiguration: RdOptionalProperty<RemoteGraphicsConfigurationModel>,
    _events: RdSignal<LxEvent>,
    _unprocessedKeyEvents: RdSignal<LxKeyEvent>,
    _requestRepaint: RdCall<Unit, Unit>,
    override val unknownId: RdId,
    val unknownBytes: ByteArray
) : LxAbstractComponent(graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint), IUnknownInstance {
    companion object : IMarshaller<LxAbstractComponent_Unknown> {
        override val _type: KClass<LxAbstractComponent_Unknown> = LxAbstractComponent_Unknown::class
        override val id: RdId = RdId.Null.mix("LxAbstractComponent_Unknown")

        /**
         * Reading goes through the base type's unknown-instance path, which knows how many bytes
         * are left, so this throws if called.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxAbstractComponent_Unknown =
            throw NotImplementedError("Unknown instances should not be read via serializer")

        /**
         * The order of these writes is the wire layout: id, graphics, info, the map of local
         * components, five optional properties, two signals, the call, then the held bytes. A
         * reader must take the fields back in this same order. The held bytes go last because they
         * are what followed the known fields.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxAbstractComponent_Unknown) {
            value.rdid.write(buffer)
            LxGraphics.write(ctx, buffer, value.graphics)
            // info is written polymorphically, so its runtime subtype picks the marshaller, and
            // this holds for an info of unknown subtype too.
            ctx.serializers.writePolymorphic(ctx, buffer, value.info)
            RdMap.write(ctx, buffer, value._localComponents)
            RdOptionalProperty.write(ctx, buffer, value._size)
            RdOptionalProperty.write(ctx, buffer, value._visible)
            RdOptionalProperty.write(ctx, buffer, value._position)
            RdOptionalProperty.write(ctx, buffer, value._cursor)
            RdOptionalProperty.write(ctx, buffer, value._graphicsConfiguration)
            RdSignal.write(ctx, buffer, value._events)
            RdSignal.write(ctx, buffer, value._unprocessedKeyEvents)
            RdCall.write(ctx, buffer, value._requestRepaint)
            // Written raw, with no length in front, so the bytes end the object exactly where the
            // original did.
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
    }

    /**
     * Prints graphics, info, the map and the five properties. The signals, the call, the unknown
     * id and the held bytes are left out.
     */
    override fun print(printer: PrettyPrinter) {
        printer.println("LxAbstractComponent_Unknown (")
        printer.indent {
            print("graphics = "); graphics.print(printer); println()
            print("info = "); info.print(printer); println()
            print("localComponents = "); _localComponents.print(printer); println()
            print("size = "); _size.print(printer); println()
            print("visible = "); _visible.print(printer); println()
            print("position = "); _position.print(printer); println()
            print("cursor = "); _cursor.print(printer); println()
            print("graphicsConfiguration = "); _graphicsConfiguration.print(printer); println()
        }
        printer.print(")")
    }

    /**
     * graphics, the map, the properties, the signals and the call are cloned, and the graphics
     * clone is a new LxGraphics without the original's id. info and unknownBytes are passed as the
     * same objects, so the clone shares them with the original.
     */
    override fun deepClone(): LxAbstractComponent_Unknown = LxAbstractComponent_Unknown(
        graphics.deepClonePolymorphic(),
        info,
        _localComponents.deepClonePolymorphic(),
        _size.deepClonePolymorphic(),
        _visible.deepClonePolymorphic(),
        _position.deepClonePolymorphic(),
        _cursor.deepClonePolymorphic(),
        _graphicsConfiguration.deepClonePolymorphic(),
        _events.deepClonePolymorphic(),
        _unprocessedKeyEvents.deepClonePolymorphic(),
        _requestRepaint.deepClonePolymorphic(),
        unknownId,
        unknownBytes
    )
}
