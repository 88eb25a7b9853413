// Stand-in for the host platform: which way a port is forwarded: from the backend to the client, or back.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

enum class PortDirectionType { DIRECT, REVERSED }
