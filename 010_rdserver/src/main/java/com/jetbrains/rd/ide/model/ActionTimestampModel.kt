package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.UniversalMarshaller

/** What the client knew of one kind of data when its user started an action; each kind of timestamp extends it. */
open class ActionTimestampModel

/** The timestamps an action request came with; each goes with its own kind's type id. */
data class ActionTimestampSetModel(val timestamps: List<ActionTimestampModel>) {
  /**
   * The count is written first, then each timestamp with its type id, so the reader builds the
   * right subclass. For example, two timestamps are written as 2 followed by two tagged values.
   */
  companion object : UniversalMarshaller<ActionTimestampSetModel>(
    ActionTimestampSetModel::class,
    { ctx, buffer -> ActionTimestampSetModel(List(buffer.readInt()) { ctx.serializers.readPolymorphic<ActionTimestampModel>(ctx, buffer) }) },
    { ctx, buffer, value ->
      buffer.writeInt(value.timestamps.size)
      // Each subclass needs its type registered with the serializers, or it cannot be written or
      // read.
      for (timestamp in value.timestamps) ctx.serializers.writePolymorphic(ctx, buffer, timestamp)
    })
}
