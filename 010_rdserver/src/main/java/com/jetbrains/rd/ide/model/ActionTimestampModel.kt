package com.jetbrains.rd.ide.model

/** What the client knew of one kind of data when its user started an action; each kind of timestamp extends it. */
open class ActionTimestampModel

/** The timestamps an action request came with. */
data class ActionTimestampSetModel(val timestamps: List<ActionTimestampModel>)
