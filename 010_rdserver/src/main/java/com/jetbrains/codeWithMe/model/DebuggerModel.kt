package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.util.reactive.ViewableList

/** Where a suspended session stands, as a client shows it: the name of the active execution stack. */
data class SuspendContextModel(val activeStackName: String?) {
  /**
   * A presence flag precedes the name so that null and a present name differ on the wire; reader
   * and writer must keep this order.
   */
  companion object : UniversalMarshaller<SuspendContextModel>(
    SuspendContextModel::class,
    { _, buffer -> SuspendContextModel(if (buffer.readBoolean()) buffer.readString() else null) },
    { _, buffer, model ->
      buffer.writeBoolean(model.activeStackName != null)
      // Written only when the flag above was true.
      model.activeStackName?.let(buffer::writeString)
    })
}

/** A position in a source file, as a client finds it: the file's path, the line and the offset. */
data class SourcePositionModel(val filePath: String, val line: Int, val offset: Int) {
  /**
   * The wire order is path, then line, then offset, and both lambdas must agree on it.
   */
  companion object : UniversalMarshaller<SourcePositionModel>(
    SourcePositionModel::class,
    { _, buffer -> SourcePositionModel(buffer.readString(), buffer.readInt(), buffer.readInt()) },
    { _, buffer, model ->
      buffer.writeString(model.filePath)
      buffer.writeInt(model.line)
      buffer.writeInt(model.offset)
    })
}

/** One debug session shown to a client: where it is suspended (null while running), and the frames the host selects. */
class DebuggerSessionModel(val sessionId: Long) {
  /**
   * Null while the session is running.
   */
  val suspendContext: RdProperty<SuspendContextModel?> = RdProperty(null, SuspendContextModel.nullable())
  val changeFrame: RdSignal<Long> = RdSignal(FrameworkMarshallers.Long)
}

/** Where a client is to show a value's inline debugger data. */
class InlineDebuggerDataCallback {
  val computed: RdCall<SourcePositionModel, Unit> = RdCall(SourcePositionModel, FrameworkMarshallers.Void)
}

/** The debug sessions a client sees. */
class DebuggerModel private constructor(val sessions: ViewableList<DebuggerSessionModel>) : ProtocolExtModel("DebuggerModel") {
  constructor() : this(ViewableList())

  /**
   * The clone starts without sessions.
   */
  override fun deepClone(): DebuggerModel = DebuggerModel()
}

val IProtocol.debuggerModel: DebuggerModel
  get() = getOrCreateExtension(DebuggerModel::class) { DebuggerModel() }
