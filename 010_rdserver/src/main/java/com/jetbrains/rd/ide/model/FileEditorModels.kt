package com.jetbrains.rd.ide.model

/** A client's tab of a file's editors. */
data class RdFileEditorCompositeId(val fileId: RdFileId)

/** One editor of a tab, by the kind of editor it is. */
data class RdFileEditorId(val compositeId: RdFileEditorCompositeId, val editorTypeId: String)

/** An editor as a client shows it: the kind of editor. */
data class RdFileEditorModel(val editorTypeId: String)

/**
 * An editor's id with its model.
 */
data class FileEditorIdAndModel(val id: RdFileEditorId, val model: RdFileEditorModel)

/** The editor whose status bar an action was started in (null: none). */
class StatusBarTimestampModel(val fileEditorId: RdFileEditorId?) : ActionTimestampModel()
