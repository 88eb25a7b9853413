// Stand-in for the rd platform: the levels of terminal access a client can be granted, lowest first.
package com.jetbrains.rd.platform.codeWithMe.permissions

import com.jetbrains.rd.actions.AccessLevelMarker

enum class TerminalAccessLevel : AccessLevelMarker { DENIED, READ_ONLY, FULL_ACCESS }
