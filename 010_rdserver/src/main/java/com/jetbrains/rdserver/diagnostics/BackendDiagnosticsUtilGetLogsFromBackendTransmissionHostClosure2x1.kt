package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import kotlinx.coroutines.CoroutineScope

// Resolves the file transmission service of the given session when fetching logs from the backend.
internal class BackendDiagnosticsUtilGetLogsFromBackendTransmissionHostClosure2x1(
    val session: ClientAppSession
) : suspend (CoroutineScope) -> FileTransmissionService {
    override suspend fun invoke(scope: CoroutineScope): FileTransmissionService {
        return FileTransmissionService.getInstance(session)
    }
}
