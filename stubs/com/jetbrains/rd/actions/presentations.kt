// Stand-in for the rd platform: an action's presentation as a client shows it.
@file:JvmName("PresentationsKt")
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.PresentationModel

fun Presentation.toModel(action: AnAction, session: ClientAppSession): PresentationModel =
  PresentationModel(text, description, isEnabled, isVisible)
