/*
 * Defines the messages, and the protocol extension, that carry a client's registered actions and
 * its requests about them to the backend. Each data class with a marshaller companion writes its
 * fields in declaration order and reads them back in the same order. Nested values reuse their
 * parts' marshallers, and lists go through list(). AsyncActionsModel puts four calls and one
 * signal under fixed names, and the extension property gets that model from the protocol, creating
 * it when it is absent.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.ProtocolExtModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable

/**
 * A field written with writeNullableString must be read back with readNullableString, or the
 * fields that follow it shift.
 */
private fun AbstractBuffer.readNullableString(): String? = readNullable { readString() }

private fun AbstractBuffer.writeNullableString(value: String?) = writeNullable(value) { writeString(it) }

/** An action as a client registers it: its id, its text and whether it holds other actions. */
data class ActionRegistrationModel(val id: String, val text: String?, val isGroup: Boolean) {
  /**
   * The reader takes the fields in the order the writer puts them: id, then text, then the group
   * flag. Reading them in any other order would misread every later field.
   */
  companion object : UniversalMarshaller<ActionRegistrationModel>(
    ActionRegistrationModel::class,
    { _, buffer -> ActionRegistrationModel(buffer.readString(), buffer.readNullableString(), buffer.readBoolean()) },
    { _, buffer, value ->
      buffer.writeString(value.id)
      buffer.writeNullableString(value.text)
      buffer.writeBoolean(value.isGroup)
    })
}

/** An action's look in one place, as a client shows it. */
data class PresentationModel(val text: String?, val description: String?, val enabled: Boolean, val visible: Boolean) {
  /**
   * Two nullable strings and then two booleans, with enabled before visible on both sides.
   */
  companion object : UniversalMarshaller<PresentationModel>(
    PresentationModel::class,
    { _, buffer -> PresentationModel(buffer.readNullableString(), buffer.readNullableString(), buffer.readBoolean(), buffer.readBoolean()) },
    { _, buffer, value ->
      buffer.writeNullableString(value.text)
      buffer.writeNullableString(value.description)
      buffer.writeBoolean(value.enabled)
      buffer.writeBoolean(value.visible)
    })
}

/**
 * An action id paired with its presentation; in the buffer the presentation's fields follow the
 * id.
 */
data class ActionIdAndPresentationModel(val id: String, val presentation: PresentationModel) {
  companion object : UniversalMarshaller<ActionIdAndPresentationModel>(
    ActionIdAndPresentationModel::class,
    { ctx, buffer -> ActionIdAndPresentationModel(buffer.readString(), PresentationModel.read(ctx, buffer)) },
    { ctx, buffer, value ->
      buffer.writeString(value.id)
      // The nested presentation goes through its own marshaller, which pairs with
      // PresentationModel.read on the reading side.
      PresentationModel.write(ctx, buffer, value.presentation)
    })
}

/**
 * A group id with the actions under it, which go through the list marshaller built from
 * ActionRegistrationModel.
 */
data class GroupIdAndChildrenModel(val id: String, val children: List<ActionRegistrationModel>) {
  companion object : UniversalMarshaller<GroupIdAndChildrenModel>(
    GroupIdAndChildrenModel::class,
    { ctx, buffer -> GroupIdAndChildrenModel(buffer.readString(), ActionRegistrationModel.list().read(ctx, buffer)) },
    { ctx, buffer, value ->
      buffer.writeString(value.id)
      ActionRegistrationModel.list().write(ctx, buffer, value.children)
    })
}

/** A client asks about an action shown in [place], in the data context its timestamps tell. */
data class AsyncActionUpdateRequest(val actionId: String, val place: String, val timestamps: ActionTimestampSetModel) {
  /**
   * The fields go in the order actionId, place, then the timestamps through their own marshaller.
   */
  companion object : UniversalMarshaller<AsyncActionUpdateRequest>(
    AsyncActionUpdateRequest::class,
    { ctx, buffer -> AsyncActionUpdateRequest(buffer.readString(), buffer.readString(), ActionTimestampSetModel.read(ctx, buffer)) },
    { ctx, buffer, value ->
      buffer.writeString(value.actionId)
      buffer.writeString(value.place)
      ActionTimestampSetModel.write(ctx, buffer, value.timestamps)
    })
}

/** A client asks for a group's children again, as they stand now. */
data class AsyncActionRearrangeRequest(val groupId: String, val place: String, val timestamps: ActionTimestampSetModel) {
  /**
   * Same layout as the update request, with the group id first.
   */
  companion object : UniversalMarshaller<AsyncActionRearrangeRequest>(
    AsyncActionRearrangeRequest::class,
    { ctx, buffer -> AsyncActionRearrangeRequest(buffer.readString(), buffer.readString(), ActionTimestampSetModel.read(ctx, buffer)) },
    { ctx, buffer, value ->
      buffer.writeString(value.groupId)
      buffer.writeString(value.place)
      ActionTimestampSetModel.write(ctx, buffer, value.timestamps)
    })
}

/** A group expanded: the presentations of the actions in it, the children of each group in it, and inline actions. */
data class AsyncActionGroupExpandResponse(
  val presentations: List<ActionIdAndPresentationModel>,
  val children: List<GroupIdAndChildrenModel>,
  val inlineActions: List<GroupIdAndChildrenModel>,
) {
  /**
   * The three lists are read in the order they are written: presentations, children, inline
   * actions. Children and inline actions share a type, so reading them in the wrong order would
   * still parse but would swap the two lists.
   */
  companion object : UniversalMarshaller<AsyncActionGroupExpandResponse>(
    AsyncActionGroupExpandResponse::class,
    { ctx, buffer ->
      AsyncActionGroupExpandResponse(ActionIdAndPresentationModel.list().read(ctx, buffer), GroupIdAndChildrenModel.list().read(ctx, buffer),
                                     GroupIdAndChildrenModel.list().read(ctx, buffer))
    },
    { ctx, buffer, value ->
      ActionIdAndPresentationModel.list().write(ctx, buffer, value.presentations)
      GroupIdAndChildrenModel.list().write(ctx, buffer, value.children)
      GroupIdAndChildrenModel.list().write(ctx, buffer, value.inlineActions)
    })
}

/** A client's user performs an action; [isInsideCommand]: as an undoable command. */
data class RdCallActionRequest(val actionId: String, val place: String, val isInsideCommand: Boolean, val timestamps: ActionTimestampSetModel)

/**
 * The backend's actions a client registers, and the client's requests about them as it shows them: a group's
 * children, an action's presentation, a group expanded with what is in it, a group's children rearranged.
 */
class AsyncActionsModel private constructor(
  val getChildren: RdCall<AsyncActionUpdateRequest, List<ActionRegistrationModel>>,
  val updateAction: RdCall<AsyncActionUpdateRequest, PresentationModel?>,
  val expandGroup: RdCall<AsyncActionUpdateRequest, AsyncActionGroupExpandResponse>,
  val rearrangeActions: RdCall<AsyncActionRearrangeRequest, AsyncActionGroupExpandResponse>,
  val registerActions: RdSignal<List<ActionRegistrationModel>>,
) : ProtocolExtModel("AsyncActionsModel", "getChildren" to getChildren, "updateAction" to updateAction, "expandGroup" to expandGroup,
                     "rearrangeActions" to rearrangeActions, "registerActions" to registerActions) {
  /**
   * Each call is built from a request marshaller and a response marshaller. The reply to
   * updateAction is nullable, so it can come back with no presentation.
   */
  constructor() : this(RdCall(AsyncActionUpdateRequest, ActionRegistrationModel.list()), RdCall(AsyncActionUpdateRequest, PresentationModel.nullable()),
                       RdCall(AsyncActionUpdateRequest, AsyncActionGroupExpandResponse),
                       RdCall(AsyncActionRearrangeRequest, AsyncActionGroupExpandResponse), RdSignal(ActionRegistrationModel.list()))

  /**
   * Clones each call and the signal, then passes them to the private constructor in the same order
   * as the original.
   */
  override fun deepClone(): AsyncActionsModel =
    AsyncActionsModel(getChildren.deepClone(), updateAction.deepClone(), expandGroup.deepClone(), rearrangeActions.deepClone(),
                      registerActions.deepClone())
}

/**
 * Finds the extension by class on the protocol, and builds a new model only when none is there
 * yet.
 */
val IProtocol.asyncActionsModel: AsyncActionsModel
  get() = getOrCreateExtension(AsyncActionsModel::class) { AsyncActionsModel() }
