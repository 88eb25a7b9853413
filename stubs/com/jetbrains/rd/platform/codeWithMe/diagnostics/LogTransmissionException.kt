// Stand-in for the host platform: logs could not be passed between a client and the backend.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

class LogTransmissionException(message: String) : Exception(message)
