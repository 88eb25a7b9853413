// Stand-in for the host platform: a suggestion to forward a port the backend saw opened.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

class Suggestion(val portNumber: Int, val processName: String?)
