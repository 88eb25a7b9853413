/*
 * Models an LxWindow variant that is known only by an RdId and an opaque byte array, alongside
 * every reactive member that LxWindow declares. The companion marshaller can only write: it emits
 * the entity id, then each inherited member in a fixed sequence, then the opaque bytes, while its
 * read throws. The private secondary constructor builds fresh, empty properties, signals, map and
 * call for everything except owner, layout source, focus flag, info, id and bytes. print lists the
 * inherited members, and deepClone copies the reactive members while passing the plain values and
 * the byte array through unchanged.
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
import com.jetbrains.rd.framework.writeEnum
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Every reactive member goes straight to the LxWindow constructor. Only unknownId and unknownBytes
 * are stored here, and the array is held by reference.
 */
class LxWindow_Unknown internal constructor(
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
) : LxWindow(owner, _focusableWindowState, layoutSource, _minimumSize, _maximumSize, _preferredSize, _inputLocation, focusableOnFrontend, graphics, info, _localComponents, _size, _visible, _position, _cursor, _graphicsConfiguration, _events, _unprocessedKeyEvents, _requestRepaint), IUnknownInstance {
  /**
   * Pairs this class with the fixed id below. Only the write direction of this marshaller produces
   * a result.
   */
  companion object : IMarshaller<LxWindow_Unknown> {
    override val _type: KClass<LxWindow_Unknown> = LxWindow_Unknown::class
    /**
     * This is a getter, so each access builds a new RdId from the same constant.
     */
    override val id: RdId get() = RdId(1070893778958600634L)
    
    /**
     * Serializer for an LxRect that may be null. The secondary constructor uses it when it creates
     * _inputLocation with an initial value of null.
     */
    private val __LxRectNullableSerializer = LxRect.nullable()
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxWindow_Unknown {
      // Instances come only from the constructors, so any call here fails with NotImplementedError
      // instead of returning a value.
      throw NotImplementedError("Unknown instances should not be read via serializer")
    }
    
    /**
     * Fields are written in exactly this sequence. Moving, adding or dropping a line shifts every
     * later field for whatever reads the buffer.
     */
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxWindow_Unknown) {
      // The entity id goes first, ahead of all data fields.
      value.rdid.write(buffer)
      // For a null owner, only the nullable flag is written. Otherwise the owner follows through
      // the polymorphic serializers.
      buffer.writeNullable(value.owner) { ctx.serializers.writePolymorphic(ctx, buffer, it) }
      RdOptionalProperty.write(ctx, buffer, value._focusableWindowState)
      // layoutSource is an enum, so it is written with writeEnum rather than a marshaller.
      buffer.writeEnum(value.layoutSource)
      RdOptionalProperty.write(ctx, buffer, value._minimumSize)
      RdOptionalProperty.write(ctx, buffer, value._maximumSize)
      RdOptionalProperty.write(ctx, buffer, value._preferredSize)
      RdProperty.write(ctx, buffer, value._inputLocation)
      buffer.writeBool(value.focusableOnFrontend)
      LxGraphics.write(ctx, buffer, value.graphics)
      // info is abstract, so it goes through the polymorphic path rather than through a fixed
      // marshaller.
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
      // The opaque bytes come last, after every known field.
      buffer.writeByteArrayRaw(value.unknownBytes)
    }
    
  }
  //secondary constructor
  private constructor(
    owner: LxWindowRef?,
    layoutSource: LuxLayoutSource,
    focusableOnFrontend: Boolean,
    info: LxAbstractComponentInfo,
    unknownId: RdId,
    unknownBytes: ByteArray
  ) : this(
      owner,
      RdOptionalProperty(FrameworkMarshallers.Bool),
      layoutSource,
      RdOptionalProperty(LxSize),
      RdOptionalProperty(LxSize),
      RdOptionalProperty(LxSize),
      RdProperty(null, __LxRectNullableSerializer),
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
  
  //pretty print
  override fun print(printer: PrettyPrinter)  {
    // Only the inherited members are printed here. unknownId and unknownBytes never appear in this
    // output.
    printer.println("LxWindow_Unknown (")
    run {
      printer.indent {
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
    }
    // Closes the parenthesis opened at the top, with no line break after it.
    printer.print(")")
  }
  //deepClone
  override fun deepClone(): LxWindow_Unknown   {
    // Reactive members get deep copies. owner, layoutSource, focusableOnFrontend, info, unknownId
    // and the same unknownBytes array are reused, so the clone and the source share that array.
    return LxWindow_Unknown(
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
      unknownId,
      unknownBytes
    )
  }
}
