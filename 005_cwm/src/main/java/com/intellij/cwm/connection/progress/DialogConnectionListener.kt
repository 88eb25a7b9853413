package com.intellij.cwm.connection.progress

import com.intellij.cwm.connection.ConnectionCallbacks
import com.intellij.cwm.client.users.toUserInfo
import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.jetbrains.codeWithMe.network.ConnectionResponse
import com.jetbrains.codeWithMe.network.PeerInfo
import kotlinx.coroutines.launch

/**
 * [ConnectionCallbacks] implementation that forwards the peers' user infos into a CWM progress dialog.
 */
internal class DialogConnectionListener(
  private val dialog: CWMConnectionProgressDialog
) : ConnectionCallbacks {

  override fun onResponse(response: ConnectionResponse?) {
    // Responses are not shown in the dialog.
  }

  override fun onPeersChanged(local: PeerInfo?, remote: PeerInfo?) {
    dialog.cs.launch(ModalityState.any().asContextElement()) {
      dialog.consumeUserInfos(local?.toUserInfo(), remote?.toUserInfo())
    }
  }
}
