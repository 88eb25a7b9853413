package com.intellij.platform.split.connection.dispatch

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.IScheduler

/** One client's connection: its id, its protocol once it has one, and the scheduler its event-thread work goes to. */
class SplitConnection(val clientId: ClientId, val protocol: IProtocol? = null, val scheduler: IScheduler? = null)
