/*
 * Bounds the fingerprint fetch by a ten-second timeout.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.FingerprintsData
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun fetchFingerprintsWithTimeout(project: Project): FingerprintsData? {
  // On timeout this yields null rather than throwing, so callers must handle a missing result.
  return withTimeoutOrNull(10.seconds) {
    fetchFingerprints(project)
  }
}
