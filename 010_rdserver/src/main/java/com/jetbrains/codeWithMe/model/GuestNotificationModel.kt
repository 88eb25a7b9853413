package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdSignal

/** A notification as a client shows it: its title, text and kind (the host's notification type name). */
data class RdNotification(val title: String, val content: String, val type: String) {
  /**
   * Fields are read in the order they are written (title, content, type), so both lambdas must
   * change together.
   */
  companion object : UniversalMarshaller<RdNotification>(
    RdNotification::class,
    { _, buffer -> RdNotification(buffer.readString(), buffer.readString(), buffer.readString()) },
    { _, buffer, notification ->
      buffer.writeString(notification.title)
      buffer.writeString(notification.content)
      buffer.writeString(notification.type)
    })
}

/** The backend's notifications a client shows: it sets its flags once it takes them, then they come through [notify]. */
class GuestNotificationModel private constructor(val flags: RdOptionalProperty<Int>, val notify: RdSignal<RdNotification>) :
  ProtocolExtModel("GuestNotificationModel", "flags" to flags, "notify" to notify) {
  /**
   * flags holds no value until it is set; each value sent on notify goes through RdNotification's
   * marshaller.
   */
  constructor() : this(RdOptionalProperty(FrameworkMarshallers.Int), RdSignal(RdNotification))

  /**
   * Each member is cloned in constructor order, so the clone keeps its flags and notify.
   */
  override fun deepClone(): GuestNotificationModel = GuestNotificationModel(flags.deepClone(), notify.deepClone())
}

/**
 * Every access on one protocol returns the same model, created the first time.
 */
val IProtocol.guestNotificationModel: GuestNotificationModel
  get() = getOrCreateExtension(GuestNotificationModel::class) { GuestNotificationModel() }
