// Stand-in for the rd platform: what access an action needs: the listed levels, or being the owner of the session.
package com.jetbrains.rd.actions

sealed class AccessRequirements {
  class Listed(val levels: List<AccessLevelMarker>) : AccessRequirements()

  object Owner : AccessRequirements()
}
