package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.PopupUiModel
import java.util.concurrent.ConcurrentHashMap

/** A client's popups and balloons shown through the remote UI (per-client application service). */
class BackendPopupModelHost : Disposable {
  val uiModel: PopupUiModel = PopupUiModel()

  /** The popups shown to the client, by id. */
  internal val popups: MutableMap<Int, BackendBeAbstractPopup> = ConcurrentHashMap()

  override fun dispose() {
    // This walks a copy, since each cancel removes its popup from [popups].
    for (popup in popups.values.toList()) popup.cancel()
  }

  companion object {
    fun getInstance(session: ClientAppSession): BackendPopupModelHost = session.getService(BackendPopupModelHost::class.java)
  }
}
