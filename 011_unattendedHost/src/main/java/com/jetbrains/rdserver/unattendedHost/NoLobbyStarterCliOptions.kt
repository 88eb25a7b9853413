package com.jetbrains.rdserver.unattendedHost

import org.apache.commons.cli.Options

/** The options of the starters that run without a lobby: the common remote-mode ones (listen address and port). */
internal fun buildNoLobbyStarterCliOptions(): Options = UnattendedStarterUtil.buildCommonRemoteModeCliOptions()
