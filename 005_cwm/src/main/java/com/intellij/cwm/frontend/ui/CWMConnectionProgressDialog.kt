package com.intellij.cwm.frontend.ui

import com.intellij.cwm.client.users.UserInfo
import kotlinx.coroutines.CoroutineScope

/** Progress of a guest's connection: shows who connects to whom. */
class CWMConnectionProgressDialog(val cs: CoroutineScope) {
  /**
   * Volatile so readers on other threads see the latest users. The two are set one after the
   * other, not together.
   */
  @Volatile
  var localUser: UserInfo? = null
    private set

  @Volatile
  var remoteUser: UserInfo? = null
    private set

  /**
   * Either user may be null; both are replaced on every call.
   */
  suspend fun consumeUserInfos(local: UserInfo?, remote: UserInfo?) {
    localUser = local
    remoteUser = remote
  }
}
