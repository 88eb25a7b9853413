// Stand-in for the fleet framework: the database bound to the current thread. None is bound here.
package com.jetbrains.rhizomedb

class DbContext<out Q> private constructor(val impl: Q) {
  companion object {
    fun isBound(): Boolean = false
  }
}
