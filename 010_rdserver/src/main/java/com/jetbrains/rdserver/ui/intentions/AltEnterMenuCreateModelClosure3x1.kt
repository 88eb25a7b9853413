package com.jetbrains.rdserver.ui.intentions

import com.jetbrains.rd.util.lifetime.Lifetime

/** A client runs an item of a submenu (an option of an intention). */
internal class AltEnterMenuCreateModelClosure3x1(private val menu: AltEnterMenu) : suspend (Lifetime, Int) -> Boolean {
  /**
   * This uses the same executeItem as top-level items, since item ids are unique across menus.
   */
  override suspend fun invoke(lifetime: Lifetime, id: Int): Boolean = menu.executeItem(lifetime, id)
}
