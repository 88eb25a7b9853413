/*
 * Models a window panel for the rd protocol by adding an optional owner reference and a reactive
 * focusable-window-state flag to the members inherited from LxPanel. The companion object is the
 * marshaller. write emits the object's id, then the panel members in a fixed order, then the owner
 * and the focusable state, and read consumes the same sequence to rebuild the instance and
 * reattach the id. readUnknownInstance rebuilds an LxWindow_Unknown for type ids this side does
 * not know, keeping whatever bytes it did not parse. The init blocks prepare the focusable
 * property and register it for binding, while print and deepClone walk every field.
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
 * Window panel with an optional owner window and a focusable-window-state property.
 * Instances of unknown subclasses are read as [LxWindow_Unknown].
 */
open class LxWindow protected constructor(
    val owner: LxWindowRef?,
    protected val _focusableWindowState: RdOptionalProperty<Boolean>,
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
) : LxPanel(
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
)
{
    //companion
    
    companion object : IMarshaller<LxWindow>, IAbstractDeclaration<LxWindow> {
        /**
         * Runtime class reported through IAbstractDeclaration, so the serializer registry can
         * associate this declaration with LxWindow values.
         */
        override val _type: KClass<LxWindow> = LxWindow::class
        /**
         * Fixed type id written ahead of polymorphic values, so the reading side can pick this
         * marshaller; it is a getter, so a new RdId wrapper is built on each access.
         */
        override val id: RdId get() = RdId(18404979908047L)
        
        /**
         * Suppresses unchecked-cast warnings for the generic property and signal reads below.
         */
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxWindow  {
            // The object's own rd id comes first on the wire, matching value.rdid.write in write,
            // and is attached to the result with withId at the end.
            val _id = RdId.read(buffer)
            val layoutSource = buffer.readEnum<LuxLayoutSource>()
            val _minimumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _maximumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _preferredSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            // inputLocation is an RdProperty rather than an optional one, so its value may be null
            // and is decoded through the shared nullable LxRect serializer.
            val _inputLocation = RdProperty.read(ctx, buffer, __LxRectNullableSerializer)
            val focusableOnFrontend = buffer.readBool()
            val graphics = LxGraphics.read(ctx, buffer)
            // info is read polymorphically, so any registered subtype of LxAbstractComponentInfo
            // can arrive here.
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
            // A boolean flag precedes the owner: false yields null without reading further, and
            // true is followed by a polymorphic LxWindowRef. This pairs with writeNullable in
            // write.
            val owner = if (buffer.readBoolean()) ctx.serializers.readPolymorphic(ctx, buffer, LxWindowRef) else null
            val _focusableWindowState = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            // withId stamps the decoded id onto the new instance, so both ends refer to the same
            // entity.
            return LxWindow(owner, _focusableWindowState, layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint).withId(_id)
        }
        
        /**
         * Every field written here must be read back by read in exactly this order. Inserting,
         * removing or reordering a line changes the wire format for both sides.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxWindow)  {
            value.rdid.write(buffer)
            buffer.writeEnum(value.layoutSource)
            RdOptionalProperty.write(ctx, buffer, value._minimumSize)
            RdOptionalProperty.write(ctx, buffer, value._maximumSize)
            RdOptionalProperty.write(ctx, buffer, value._preferredSize)
            RdProperty.write(ctx, buffer, value._inputLocation)
            buffer.writeBool(value.focusableOnFrontend)
            LxGraphics.write(ctx, buffer, value.graphics)
            // Written polymorphically, so the concrete info type's id travels with it and read can
            // dispatch on it.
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
            // writeNullable emits the presence flag and calls the lambda only for a non-null
            // owner.
            buffer.writeNullable(value.owner) { ctx.serializers.writePolymorphic(ctx, buffer, it) }
            RdOptionalProperty.write(ctx, buffer, value._focusableWindowState)
        }
        
        /**
         * Suppresses unchecked-cast warnings for the generic reads in readUnknownInstance.
         */
        @Suppress("UNCHECKED_CAST")
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxWindow  {
            // Start offset of the object, recorded before any field is read, so the count of
            // unparsed bytes can be computed from the declared size.
            val objectStartPosition = buffer.position
            val _id = RdId.read(buffer)
            val owner = if (buffer.readBoolean()) ctx.serializers.readPolymorphic(ctx, buffer, LxWindowRef) else null
            // The focusable state is decoded with the same Bool marshaller that read uses.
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
            // the rest of the object, up to the declared size, is kept as raw bytes
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            // The unknown type id and the leftover bytes travel with the LxWindow_Unknown instance
            // along with every decoded field.
            return LxWindow_Unknown(owner, _focusableWindowState, layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint, unknownId, unknownBytes).withId(_id)
        }
        
        
        /**
         * Single nullable LxRect marshaller, shared by read, readUnknownInstance and the secondary
         * constructor's inputLocation property.
         */
        private val __LxRectNullableSerializer =  LxRect.nullable()
        
    }
    /**
     * Public read-only view of the focusable state; callers observe or read it through
     * IOptProperty, while the concrete RdOptionalProperty stays protected.
     */
    val focusableWindowState: IOptProperty<Boolean> get() = _focusableWindowState
    
    //initializer
    init {
        // Set in an initializer, so it already applies when any constructor, read or deepClone
        // returns the instance.
        _focusableWindowState.optimizeNested = true
    }
    
    init {
        // Registers the property under the key focusableWindowState, so it is bound together with
        // the window's inherited children. Without this line, the property would not take part in
        // the window's binding.
        bindableChildren.add("focusableWindowState" to _focusableWindowState)
    }
    
    //secondary constructor
    constructor(
        owner: LxWindowRef?,
        layoutSource: LuxLayoutSource,
        focusableOnFrontend: Boolean,
        info: LxAbstractComponentInfo
    ) : this(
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
        RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void)
    )
    
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // print lists owner and focusableWindowState first and the inherited members after them.
        // This order is for display only and is separate from the wire order.
        printer.println("LxWindow (")
        printer.indent {
            // owner may be null; the print extension is called on the nullable value as it stands.
            print("owner = "); owner.print(printer); println()
            print("focusableWindowState = "); _focusableWindowState.print(printer); println()
            print("layoutSource = "); layoutSource.print(printer); println()
            print("minimumSize = "); _minimumSize.print(printer); println()
            print("maximumSize = "); _maximumSize.print(printer); println()
            print("preferredSize = "); _preferredSize.print(printer); println()
            print("inputLocation = "); _inputLocation.print(printer); println()
            // focusableOnFrontend and layoutSource are plain values, so their current value is
            // printed rather than a reactive property's state.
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
        // The closing parenthesis is printed without a newline, so an enclosing printer can
        // continue on the same line.
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): LxWindow   {
        // The clone is built through the primary constructor without withId, so it does not carry
        // the original's rd id. The owner and info references are passed through as they are,
        // while each reactive property, signal, call and the graphics object gets its own
        // deepClonePolymorphic copy.
        return LxWindow(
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
