package com.jetbrains.rdserver.ui.intentions

import com.jetbrains.rd.util.lifetime.Lifetime

/** A client runs an item of the menu. */
internal class AltEnterMenuCreateModelClosure(private val menu: AltEnterMenu) : suspend (Lifetime, Int) -> Boolean {
  /**
   * The client's lifetime and item id go unchanged to the menu.
   */
  override suspend fun invoke(lifetime: Lifetime, id: Int): Boolean = menu.executeItem(lifetime, id)
}
