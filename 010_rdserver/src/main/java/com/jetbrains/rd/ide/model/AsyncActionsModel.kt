package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.ProtocolExtModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Signal

/** An action as a client registers it: its id, its text and whether it holds other actions. */
data class ActionRegistrationModel(val id: String, val text: String?, val isGroup: Boolean)

/** An action's look in one place, as a client shows it. */
data class PresentationModel(val text: String?, val description: String?, val enabled: Boolean, val visible: Boolean)

data class ActionIdAndPresentationModel(val id: String, val presentation: PresentationModel)

data class GroupIdAndChildrenModel(val id: String, val children: List<ActionRegistrationModel>)

/** A client asks about an action shown in [place], in the data context its timestamps tell. */
data class AsyncActionUpdateRequest(val actionId: String, val place: String, val timestamps: ActionTimestampSetModel)

/** A client asks for a group's children again, as they stand now. */
data class AsyncActionRearrangeRequest(val groupId: String, val place: String, val timestamps: ActionTimestampSetModel)

/** A group expanded: the presentations of the actions in it, the children of each group in it, and inline actions. */
data class AsyncActionGroupExpandResponse(
  val presentations: List<ActionIdAndPresentationModel>,
  val children: List<GroupIdAndChildrenModel>,
  val inlineActions: List<GroupIdAndChildrenModel>,
)

/** A client's user performs an action; [isInsideCommand]: as an undoable command. */
data class RdCallActionRequest(val actionId: String, val place: String, val isInsideCommand: Boolean, val timestamps: ActionTimestampSetModel)

/** The backend's actions a client registers. */
class AsyncActionsModel : ProtocolExtModel("AsyncActionsModel") {
  val registerActions: Signal<List<ActionRegistrationModel>> = Signal()

  override fun deepClone(): AsyncActionsModel = AsyncActionsModel()
}

val IProtocol.asyncActionsModel: AsyncActionsModel
  get() = getOrCreateExtension(AsyncActionsModel::class) { AsyncActionsModel() }
