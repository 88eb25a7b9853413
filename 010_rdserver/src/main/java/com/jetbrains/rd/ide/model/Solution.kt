package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdSignal

/** The protocol model of one project a client works on. */
class Solution {
  /** Reports where the backend took the write lock (a diagnostic the client shows). */
  val writeLockAcquired: RdSignal<WriteLockInfo> = RdSignal(WriteLockInfo)
}
