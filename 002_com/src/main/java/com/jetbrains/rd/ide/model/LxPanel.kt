/*
 * Describes a panel as a reactive model object that can be sent over the rd protocol. It adds a
 * layout source, minimum, maximum and preferred sizes, a nullable input rectangle and a frontend
 * focus flag to the fields of LxAbstractComponent. The companion object turns a panel into bytes
 * and back: first the id, then the inherited fields, then the panel's own fields. When a subtype
 * is not known on the reading side, readUnknownInstance keeps that subtype's extra bytes in an
 * LxPanel_Unknown. The init blocks prepare and register the four reactive properties, and print
 * and deepClone cover every field.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.readEnum
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.writeEnum
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The primary constructor is protected, so other code gets a panel from the public secondary
 * constructor, from the companion's read, or by subclassing as LxPanel_Unknown does. The eleven
 * parameters after focusableOnFrontend are passed unchanged to LxAbstractComponent.
 */
open class LxPanel protected constructor(
    val layoutSource: LuxLayoutSource,
    protected val _minimumSize: RdOptionalProperty<LxSize>,
    protected val _maximumSize: RdOptionalProperty<LxSize>,
    protected val _preferredSize: RdOptionalProperty<LxSize>,
    protected val _inputLocation: RdProperty<LxRect?>,
    val focusableOnFrontend: Boolean,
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
) : LxAbstractComponent(graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint) {
    /**
     * Serves as both the marshaller and the abstract declaration for LxPanel, so polymorphic reads
     * can find this type through its id and build instances here.
     */
    companion object : IMarshaller<LxPanel>, IAbstractDeclaration<LxPanel> {
        override val _type: KClass<LxPanel> = LxPanel::class
        /**
         * A fixed type id that the declaration reports for LxPanel. The number is used only as an
         * identifier and is not computed here.
         */
        override val id: RdId get() = RdId(593702326341)

        /**
         * One shared nullable serializer for inputLocation. read, readUnknownInstance and the
         * secondary constructor all use it, so the property is encoded the same way whichever path
         * creates it.
         */
        private val __LxRectNullableSerializer: ISerializer<LxRect?> = LxRect.nullable()

        /**
         * Reads fields in exactly the order write emits them. Any change to one method must be
         * made in the other, or every later field will be decoded from the wrong bytes.
         */
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxPanel {
            // The id comes first because write puts value.rdid first. It is attached to the new
            // instance at the end through withId.
            val _id = RdId.read(buffer)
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
            // The panel's own fields start here, after all inherited component fields, matching
            // the second half of write.
            val layoutSource = buffer.readEnum<LuxLayoutSource>()
            val _minimumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _maximumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _preferredSize = RdOptionalProperty.read(ctx, buffer, LxSize)
            val _inputLocation = RdProperty.read(ctx, buffer, __LxRectNullableSerializer)
            val focusableOnFrontend = buffer.readBool()
            // The positional arguments follow the primary constructor's order, not the read order,
            // so each local value is passed into its matching parameter slot.
            return LxPanel(layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint).withId(_id)
        }

        @Suppress("UNCHECKED_CAST")
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxPanel {
            // Recorded before anything is read, so the leftover byte count can be worked out from
            // where the object started.
            val objectStartPosition = buffer.position
            val _id = RdId.read(buffer)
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
            // the rest of the object belongs to the unknown subtype and is kept as raw bytes
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            // unknownId and the raw bytes travel with the instance, so the subtype's data is kept
            // alongside the known fields.
            return LxPanel_Unknown(layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint, unknownId, unknownBytes).withId(_id)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxPanel) {
            // The id goes first so that read can pick it up before any field data.
            value.rdid.write(buffer)
            LxGraphics.write(ctx, buffer, value.graphics)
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
            // From here on, only LxPanel's own fields are written, in the same order read expects
            // after the inherited ones.
            buffer.writeEnum(value.layoutSource)
            RdOptionalProperty.write(ctx, buffer, value._minimumSize)
            RdOptionalProperty.write(ctx, buffer, value._maximumSize)
            RdOptionalProperty.write(ctx, buffer, value._preferredSize)
            RdProperty.write(ctx, buffer, value._inputLocation)
            buffer.writeBool(value.focusableOnFrontend)
        }

    }

    /**
     * These getters expose the protected backing properties through the reactive interface types,
     * so callers can observe and set values without reaching the RdOptionalProperty or RdProperty
     * objects.
     */
    val minimumSize: IOptProperty<LxSize> get() = _minimumSize
    val maximumSize: IOptProperty<LxSize> get() = _maximumSize
    val preferredSize: IOptProperty<LxSize> get() = _preferredSize
    val inputLocation: IProperty<LxRect?> get() = _inputLocation

    //initializer
    init {
        // Set in an init block, so the flag holds whether the panel came from the secondary
        // constructor, from read or from deepClone. This block runs before the bindableChildren
        // registrations below.
        _minimumSize.optimizeNested = true
        _maximumSize.optimizeNested = true
        _preferredSize.optimizeNested = true
        _inputLocation.optimizeNested = true
    }

    init {
        // Registers only the four properties that LxPanel declares, under the same names that
        // print uses. The inherited properties are passed to the superclass constructor instead.
        bindableChildren.add("minimumSize" to _minimumSize)
        bindableChildren.add("maximumSize" to _maximumSize)
        bindableChildren.add("preferredSize" to _preferredSize)
        bindableChildren.add("inputLocation" to _inputLocation)
    }


    //secondary constructor
    constructor(
        layoutSource: LuxLayoutSource,
        focusableOnFrontend: Boolean,
        info: LxAbstractComponentInfo
    ) : this(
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
    override fun print(printer: PrettyPrinter) {
        // Prints the panel's own fields first and the inherited ones after. This is not the wire
        // order, so the output cannot be used to work out the byte layout.
        printer.println("LxPanel (")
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
    override fun deepClone(): LxPanel {
        // The reactive members are copied with deepClonePolymorphic. layoutSource,
        // focusableOnFrontend and info are passed as they are. No id is copied, because the clone
        // is built through the primary constructor without withId.
        return LxPanel(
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
