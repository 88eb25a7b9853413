package com.jetbrains.rdserver.ui.intentions

import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.rd.util.lifetime.Lifetime

/** A client asks what an item of the menu would change. */
internal class AltEnterMenuCreateModelClosure2(private val menu: AltEnterMenu) : suspend (Lifetime, Int) -> RdIntentionPreviewInfo? {
  /**
   * The lifetime and id go straight to the menu. Its null result reaches the client as it is.
   */
  override suspend fun invoke(lifetime: Lifetime, id: Int): RdIntentionPreviewInfo? = menu.previewItem(lifetime, id)
}
