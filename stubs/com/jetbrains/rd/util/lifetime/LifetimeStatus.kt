// Stand-in for the rd framework: the stages a lifetime goes through.
package com.jetbrains.rd.util.lifetime

enum class LifetimeStatus { Alive, Terminating, Terminated }
