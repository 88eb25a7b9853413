package com.jetbrains.thinclient.connection

/** How a client's link to its backend was made, as the life-cycle statistics report it. */
data class LinkInfo(val connectionType: String, val hostKind: String, val relay: Boolean)
