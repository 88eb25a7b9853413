package com.intellij.cwm.client.connection.common.progress

/** One step shown in the connection progress. */
class ProgressSlot(val text: String)
