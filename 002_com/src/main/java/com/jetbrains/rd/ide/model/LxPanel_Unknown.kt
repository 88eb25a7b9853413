/*
 * Models a panel that keeps an `RdId` and a block of raw bytes next to the usual `LxPanel` state,
 * so that it can be sent back out whole. The internal constructor takes every reactive member
 * ready-made. The private constructor builds fresh, empty properties, signals, a map and a call,
 * each with its marshaller. The companion marshaller only writes: it emits the panel fields in a
 * fixed order and then the stored bytes. The pretty printer and `deepClone` walk the same members.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.string.print
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * Passes every reactive member straight to `LxPanel`. `unknownId` fulfils the `IUnknownInstance`
 * contract and `unknownBytes` is kept as given, with no check on length or content.
 */
class LxPanel_Unknown internal constructor(
    layoutSource: LuxLayoutSource,
    _minimumSize: RdOptionalProperty<LxSize>,
    _maximumSize: RdOptionalProperty<LxSize>,
    _preferredSize: RdOptionalProperty<LxSize>,
    _inputLocation: RdProperty<LxRect?>,
    focusableOnFrontend: Boolean,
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
) : LxPanel(layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint), IUnknownInstance {
    //constructor
    private constructor(
        layoutSource: LuxLayoutSource,
        focusableOnFrontend: Boolean,
        info: LxAbstractComponentInfo,
        unknownId: RdId,
        unknownBytes: ByteArray
    ) : this(
        layoutSource, 
        RdOptionalProperty(LxSize), 
        RdOptionalProperty(LxSize), 
        RdOptionalProperty(LxSize), 
        RdProperty(null, lxRectNullableSerializer), 
        focusableOnFrontend, 
        LxGraphics(), 
        info, 
        RdMap(LxLocalComponentId, AbstractPolymorphic(LxLocalComponent)), 
        RdOptionalProperty(LxSize), 
        RdOptionalProperty(FrameworkMarshallers.Bool), 
        RdOptionalProperty(LxPoint), 
        RdOptionalProperty(AbstractPolymorphic(LxCursor)), 
        RdOptionalProperty(RemoteGraphicsConfigurationModel), 
        RdSignal(AbstractPolymorphic(LxEvent)), 
        RdSignal(LxKeyEvent), 
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Void), 
        unknownId,
        unknownBytes
    )
    //companion
    
    companion object : IMarshaller<LxPanel_Unknown> {
        override val _type: KClass<LxPanel_Unknown> = LxPanel_Unknown::class
        // The type id is a fixed constant, so anything that matches on it relies on this exact
        // value staying the same.
        override val id: RdId get() = RdId((268223475827238448L))
        
        // Built once for the companion and shared by every instance made through the private
        // constructor, whose nullable `inputLocation` property starts at null.
        private val lxRectNullableSerializer = LxRect.nullable()
        // There is no decode path here. Any attempt to deserialize through this marshaller fails
        // at once, so instances can only come from the constructors.
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxPanel_Unknown  {
            throw NotImplementedError("Unknown instances should not be read via serializer")
        }
        
        // The field order below is the wire layout. Reordering, adding or removing a write changes
        // what a reader sees at every later offset. For example, moving `_visible` before `_size`
        // would make the reader take the boolean's bytes as a size.
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxPanel_Unknown)  {
            // The instance's own `rdid` goes first, and `unknownId` is not written. The stored id
            // therefore plays no part in this output.
            value.rdid.write(buffer)
            // The enum is sent as its ordinal. Adding or reordering `LuxLayoutSource` constants
            // shifts these numbers, so sender and reader must share the same enum order.
            buffer.writeInt(value.layoutSource.ordinal)
            RdOptionalProperty.write<LxSize>(ctx, buffer, value._minimumSize)
            RdOptionalProperty.write<LxSize>(ctx, buffer, value._maximumSize)
            RdOptionalProperty.write<LxSize>(ctx, buffer, value._preferredSize)
            // This uses the nullable property writer, matching the `LxRect?` type, so a null input
            // location is encoded rather than rejected.
            RdProperty.write<LxRect?>(ctx, buffer, value._inputLocation)
            buffer.writeBool(value.focusableOnFrontend)
            LxGraphics.write(ctx, buffer, value.graphics)
            // `info` is declared with an abstract type, so it goes through the polymorphic
            // registry, which must know its concrete class.
            ctx.serializers.writePolymorphic(ctx, buffer, value.info)
            RdMap.write<LxLocalComponentId, LxLocalComponent>(ctx, buffer, value._localComponents)
            RdOptionalProperty.write<LxSize>(ctx, buffer, value._size)
            RdOptionalProperty.write<Boolean>(ctx, buffer, value._visible)
            RdOptionalProperty.write<LxPoint>(ctx, buffer, value._position)
            RdOptionalProperty.write<LxCursor>(ctx, buffer, value._cursor)
            RdOptionalProperty.write<RemoteGraphicsConfigurationModel>(ctx, buffer, value._graphicsConfiguration)
            RdSignal.write<LxEvent>(ctx, buffer, value._events)
            RdSignal.write<LxKeyEvent>(ctx, buffer, value._unprocessedKeyEvents)
            RdCall.write<Unit, Unit>(ctx, buffer, value._requestRepaint)
            // The stored bytes are appended raw, with no length prefix. Whatever reads this stream
            // must know where they end from its own framing.
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
        
        
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // Prints each reactive member by delegating to its own `print` inside an indented block.
        // `unknownId` and `unknownBytes` are not printed.
        printer.println("LxPanel_Unknown (")
        printer.indent {
            print("layoutSource = "); layoutSource.print(printer); println()
            print("minimumSize = "); _minimumSize.print(printer); println()
            print("maximumSize = "); _maximumSize.print(printer); println()
            print("preferredSize = "); _preferredSize.print(printer); println()
            print("inputLocation = "); _inputLocation.print(printer); println()
            print("focusableOnFrontend = "); focusableOnFrontend.print(printer); println()
            print("graphics = "); graphics.print(printer); println()
            print("info = "); info.print(printer); println()
            print("localComponents = "); _localComponents.print(printer); println()
            print("size = "); _size.print(printer); println()
            print("visible = "); _visible.print(printer); println()
            print("position = "); _position.print(printer); println()
            print("cursor = "); _cursor.print(printer); println()
            print("graphicsConfiguration = "); _graphicsConfiguration.print(printer); println()
            print("events = "); _events.print(printer); println()
            print("unprocessedKeyEvents = "); _unprocessedKeyEvents.print(printer); println()
            print("requestRepaint = "); _requestRepaint.print(printer); println()
        }
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): LxPanel_Unknown   {
        // The reactive members and `graphics` get fresh deep copies. `layoutSource`,
        // `focusableOnFrontend`, `info`, `unknownId` and the `unknownBytes` array reference are
        // passed as they are, so the clone shares `info` and the byte array with this instance.
        return LxPanel_Unknown(
            layoutSource,
            _minimumSize.deepClonePolymorphic(),
            _maximumSize.deepClonePolymorphic(),
            _preferredSize.deepClonePolymorphic(),
            _inputLocation.deepClonePolymorphic(),
            focusableOnFrontend,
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
}
