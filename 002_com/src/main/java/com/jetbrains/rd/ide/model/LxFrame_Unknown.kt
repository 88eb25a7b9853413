/*
 * Models a frame that, besides every LxFrame member, holds an RdId and a byte array that this code
 * never interprets. The companion marshaller only writes. It emits the frame's rdid, then each
 * base member in a fixed order, then the stored bytes. Its read refuses to build instances, so
 * objects come only from the constructors. deepClone and print work over the same base members,
 * and print leaves out the id and the bytes.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.writeEnum
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The primary constructor takes every LxFrame member already built and passes them unchanged to
 * the base class. unknownId satisfies IUnknownInstance, and unknownBytes is the tail that write
 * appends after all known members.
 */
class LxFrame_Unknown internal constructor(
    _title: RdOptionalProperty<String>,
    _resizable: RdOptionalProperty<Boolean>,
    owner: LxWindowRef?,
    _focusableWindowState: RdOptionalProperty<Boolean>,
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
) : LxFrame(_title, _resizable, owner, _focusableWindowState, layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint), IUnknownInstance {
    /**
     * Because the companion itself implements IMarshaller, the class name can be passed wherever a
     * serializer for LxFrame_Unknown is expected.
     */
    companion object : IMarshaller<LxFrame_Unknown> {
        override val _type: KClass<LxFrame_Unknown> = LxFrame_Unknown::class
        
        /**
         * The getter builds a new RdId from the same constant on each access, so callers always
         * see an equal id.
         */
        override val id: RdId
            get() = RdId(-7186909875810104167)
        
        @Suppress("UNUSED_VARIABLE")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxFrame_Unknown  {
            // A buffer holding this layout cannot be turned back into an object here, because this
            // read throws NotImplementedError.
            throw NotImplementedError("Unknown instances should not be read via serializer")
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxFrame_Unknown)  {
            // The frame's own rdid is written before any member, so a reader of this layout must
            // take the id before the title.
            value.rdid.write(buffer)
            RdOptionalProperty.write(ctx, buffer, value._title)
            RdOptionalProperty.write(ctx, buffer, value._resizable)
            // owner is nullable, so writeNullable wraps it and hands a non-null owner to
            // writePolymorphic.
            buffer.writeNullable(value.owner) { ctx.serializers.writePolymorphic(ctx, buffer, it) }
            RdOptionalProperty.write(ctx, buffer, value._focusableWindowState)
            buffer.writeEnum(value.layoutSource)
            RdOptionalProperty.write(ctx, buffer, value._minimumSize)
            RdOptionalProperty.write(ctx, buffer, value._maximumSize)
            RdOptionalProperty.write(ctx, buffer, value._preferredSize)
            // inputLocation is a plain RdProperty rather than an optional one, because null is
            // itself a valid LxRect? value for it.
            RdProperty.write(ctx, buffer, value._inputLocation)
            buffer.writeBool(value.focusableOnFrontend)
            LxGraphics.write(ctx, buffer, value.graphics)
            // info has an abstract declared type, so it goes through writePolymorphic, while
            // graphics on the line above is written directly by LxGraphics.
            ctx.serializers.writePolymorphic(ctx, buffer, value.info)
            // The order of these calls is the wire layout, so moving or dropping one breaks any
            // reader that expects the same layout.
            RdMap.write(ctx, buffer, value._localComponents)
            RdOptionalProperty.write(ctx, buffer, value._size)
            RdOptionalProperty.write(ctx, buffer, value._visible)
            RdOptionalProperty.write(ctx, buffer, value._position)
            RdOptionalProperty.write(ctx, buffer, value._cursor)
            RdOptionalProperty.write(ctx, buffer, value._graphicsConfiguration)
            RdSignal.write(ctx, buffer, value._events)
            RdSignal.write(ctx, buffer, value._unprocessedKeyEvents)
            RdCall.write(ctx, buffer, value._requestRepaint)
            // unknownBytes is written last, after every known member, through writeByteArrayRaw.
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
        
        /**
         * Cached serializers that the private constructor uses to create the title property and
         * the nullable inputLocation property.
         */
        private val __StringSerializer: UniversalMarshaller<String> = FrameworkMarshallers.String
        /**
         * nullable() wraps the LxRect serializer so that inputLocation can hold and transfer null.
         */
        private val __LxRectNullableSerializer: ISerializer<LxRect?> = LxRect.nullable()
    }
    //constructor
    /**
     * # Parameters
     * @property owner @exclude
     */
    private constructor(owner: LxWindowRef?, layoutSource: LuxLayoutSource, focusableOnFrontend: Boolean, info: LxAbstractComponentInfo, unknownId: RdId, unknownBytes: ByteArray) : this(
        RdOptionalProperty<String>(__StringSerializer),
        RdOptionalProperty<Boolean>(FrameworkMarshallers.Bool),
        owner,
        RdOptionalProperty<Boolean>(FrameworkMarshallers.Bool),
        layoutSource,
        RdOptionalProperty<LxSize>(LxSize),
        RdOptionalProperty<LxSize>(LxSize),
        RdOptionalProperty<LxSize>(LxSize),
        RdProperty<LxRect?>(null, __LxRectNullableSerializer),
        focusableOnFrontend,
        LxGraphics(),
        info,
        RdMap<LxLocalComponentId, LxLocalComponent>(LxLocalComponentId, AbstractPolymorphic(LxLocalComponent)),
        RdOptionalProperty<LxSize>(LxSize),
        RdOptionalProperty<Boolean>(FrameworkMarshallers.Bool),
        RdOptionalProperty<LxPoint>(LxPoint),
        RdOptionalProperty<LxCursor>(AbstractPolymorphic(LxCursor)),
        RdOptionalProperty<RemoteGraphicsConfigurationModel>(RemoteGraphicsConfigurationModel),
        RdSignal<LxEvent>(AbstractPolymorphic(LxEvent)),
        RdSignal<LxKeyEvent>(LxKeyEvent),
        RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
        unknownId, unknownBytes
        )
    
    //deepClone
    override fun deepClone(): LxFrame_Unknown   {
        // Each reactive member is deep-cloned, so the copy gets its own property, map, signal and
        // call objects. owner, info, layoutSource, focusableOnFrontend and unknownId are passed
        // through as they are, and the copy shares the very same unknownBytes array rather than a
        // copy of it.
        return LxFrame_Unknown(
            _title.deepClonePolymorphic(),
            _resizable.deepClonePolymorphic(),
            owner,
            _focusableWindowState.deepClonePolymorphic(),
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
            unknownId, unknownBytes
        )
    }
    //print
    override fun print(printer: PrettyPrinter)  {
        // The output opens with the class name and "(" on a line of its own.
        printer.println("LxFrame_Unknown (")
        // Inside the indent block, each member prints as "name = value" on its own line, in the
        // same order that write uses.
        printer.indent {
            print("title = "); _title.print(printer); println()
            print("resizable = "); _resizable.print(printer); println()
            print("owner = "); owner.print(printer); println()
            print("focusableWindowState = "); _focusableWindowState.print(printer); println()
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
        // The closing ")" is printed without a trailing newline, so a caller can continue on the
        // same line.
        printer.print(")")
    }
}
