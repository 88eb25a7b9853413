/*
 * Declares the rd entities of a remote component and how an instance of an unknown subtype is
 * read. The constructor receives the graphics, the info and each reactive child already built. The
 * init blocks mark four properties optimizeNested and register the children as named bindable
 * children. Public getters expose the protected fields through reactive interfaces, and each
 * subtype must supply deepClone.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.ISignal

/**
 * A Swing component of the backend shown on the frontend: its drawing surface, description, local
 * components, geometry, cursor, screen, the events the frontend sends to it and its repaint request.
 * A subtype this side does not know is read as [LxAbstractComponent_Unknown].
 */
abstract class LxAbstractComponent(
    val graphics: LxGraphics,
    val info: LxAbstractComponentInfo,
    protected val _localComponents: RdMap<LxLocalComponentId, LxLocalComponent>,
    protected val _size: RdOptionalProperty<LxSize>,
    protected val _visible: RdOptionalProperty<Boolean>,
    protected val _position: RdOptionalProperty<LxPoint>,
    protected val _cursor: RdOptionalProperty<LxCursor>,
    protected val _graphicsConfiguration: RdOptionalProperty<RemoteGraphicsConfigurationModel>,
    protected val _events: RdSignal<LxEvent>,
    protected val _unprocessedKeyEvents: RdSignal<LxKeyEvent>,
    protected val _requestRepaint: RdCall<Unit, Unit>
) : RdBindableBase() {
    companion object : IAbstractDeclaration<LxAbstractComponent> {
        /**
         * Reads the entity id first, then the graphics, then the info by its runtime type. Each
         * reactive child follows in constructor order with its value marshaller, and the map,
         * cursor and events take polymorphic values.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxAbstractComponent {
            val objectStartPosition = buffer.position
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
            // Whatever the unknown subtype wrote after the shared fields is kept as raw bytes.
            // With start 200, size 500 and position 430, 270 bytes are copied.
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            // withId gives the result the id that was read first, so it keeps the identity it had
            // on the other side.
            return LxAbstractComponent_Unknown(graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint, unknownId, unknownBytes).withId(_id)
        }
    }

    val localComponents: IMutableViewableMap<LxLocalComponentId, LxLocalComponent> get() = _localComponents
    val size: IOptProperty<LxSize> get() = _size
    val visible: IOptProperty<Boolean> get() = _visible
    val position: IOptProperty<LxPoint> get() = _position
    val cursor: IOptProperty<LxCursor> get() = _cursor
    val graphicsConfiguration: IOptProperty<RemoteGraphicsConfigurationModel> get() = _graphicsConfiguration
    val events: ISignal<LxEvent> get() = _events
    val unprocessedKeyEvents: ISignal<LxKeyEvent> get() = _unprocessedKeyEvents
    /**
     * requestRepaint is exposed as the RdCall itself, with no narrower interface.
     */
    val requestRepaint: RdCall<Unit, Unit> get() = _requestRepaint

    init {
        // Set on size, visible, position and graphics configuration but not on cursor, whose
        // values are read polymorphically.
        _size.optimizeNested = true
        _visible.optimizeNested = true
        _position.optimizeNested = true
        _graphicsConfiguration.optimizeNested = true
    }

    init {
        // Each child is registered under the name of its public property.
        bindableChildren.add("graphics" to graphics)
        bindableChildren.add("localComponents" to _localComponents)
        bindableChildren.add("size" to _size)
        bindableChildren.add("visible" to _visible)
        bindableChildren.add("position" to _position)
        bindableChildren.add("cursor" to _cursor)
        bindableChildren.add("graphicsConfiguration" to _graphicsConfiguration)
        bindableChildren.add("events" to _events)
        bindableChildren.add("unprocessedKeyEvents" to _unprocessedKeyEvents)
        bindableChildren.add("requestRepaint" to _requestRepaint)
    }

    /**
     * Declared abstract again so that each subtype must return its own deep copy, typed as
     * LxAbstractComponent.
     */
    abstract override fun deepClone(): LxAbstractComponent
}
