package com.intellij.platform.split.connection.network.turn.attribute

import org.ice4j.attribute.Attribute
import org.ice4j.attribute.LifetimeAttribute
import org.ice4j.message.Message

/** Reads TURN attributes out of server responses. */
object TurnAttributeCollector {
  /** The allocation lifetime the server granted, in seconds; 0 when the response carries none. */
  fun getLifetime(message: Message): Int = (message.getAttribute(Attribute.LIFETIME) as LifetimeAttribute?)?.lifetime ?: 0
}
