package com.intellij.cwm.client.users

import com.jetbrains.codeWithMe.network.PeerInfo

/** A user as the client shows it. */
data class UserInfo(val name: String, val colorBucket: Int)

/**
 * Keeps the peer's name and color bucket; its client id is not carried over.
 */
fun PeerInfo.toUserInfo(): UserInfo = UserInfo(name, colorBucket)
