package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager

/** The session of the client that controls the unattended backend, if one is connected. */
fun Application.getControllerSessionOrNull(): ClientAppSession? = ClientSessionsManager.getAppSessions(ClientKind.CONTROLLER).firstOrNull()

/**
 * Throws IllegalStateException when no controller client is connected. If several are, the first
 * one listed is returned.
 */
fun Application.getControllerSession(): ClientAppSession = getControllerSessionOrNull() ?: error("No controller client is connected")
