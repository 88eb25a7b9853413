package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.UniversalMarshaller

/** Where a write lock was taken: its number among the distinct places and the stack that took it. */
data class WriteLockHolderInfo(val id: Int, val stackTrace: String)

/** The distinct places that took the write lock since the last report, and the order they took it in (by number). */
data class WriteLockInfo(val holders: List<WriteLockHolderInfo>, val sequence: List<Int>) {
  /**
   * Each list is a count followed by its items. Holders are written as id then stack trace, and
   * the sequence as ints.
   */
  companion object : UniversalMarshaller<WriteLockInfo>(
    WriteLockInfo::class,
    { _, buffer ->
      WriteLockInfo(List(buffer.readInt()) { WriteLockHolderInfo(buffer.readInt(), buffer.readString()) }, List(buffer.readInt()) { buffer.readInt() })
    },
    { _, buffer, info ->
      buffer.writeInt(info.holders.size)
      info.holders.forEach { buffer.writeInt(it.id); buffer.writeString(it.stackTrace) }
      buffer.writeInt(info.sequence.size)
      // The sequence refers to holders by id, not by their position in the list.
      info.sequence.forEach(buffer::writeInt)
    })
}
