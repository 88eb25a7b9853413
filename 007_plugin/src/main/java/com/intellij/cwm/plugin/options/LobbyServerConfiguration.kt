package com.intellij.cwm.plugin.options

/** A lobby server the host can register its sessions with. */
data class LobbyServerConfiguration(val name: String, val url: String)
