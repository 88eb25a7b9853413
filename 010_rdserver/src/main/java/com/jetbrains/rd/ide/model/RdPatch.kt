package com.jetbrains.rd.ide.model

/** The changes the backend made for a client in one patch session, in order. */
data class RdPatch(val items: List<RdPatchItem>)

/** One change of a patch. */
abstract class RdPatchItem

/** A step of the undo history that the client mirrors: a command's start, update and finish, or an undoable action. */
data class RdCmdItem(val command: RdPatchCmd) : RdPatchItem()

/** What an [RdCmdItem] tells. */
sealed class RdPatchCmd

/** A command started: its name, the group it merges into, and its project. */
data class RdPatchCmdDescriptorStart(val name: String, val groupId: RdCmdGroupId?, val projectId: RdProjectId) : RdPatchCmd()

/** A command's name and group as known when it finished. */
data class RdPatchCmdDescriptorUpdate(val name: String, val groupId: RdCmdGroupId?, val projectId: RdProjectId) : RdPatchCmd()

/** A command finished. */
data class RdPatchCmdDescriptorFinish(val projectId: RdProjectId) : RdPatchCmd()

/** An undoable action joined the command: its kind, the files it changed (null: not said), whether it is global. */
data class RdPatchUndoableActionUpdate(val type: String, val affectedDocuments: List<RdFileId>?, val isGlobal: Boolean,
                                       val projectId: RdProjectId) : RdPatchCmd()

/** How commands merge in the undo history. */
sealed class RdCmdGroupId

/** An undo-transparent action. */
class RdTrnspGroupId : RdCmdGroupId()

/** Typing in an editor. */
class RdEdtGroupId : RdCmdGroupId()

/** Deleting in an editor. */
class RdDelGroupId : RdCmdGroupId()

/**
 * Commands whose group ids hold equal strings compare equal, since equality is by value.
 */
data class RdStringGroupId(val value: String) : RdCmdGroupId()

/**
 * Commands whose group ids hold equal numbers compare equal, since equality is by value.
 */
data class RdIntGroupId(val value: Int) : RdCmdGroupId()

/** The commands on one file's document. */
data class RdDocGroupId(val fileId: RdFileId) : RdCmdGroupId()

/** An undo or redo, in the given editor (null: not in an editor). */
data class RdUndoGroupId(val textControlId: TextControlId?, val isUndo: Boolean) : RdCmdGroupId()

/** A document's whole text, as a client's copy of it starts. */
data class RdDocumentTextItem(val documentId: RdDocumentId, val text: String) : RdPatchItem()

/** Where the caret of a client's text control is. */
data class RdCaretItem(val textControlId: TextControlId, val offset: Int) : RdPatchItem()
