/*
 * Describes a frame that is kept in sync between two sides. It extends LxWindow with two optional
 * properties, title and resizable, and its companion marshaller sends the whole object across the
 * protocol. read and write handle the inherited window fields in one fixed sequence and put title
 * and resizable last, so read takes back, field by field, what write emitted. readUnknownInstance
 * reads the known fields, keeps any trailing bytes and builds LxFrame_Unknown instead. The init
 * blocks register the two new properties as bindable children, and print and deepClone cover both
 * the inherited fields and the added ones.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.readEnum
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.writeEnum
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The primary constructor receives every reactive part already built, so read and deepClone can
 * pass in parts they have deserialized or cloned. All arguments except _title and _resizable go on
 * unchanged to LxWindow.
 */
open class LxFrame protected constructor(
    protected val _title: RdOptionalProperty<String>,
    protected val _resizable: RdOptionalProperty<Boolean>,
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
    _requestRepaint: RdCall<Unit, Unit>
) : LxWindow(
    owner,
    _focusableWindowState,
    layoutSource,
    _minimumSize,
    _maximumSize,
    _preferredSize,
    _inputLocation,
    focusableOnFrontend,
    graphics,
    info,
    _localComponents,
    _size,
    _visible,
    _position,
    _cursor,
    _graphicsConfiguration,
    _events,
    _unprocessedKeyEvents,
    _requestRepaint
) {
    //companion
    
    companion object : IMarshaller<LxFrame>, IAbstractDeclaration<LxFrame> {
        override val _type: KClass<LxFrame> = LxFrame::class
        /**
         * The getter builds a new RdId from the same constant on each access, so the id never
         * varies between calls.
         */
        override val id: RdId get() = RdId(593693585326)
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxFrame  {
            // The id is read first, but withId attaches it to the frame only at the end, once
            // every field has been read.
            val _id = RdId.read(buffer)
            // owner is nullable: readNullable handles the presence marker and calls the
            // polymorphic reader only when a value follows, so a written null comes back as null.
            val owner = buffer.readNullable { ctx.serializers.readPolymorphic(ctx, buffer, LxWindowRef) }
            val _focusableWindowState = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            // layoutSource is a plain enum value, not a property; write emits it with writeEnum at
            // the matching position.
            val layoutSource = buffer.readEnum<LuxLayoutSource>()
            val _minimumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _maximumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _preferredSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            // _inputLocation is a plain RdProperty over a nullable LxRect, unlike the optional
            // properties around it, so it always holds a value and that value may be null.
            val _inputLocation = RdProperty.read(ctx, buffer, __LxRectNullableSerializer)
            val focusableOnFrontend = buffer.readBool()
            val graphics = LxGraphics.read(ctx, buffer)
            // info is read polymorphically, so ctx.serializers picks the concrete subtype of
            // LxAbstractComponentInfo from what the stream carries.
            val info = ctx.serializers.readPolymorphic(ctx, buffer, LxAbstractComponentInfo)
            // Map keys use the LxLocalComponentId marshaller, while values go through
            // AbstractPolymorphic so each entry can be a different LxLocalComponent subtype.
            val _localComponents = RdMap.read(ctx, buffer, LxLocalComponentId, AbstractPolymorphic(LxLocalComponent))
            val _size = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _visible = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            val _position = RdOptionalProperty.read(ctx, buffer, LxPoint)
            val _cursor = RdOptionalProperty.read(ctx, buffer, AbstractPolymorphic(LxCursor))
            val _graphicsConfiguration = RdOptionalProperty.read(ctx, buffer, RemoteGraphicsConfigurationModel)
            val _events = RdSignal.read(ctx, buffer, AbstractPolymorphic(LxEvent))
            val _unprocessedKeyEvents = RdSignal.read(ctx, buffer, LxKeyEvent)
            // _requestRepaint is a call whose request and response both use the Void marshaller,
            // matching its Unit, Unit type.
            val _requestRepaint = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            // title and resizable come after all inherited fields, and write emits them in the
            // same final position. If the two methods fall out of step, this field and every one
            // after it would be read with the wrong marshaller.
            val _title = RdOptionalProperty.read(ctx, buffer, __StringSerializer)
            val _resizable = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            // The argument order here follows the constructor signature, not the stream order,
            // which is why _title and _resizable come first.
            return LxFrame(_title, _resizable, owner, _focusableWindowState, layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint).withId(_id)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxFrame)  {
            // write mirrors read step by step, with the same fields, the same order and the same
            // marshallers. Any reordering here must be matched in read.
            value.rdid.write(buffer)
            // writeNullable writes the presence marker itself and runs the lambda only for a
            // non-null owner.
            buffer.writeNullable(value.owner) { v -> ctx.serializers.writePolymorphic(ctx, buffer, v) }
            RdOptionalProperty.write(ctx, buffer, value._focusableWindowState)
            buffer.writeEnum(value.layoutSource)
            RdOptionalProperty.write(ctx, buffer, value._minimumSize)
            RdOptionalProperty.write(ctx, buffer, value._maximumSize)
            RdOptionalProperty.write(ctx, buffer, value._preferredSize)
            RdProperty.write(ctx, buffer, value._inputLocation)
            // focusableOnFrontend is a plain Boolean, so only its current value is written.
            buffer.writeBool(value.focusableOnFrontend)
            LxGraphics.write(ctx, buffer, value.graphics)
            // info is written polymorphically so the reader can recover its concrete subtype.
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
            RdOptionalProperty.write(ctx, buffer, value._title)
            // _resizable is the last field written, just as it is the last one read before
            // construction.
            RdOptionalProperty.write(ctx, buffer, value._resizable)
        }
        
        /**
         * Called with an unknownId and the object's total size in bytes. It rebuilds the known
         * part of the frame and keeps whatever bytes of the object remain after the known fields.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxFrame  {
            // The start position is captured before the id is read, because size spans the whole
            // object including the id.
            val objectStartPosition = buffer.position
            val _id = RdId.read(buffer)
            val _title = RdOptionalProperty.read(ctx, buffer, __StringSerializer)
            val _resizable = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            val owner = buffer.readNullable { ctx.serializers.readPolymorphic(ctx, buffer, LxWindowRef) }
            val _focusableWindowState = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            val layoutSource = buffer.readEnum<LuxLayoutSource>()
            val _minimumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _maximumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _preferredSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _inputLocation = RdProperty.read(ctx, buffer, __LxRectNullableSerializer)
            val focusableOnFrontend = buffer.readBool()
            val graphics = LxGraphics.read(ctx, buffer)
            val info = ctx.serializers.readPolymorphic(ctx, buffer, LxAbstractComponentInfo)
            val _localComponents = RdMap.read(ctx, buffer, LxLocalComponentId, AbstractPolymorphic(LxLocalComponent))
            val _size = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _visible = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            val _position = RdOptionalProperty.read(ctx, buffer, LxPoint)
            val _cursor = RdOptionalProperty.read(ctx, buffer, AbstractPolymorphic(LxCursor))
            val _graphicsConfiguration = RdOptionalProperty.read(ctx, buffer, RemoteGraphicsConfigurationModel)
            val _events = RdSignal.read(ctx, buffer, AbstractPolymorphic(LxEvent))
            val _unprocessedKeyEvents = RdSignal.read(ctx, buffer, LxKeyEvent)
            val _requestRepaint = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            // The leftover length is the object's end minus the current position. For example, a
            // start of 100, a size of 60 and a position of 140 after the known fields give a
            // 20-byte array. If the known fields consumed the whole object the array is empty, and
            // a negative length makes the ByteArray constructor throw.
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            // Reading the leftover bytes raw keeps them as they are and leaves the buffer exactly
            // at the object's end, ready for whatever follows.
            buffer.readByteArrayRaw(unknownBytes)
            // LxFrame_Unknown receives the same known parts plus unknownId and the leftover bytes;
            // the id read above is attached with withId as in read.
            return LxFrame_Unknown(_title, _resizable, owner, _focusableWindowState, layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint, unknownId, unknownBytes).withId(_id)
        }
        
        
        /**
         * Shared by read, readUnknownInstance and the secondary constructor, so all three use the
         * same String marshaller for _title.
         */
        private val __StringSerializer = FrameworkMarshallers.String
        
        /**
         * Wrapping LxRect with nullable() lets _inputLocation carry null. The same instance serves
         * read, readUnknownInstance and the secondary constructor.
         */
        @Suppress("UNCHECKED_CAST")
        private val __LxRectNullableSerializer = LxRect.nullable()
    }
    //fields
    val title: IOptProperty<String>
        get() = _title
    /**
     * title and resizable expose the backing properties only through the IOptProperty interface,
     * while the RdOptionalProperty instances themselves stay protected for subclasses and the
     * marshaller.
     */
    val resizable: IOptProperty<Boolean>
        get() = _resizable
    //initializer
    init {
        // The first init block runs before the second, so optimizeNested is already set on both
        // properties when they are registered below.
        _title.optimizeNested = true
        _resizable.optimizeNested = true
    }
    
    init {
        // Adds the two new properties to the inherited bindableChildren list under the names title
        // and resizable.
        bindableChildren.add("title" to _title)
        bindableChildren.add("resizable" to _resizable)
    }
    //secondary constructor
    constructor(
        owner: LxWindowRef?,
        layoutSource: LuxLayoutSource,
        focusableOnFrontend: Boolean,
        info: LxAbstractComponentInfo
    ) : this(
        RdOptionalProperty(__StringSerializer),
        RdOptionalProperty(FrameworkMarshallers.Bool),
        owner,
        RdOptionalProperty(FrameworkMarshallers.Bool),
        layoutSource,
        RdOptionalProperty(LxSize),
        RdOptionalProperty(LxSize),
        RdOptionalProperty(LxSize),
        RdProperty<LxRect?>(null, __LxRectNullableSerializer),
        focusableOnFrontend,
        LxGraphics(),
        info,
        RdMap<LxLocalComponentId, LxLocalComponent>(LxLocalComponentId, AbstractPolymorphic(LxLocalComponent)),
        RdOptionalProperty(LxSize),
        RdOptionalProperty(FrameworkMarshallers.Bool),
        RdOptionalProperty(LxPoint),
        RdOptionalProperty(AbstractPolymorphic(LxCursor)),
        RdOptionalProperty(RemoteGraphicsConfigurationModel),
        RdSignal(AbstractPolymorphic(LxEvent)),
        RdSignal(LxKeyEvent),
        RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void)
    )
    
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // The output starts with title and resizable and then lists the inherited fields, one per
        // indented line. This differs from the serialization order, where these two come last.
        printer.println("LxFrame (")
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
        // The closing parenthesis is printed without a newline, leaving line breaks to the caller.
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): LxFrame   {
        // Each reactive part is cloned with deepClonePolymorphic, so the copy gets its own
        // properties, map, signals and call. owner and info are passed as the same references, and
        // layoutSource and focusableOnFrontend are carried over as plain values.
        return LxFrame(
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
            _requestRepaint.deepClonePolymorphic()
        )
    }
}
