package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.ide.model.ActionTimestampModel

/** Names a kind of action timestamp by the data id it answers for. */
class ActionTimestampKey<TS : ActionTimestamp<T>, T : ActionTimestampModel?>(val name: String)

/** What the client knew when its user started an action, turned back into the data the action reads. */
abstract class ActionTimestamp<T : ActionTimestampModel?>(val key: ActionTimestampKey<*, T>, val model: T) {
  /**
   * Each kind of timestamp decides what it gives back, and null is allowed.
   */
  abstract fun getData(): Any?
}

/** The timestamps an action came with; as a data context it answers each data id from its timestamp. */
class ActionTimestampSet(timestamps: List<ActionTimestamp<*>>) : DataContext {
  /**
   * If two timestamps share a name, the last one wins.
   */
  private val byName: Map<String, ActionTimestamp<*>> = timestamps.associateBy { it.key.name }

  /**
   * A data id with no timestamp answers null.
   */
  override fun getData(dataId: String): Any? = byName[dataId]?.getData()
}
