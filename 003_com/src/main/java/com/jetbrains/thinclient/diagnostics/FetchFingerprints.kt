/*
 * Looks up the Code With Me session for a project and asks its diagnostics model for fingerprint
 * data, suspending until the remote call answers.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.thinclient.connection.CodeWithMeSessionLocator

internal suspend fun fetchFingerprints(project: Project): FingerprintsData {
  val diagnosticsModel = CodeWithMeSessionLocator.locate(project).codeWithMeDiagnosticsModel
  return diagnosticsModel.getFingerprints.startSuspending(Unit)
}
