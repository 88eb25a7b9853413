package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.FingerprintsData
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future

/**
 * The state of the host of a project's session, as far as the client asks for it: the fingerprints of its sessions.
 */
internal class CwmHostStateService(private val project: Project) {
  /**
   * Each call starts a new fetch on the IO dispatcher. Results are not cached.
   */
  fun getFingerprintsData(): CompletableFuture<FingerprintsData> =
    CoroutineScope(Dispatchers.IO).future { fetchFingerprints(project) }
}

/**
 * Creates a new service on each call. It holds no state beyond the project.
 */
internal fun Project.getCwmHostStateService(): CwmHostStateService = CwmHostStateService(this)
