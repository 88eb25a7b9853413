/*
 * Describes a dialog window that is exchanged between two sides of an rd protocol connection.
 * LxDialog adds two fixed flags, modality and undecorated, to everything LxFrame carries. The
 * companion marshaller writes a dialog as its RdId followed by every field in a fixed order, and
 * reads it back in the same order. The frame's fields come first and the two dialog flags come
 * last. The read and write methods must keep that order identical, and print and deepClone must
 * list the same fields as the constructor.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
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
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The private constructor takes every reactive member ready-made, so read() and deepClone() can
 * pass in deserialized or cloned instances. Everything except modality and undecorated is
 * forwarded unchanged to LxFrame.
 */
class LxDialog private constructor(
  val modality: Boolean,
  val undecorated: Boolean,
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
  _localComponents: RdMap<LxLocalComponentId,LxLocalComponent>,
  _size: RdOptionalProperty<LxSize>,
  _visible: RdOptionalProperty<Boolean>,
  _position: RdOptionalProperty<LxPoint>,
  _cursor: RdOptionalProperty<LxCursor>,
  _graphicsConfiguration: RdOptionalProperty<RemoteGraphicsConfigurationModel>,
  _events: RdSignal<LxEvent>,
  _unprocessedKeyEvents: RdSignal<LxKeyEvent>,
  _requestRepaint: RdCall<Unit,Unit>
) : LxFrame(
  _title,
  _resizable,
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
  // Creates a dialog whose reactive members start out fresh and unbound
  constructor(
    modality: Boolean,
    undecorated: Boolean,
    owner: LxWindowRef?,
    layoutSource: LuxLayoutSource,
    focusableOnFrontend: Boolean,
    info: LxAbstractComponentInfo
  ) : this(
    modality,
    undecorated,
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
    RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void)
  )

  /**
   * Serializes and deserializes whole dialogs, including their reactive members, through the rd
   * framework's IMarshaller contract.
   */
  companion object : IMarshaller<LxDialog> {
    // Cached here so the public constructor and read() use one marshaller instance for the title
    // property.
    private val __StringSerializer = FrameworkMarshallers.String
    // Wraps LxRect's marshaller so it also accepts null. inputLocation needs this because its
    // initial value is null, while the optional properties simply start with no value.
    private val __LxRectNullableSerializer = LxRect.nullable()
    
    
    override val _type: KClass<LxDialog> = LxDialog::class
    // A constant identifier for this marshalled type. A new RdId object is built on each access,
    // but it always has the same value.
    override val id: RdId get() = RdId(18404435574567)
  
    // The reads must consume the buffer in exactly the order write() produced it. Reordering or
    // skipping any step would misalign every later field.
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxDialog  {
      // The instance's RdId is written first, so it is read first and only reattached by withId
      // once construction is complete.
      val _id = RdId.read(buffer)
      val _title = RdOptionalProperty.read(ctx, buffer, __StringSerializer)
      val _resizable = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
      // A presence marker comes before owner, and only a present owner is read polymorphically as
      // some LxWindowRef subtype.
      val owner = buffer.readNullable { ctx.serializers.readPolymorphic<LxWindowRef>(ctx, buffer, LxWindowRef)  }
      val _focusableWindowState = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
      // The layout source travels as an enum value rather than through a marshaller.
      val layoutSource = buffer.readEnum<LuxLayoutSource>()
      val _minimumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
      val _maximumSize = RdOptionalProperty.read(ctx, buffer, LxSize)
      val _preferredSize = RdOptionalProperty.read(ctx, buffer, LxSize)
      val _inputLocation = RdProperty.read(ctx, buffer, __LxRectNullableSerializer)
      val focusableOnFrontend = buffer.readBool()
      val graphics = LxGraphics.read(ctx, buffer)
      // Unlike owner, info has no null marker and is always read as a polymorphic
      // LxAbstractComponentInfo.
      val info = ctx.serializers.readPolymorphic<LxAbstractComponentInfo>(ctx, buffer, LxAbstractComponentInfo)
      val _localComponents = RdMap.read(ctx, buffer, LxLocalComponentId, AbstractPolymorphic(LxLocalComponent))
      val _size = RdOptionalProperty.read(ctx, buffer, LxSize)
      val _visible = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
      val _position = RdOptionalProperty.read(ctx, buffer, LxPoint)
      val _cursor = RdOptionalProperty.read(ctx, buffer, AbstractPolymorphic(LxCursor))
      val _graphicsConfiguration = RdOptionalProperty.read(ctx, buffer, RemoteGraphicsConfigurationModel)
      val _events = RdSignal.read(ctx, buffer, AbstractPolymorphic(LxEvent))
      val _unprocessedKeyEvents = RdSignal.read(ctx, buffer, LxKeyEvent)
      val _requestRepaint = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
      // The dialog's own flags come after all LxFrame fields, matching the last two writes in
      // write().
      val modality = buffer.readBool()
      val undecorated = buffer.readBool()
      // The read pieces are assembled in constructor order, which differs from buffer order
      // because modality and undecorated lead here. withId then gives the new dialog the
      // identifier read at the start.
      return LxDialog(
        modality,
        undecorated,
        _title,
        _resizable,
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
      ).withId(_id)
    }
    
    // Mirrors read() step by step. Any field added to or moved in one method must change in the
    // other at the same position.
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxDialog)  {
      // The identity goes first so the receiver can restore it with withId after reading the rest.
      value.rdid.write(buffer)
      RdOptionalProperty.write(ctx, buffer, value._title)
      RdOptionalProperty.write(ctx, buffer, value._resizable)
      // writeNullable emits the null marker itself. The lambda runs only for a non-null owner,
      // which is written with its concrete subtype.
      buffer.writeNullable(value.owner) { ctx.serializers.writePolymorphic(ctx, buffer, it)  }
      RdOptionalProperty.write(ctx, buffer, value._focusableWindowState)
      buffer.writeEnum(value.layoutSource)
      RdOptionalProperty.write(ctx, buffer, value._minimumSize)
      RdOptionalProperty.write(ctx, buffer, value._maximumSize)
      RdOptionalProperty.write(ctx, buffer, value._preferredSize)
      RdProperty.write(ctx, buffer, value._inputLocation)
      buffer.writeBool(value.focusableOnFrontend)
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
      // These two writes come last, so an LxFrame-ordered prefix is followed by the dialog-only
      // flags.
      buffer.writeBool(value.modality)
      buffer.writeBool(value.undecorated)
    }
    
  }

  /**
   * Produces a multi-line dump with one "name = value" line per field, indented inside "LxDialog
   * (" and ")". Reactive members print under their public names without the leading underscore.
   */
  override fun print(printer: PrettyPrinter) {
    printer.println("LxDialog (")
    printer.indent {
      // Both flags are printed first even though they are serialized last. The print order follows
      // the constructor, not the buffer.
      print("modality = "); modality.print(printer); println()
      print("undecorated = "); undecorated.print(printer); println()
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
    printer.print(")")
  }
  /**
   * Returns a new dialog in which each reactive member and graphics is cloned through
   * deepClonePolymorphic. The flags and layoutSource are copied as values, and owner and info are
   * passed as the same references. No withId call is made, so the clone does not take this
   * dialog's RdId.
   */
  override fun deepClone(): LxDialog   {
    return LxDialog(
      modality,
      undecorated,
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
