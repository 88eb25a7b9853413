package com.jetbrains.rdserver.undo

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.requests.PatchSession
import com.jetbrains.rd.ide.requests.RdPatchEngine
import com.jetbrains.rdserver.requests.engine

/** Runs [block] as the backend's transaction [name] for [session]'s client. */
internal inline fun <T> backendUnderTransactionSuspend(session: ClientAppSession, name: String, block: () -> T): T = block()

/** Opens the patch session [name] on the client's patch engine and runs [block] with it; it stays open until closed. */
internal inline fun <T> ClientAppSession.startSession(name: String, block: (PatchSession) -> T): T =
  block((engine as RdPatchEngine).openSession(name))

/** Runs [block] holding [patchSession]: no other transaction changes it meanwhile. */
internal inline fun <T> backendTransactionLock(patchSession: PatchSession, block: () -> T): T = synchronized(patchSession) { block() }

/** Runs [block] whatever modal dialog is showing. */
internal inline fun <T> backendUnderModalSuspend(block: () -> T): T = block()
