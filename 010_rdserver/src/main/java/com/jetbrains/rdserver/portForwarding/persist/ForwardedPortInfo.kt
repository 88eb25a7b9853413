package com.jetbrains.rdserver.portForwarding.persist

/** A backend port forwarded to clients, as it is kept between sessions. */
data class ForwardedPortInfo(val portNumber: Int, val name: String?)

/** A client port forwarded back to the backend, as it is kept between sessions. */
data class ReverseForwardedPortInfo(val portNumber: Int, val preferredPortNumber: Int, val name: String?)
