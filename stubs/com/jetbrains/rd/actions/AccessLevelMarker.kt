// Stand-in for the rd platform: a level of access a client is granted to one kind of thing; each kind is an enum
// declared from the lowest level to the highest.
package com.jetbrains.rd.actions

interface AccessLevelMarker {
  val ordinal: Int
}
