// Stand-in for the rd framework: the extension members of lifetimes.
package com.jetbrains.rd.util.lifetime

val Lifetime.isAlive: Boolean get() = status == LifetimeStatus.Alive

val Lifetime.isNotAlive: Boolean get() = status != LifetimeStatus.Alive
