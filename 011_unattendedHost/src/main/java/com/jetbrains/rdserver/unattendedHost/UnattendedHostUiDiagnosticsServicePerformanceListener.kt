/*
 * Mirrors IDE UI freeze start and end into a shared unresponsive flag on
 * UnattendedHostUiDiagnosticsService, so it reads true only while a freeze is in progress.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.diagnostic.IdePerformanceListener
import java.nio.file.Path

internal class UnattendedHostUiDiagnosticsServicePerformanceListener : IdePerformanceListener {
    override fun uiFreezeStarted(reportDir: Path) {
        UnattendedHostUiDiagnosticsService.isBackendUnresponsive = true
    }

    /**
     * Clears the flag for every finished freeze, whatever its duration or report directory.
     */
    override fun uiFreezeFinished(durationMs: Long, reportDir: Path?) {
        UnattendedHostUiDiagnosticsService.isBackendUnresponsive = false
    }
}
