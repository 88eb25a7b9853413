package com.intellij.platform.split.connection.controlCenterTab.property

import com.intellij.platform.split.connection.core.config.settings.DurationSetting
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** A duration as typed in the tab: its text and its unit. */
data class DurationEntry(val value: String, val unit: DurationUnit) {
  /**
   * Text that is not a whole number gives null, e.g. "1.5" or "abc"; "250" in MILLISECONDS gives
   * 250 ms.
   */
  fun toKotlinDurationOrNull(): Duration? = value.toLongOrNull()?.toDuration(unit)
}

/** A connection setting the tab shows as a text box; [T] is what a change hands to the watchers. */
abstract class ConnectionConfigProperty<T>(val name: String, private val defaultText: String) {
  val value: IProperty<String> = Property(defaultText)

  /**
   * Compares text, so "030" does not count as the default "30".
   */
  open fun isDefault(): Boolean = value.value == defaultText

  open fun reset() = value.set(defaultText)

  /** Calls [handler] with each change while [lifetime] lasts. */
  abstract fun subscribeOnChange(lifetime: Lifetime, handler: (T) -> Unit)
}

/** A setting given as a number and a time unit. */
class ConnectionConfigDurationProperty(name: String, defaultValue: Long, private val defaultUnit: DurationUnit) :
  ConnectionConfigProperty<DurationEntry>(name, defaultValue.toString()) {
  val unit: IProperty<DurationUnit> = Property(defaultUnit)

  override fun isDefault(): Boolean = super.isDefault() && unit.value == defaultUnit

  override fun reset() {
    super.reset()
    unit.set(defaultUnit)
  }

  override fun subscribeOnChange(lifetime: Lifetime, handler: (DurationEntry) -> Unit) {
    // A change of either part reports both, the other part read as it stands; setting value and
    // unit in turn reports twice.
    value.change.advise(lifetime) { handler(DurationEntry(it, unit.value)) }
    unit.change.advise(lifetime) { handler(DurationEntry(value.value, it)) }
  }
}

/** A setting given as a whole number, shown with [suffix]. */
class ConnectionConfigIntProperty(name: String, defaultValue: Int, val suffix: String) : ConnectionConfigProperty<Int?>(name, defaultValue.toString()) {
  /**
   * Text that does not parse as an Int, numbers past Int range included, reaches the handler as
   * null.
   */
  override fun subscribeOnChange(lifetime: Lifetime, handler: (Int?) -> Unit) = value.change.advise(lifetime) { handler(it.toIntOrNull()) }
}

object ConnectionPropertyFactory {
  /**
   * Subscribes before returning; the subscription lasts as long as lifetime.
   */
  fun createDurationProperty(
    lifetime: Lifetime,
    name: String,
    defaultValue: Long = 0,
    unit: DurationUnit = DurationUnit.MILLISECONDS,
    onChange: (DurationEntry) -> Unit,
  ): ConnectionConfigDurationProperty =
    ConnectionConfigDurationProperty(name, defaultValue, unit).also { it.subscribeOnChange(lifetime, onChange) }

  /** A property for [setting], starting from its current value in milliseconds. */
  fun createDurationProperty(lifetime: Lifetime, setting: DurationSetting, onChange: (DurationEntry) -> Unit): ConnectionConfigDurationProperty =
    createDurationProperty(lifetime, setting.name, setting.get().inWholeMilliseconds, DurationUnit.MILLISECONDS, onChange)
}
