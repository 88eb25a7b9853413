package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

// The users of a shared session as the host and its guests exchange them.

data class RdUserId(val clientIdValue: String)

/**
 * Equality is by value, so the same id with another name or color is a different model.
 */
data class RdUserModel(val userId: RdUserId, val name: String, val colorBucket: Int)

data class RdUserFollowingRequest(val userId: RdUserId, val force: Boolean)

/** The host moved a follower from one leader to another. */
data class RdUserFollowingRetarget(val fromUser: RdUserModel, val toUser: RdUserModel)

/** A user's call state. */
class TelephonyProperties {
  val isJoinedToCall: IProperty<Boolean> = Property(false)

  /** Keeps this and [other] equal while [lifetime] lasts; [other] takes this one's value first. */
  fun synchronizeWith(lifetime: Lifetime, other: TelephonyProperties) {
    // advise calls back at once with the current value, which is how [other] takes this one's
    // value first.
    isJoinedToCall.advise(lifetime) { other.isJoinedToCall.set(it) }
    // change skips the current value, so this side is not overwritten at the start. Setting an
    // equal value fires nothing, which stops the two from echoing each other.
    other.isJoinedToCall.change.advise(lifetime) { isJoinedToCall.set(it) }
  }
}

/** What is known of a user beyond its name: whether it is connected, and its call state. */
class RdUserProperties {
  val connected: IProperty<Boolean> = Property(false)
  val telephonyProperty: IProperty<TelephonyProperties?> = Property(null)
}

/** The session's users, who follows whom, and the requests about following. */
class UserModel {
  val users: ViewableMap<RdUserId, RdUserModel> = ViewableMap()
  val userProperties: ViewableMap<RdUserId, RdUserProperties> = ViewableMap()
  val followers: ViewableList<RdUserId> = ViewableList()
  /**
   * Null while the user follows nobody.
   */
  val follow: IProperty<RdUserId?> = Property(null)
  val followingRequest: Signal<RdUserFollowingRequest> = Signal()
  val stopFollowingRequest: Signal<RdUserId> = Signal()
  val followingRetarget: Signal<RdUserFollowingRetarget> = Signal()
  val jumpTo: Signal<RdUserId> = Signal()
}
