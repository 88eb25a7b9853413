package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.progress.impl.CoreProgressManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.util.application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ShowDialogStarterStartClosure2 {
    suspend operator fun invoke(scope: CoroutineScope) {
        var cnt = 0
        while (cnt < 11) {
            // exit once no project is open and no progress is running; checked once a second, at most 11 times
            if (ProjectManager.getInstanceIfCreated()?.openProjects.isNullOrEmpty() &&
                CoreProgressManager.getCurrentIndicators().isEmpty()) {
                application.exit(false, true, false)
                break
            }
            delay(1000)
            cnt++
        }
    }
}
