// Stand-in for the remote-development platform: the remote API that starts a simulated file transfer on the
// other side of the connection. No other side is connected here, so a transfer fails.
package com.jetbrains.rd.platform.codeWithMe.demo

interface FileTransferSimulationApi {
  suspend fun launchTransfer(toFrontend: Boolean, fileName: String, fileSize: Long)

  companion object {
    fun getInstance(): FileTransferSimulationApi = object : FileTransferSimulationApi {
      override suspend fun launchTransfer(toFrontend: Boolean, fileName: String, fileSize: Long) =
        throw IllegalStateException("No remote side to transfer $fileName to")
    }
  }
}
