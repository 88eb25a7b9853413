// Stand-in for the host platform: the id of an action shown in an editor tooltip, with the text it shows.
package com.jetbrains.rd.actions

class TooltipActionId(@JvmField val myActionText: String)
