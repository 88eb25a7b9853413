package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable

/** The breadcrumbs shown for a caret offset of an editor. */
data class CrumbSession(val offset: Int, val generation: Int)

/** A Swing action event on a breadcrumb's context action, as the backend replays it. */
data class CrumbActionEvent(val id: Int, val actionCommand: String?, val `when`: Long, val modifiers: Int) {
  /**
   * Wire order is id, nullable actionCommand, when, modifiers. Reader and writer must keep this
   * order, or every later value shifts.
   */
  companion object : UniversalMarshaller<CrumbActionEvent>(
    CrumbActionEvent::class,
    { _, buffer -> CrumbActionEvent(buffer.readInt(), buffer.readNullable { buffer.readString() }, buffer.readLong(), buffer.readInt()) },
    { _, buffer, value ->
      buffer.writeInt(value.id)
      buffer.writeNullable(value.actionCommand) { buffer.writeString(it) }
      buffer.writeLong(value.`when`)
      buffer.writeInt(value.modifiers)
    })
}

/** A context action of a breadcrumb; executing it runs the action on the backend. */
class CrumbAction(val name: String) {
  /**
   * A call carries a CrumbActionEvent and returns nothing. The Void marshaller handles the Unit
   * result.
   */
  val actionExecute: RdCall<CrumbActionEvent, Unit> = RdCall(CrumbActionEvent, FrameworkMarshallers.Void)
}
