/*
 * Holds the reactive state behind a connection settings widget: ping readouts, ping-delay and
 * timeout settings, an enabled flag and the current wire's connection state. Subclasses supply the
 * stored widget state, the two ping sources and the wire registry, and the base class reads all of
 * them while its own fields initialize. On construction, stored values are pushed into each
 * duration property, later edits are written back, and the UI delay processor starts. A
 * direct-ping delay flows through delayPingDirectOneSideProperty into the current session and into
 * any wire that connects later, but only while the widget service reports enabled.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.mapIntoUiProperty
import com.intellij.openapi.rd.util.launchChildOnUi
import com.intellij.openapi.rd.util.launchNonUrgentBackground
import com.intellij.platform.split.connection.config.timeouts.ConnectionTimeouts
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionPropertyFactory
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigDurationStateProperty
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigurationWidgetState
import com.intellij.platform.split.connection.frames.ConnectingState
import com.intellij.platform.split.connection.cache.ClientWireRegistry
import com.intellij.util.application
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rd.util.threading.coroutines.coroutineScope
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.jetbrains.annotations.ApiStatus

/**
 * Abstract members are called from this class's field initializers and init block, so overrides
 * must already work before a subclass's own constructor body runs.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetModel(
  protected val lifetime: Lifetime,
  private val project: Project,
) {
  /**
   * Read by applyValuesFromState and subscribeStateOnPropertiesChange during base construction.
   */
  abstract val componentState: ConnectionConfigurationWidgetState

  abstract fun getUiPings(project: Project): IPropertyView<Int>
  abstract fun getDirectPings(project: Project): IPropertyView<Int>
  abstract fun getWireStorage(): ClientWireRegistry

  /**
   * Each state change from the message bus overwrites enabledProperty, and the advise in init then
   * copies it back into the widget service; the trace text is built only when tracing is on.
   */
  fun subscribeOnProxyState(lifetime: Lifetime) {
    application.messageBus.subscribe(lifetime, ConnectionConfigurationWidgetInternalListener.TOPIC,
                                     object : ConnectionConfigurationWidgetInternalListener {
                                       override fun onStateChanged(state: Boolean) {
                                         if (logger.isTraceEnabled) logger.trace("$stateChangeText$state")
                                         getEnabledProperty().set(state)
                                       }
                                     })
  }


  /**
   * Every 500 ms while the coroutine is active, a UI child runs the update closure for this model;
   * the loop ends with the lifetime that launched it.
   */
  fun startWireStatsUpdater(lifetime: Lifetime) {
    lifetime.launchNonUrgentBackground {
      while (isActive) {
        launchChildOnUi(action = ConnectionConfigInternalWidgetModelStartWireStatsUpdaterClosure1x1(this@ConnectionConfigInternalWidgetModel))
        delay(500)
      }
    }
  }

  /**
   * Only properties that are not at their default are reset; _allConfigProperties is rebuilt on
   * each call, so subclass overrides of connectionConfigProperties are included.
   */
  open fun resetConfiguration() {
    _allConfigProperties.forEach {
      if (!it.isDefault()) {
        it.reset()
      }
    }
  }

  companion object {
    /**
     * Seven entries, matching the index % 7 lookup in xorDecode.
     */
    private val PACKED_CYCLE_KEYS = intArrayOf(106, 69, 77, 104, 78, 13, 103)

    private val STATE_TEXT_CYCLE_KEYS = intArrayOf(7, 25, 82, 42, 15, 75, 18)

    /**
     * Indexed by the low byte of a string's first char in decodeString, so it must hold 256
     * entries.
     */
    private val DECODE_START_KEYS = intArrayOf(
      232, 193, 210, 184, 162, 58, 183, 222, 70, 39, 103, 22, 240, 36, 163, 255,
      64, 252, 186, 89, 227, 253, 40, 95, 108, 182, 219, 63, 111, 148, 74, 91,
      234, 174, 198, 144, 149, 1, 100, 84, 242, 75, 88, 209, 173, 20, 172, 92,
      73, 24, 44, 115, 97, 46, 43, 176, 55, 218, 72, 215, 179, 101, 146, 143,
      14, 171, 5, 71, 212, 192, 238, 106, 78, 231, 156, 188, 175, 50, 194, 158,
      233, 0, 254, 52, 229, 200, 141, 249, 114, 170, 214, 99, 185, 59, 136, 199,
      30, 6, 244, 181, 51, 34, 166, 9, 10, 105, 248, 245, 187, 38, 35, 246,
      2, 119, 128, 53, 42, 208, 220, 110, 125, 118, 107, 49, 8, 98, 228, 157,
      202, 120, 129, 138, 203, 96, 12, 17, 37, 217, 62, 126, 195, 86, 80, 189,
      152, 207, 135, 18, 243, 221, 226, 137, 133, 90, 33, 127, 223, 16, 116, 27,
      155, 235, 67, 4, 15, 124, 190, 196, 122, 54, 48, 153, 23, 237, 21, 60,
      83, 167, 139, 113, 131, 47, 13, 66, 206, 239, 104, 145, 165, 132, 204, 85,
      130, 224, 28, 154, 251, 29, 77, 57, 216, 61, 19, 150, 168, 32, 25, 197,
      160, 117, 191, 69, 87, 250, 121, 211, 201, 177, 7, 180, 26, 134, 81, 142,
      76, 241, 45, 11, 93, 213, 159, 161, 82, 140, 102, 236, 41, 31, 151, 205,
      65, 178, 112, 230, 123, 169, 147, 225, 68, 247, 94, 79, 164, 109, 3, 56,
    )

    /**
     * Companion fields initialize in declaration order, so this must stay below PACKED_CYCLE_KEYS,
     * which unpackStrings reads.
     */
    private val packedStrings: Array<String?> = unpackStrings()

    /**
     * One cache slot per unpacked string; decodeString fills a slot on first request.
     */
    private val decodedStrings = arrayOfNulls<String>(27)

    private val stateChangeText = xorDecode("", 60, STATE_TEXT_CYCLE_KEYS)

    private val logger = Logger.getInstance(Companion::class.java)

    /**
     * Drops the two sub-millisecond units, leaving five: milliseconds, seconds, minutes, hours and
     * days.
     */
    val durationUnitValues: List<DurationUnit> = DurationUnit.entries.filter {
      it != DurationUnit.NANOSECONDS && it != DurationUnit.MICROSECONDS
    }

    private fun xorDecode(encoded: String, key: Int, cycleKeys: IntArray): String {
      val chars = encoded.toCharArray()
      for (index in chars.indices) {
        // Each char is XORed with key xor cycleKeys[index % 7], so index 9 uses cycleKeys[2]; XOR
        // is its own inverse, so the same call also reverses the transform.
        chars[index] = (chars[index].code xor (key xor cycleKeys[index % 7])).toChar()
      }
      return String(chars).intern()
    }

    // Splits the two packed segments into length-prefixed chunks; the first chunk of each segment has a fixed length.
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(27)
      var count = 0
      // count runs across both segments, so the second segment's strings follow the first's in the
      // array; more than 27 chunks in total would overflow it.
      for ((packed, key, firstLength) in listOf(Triple("", 89, 8), Triple("", 77, 13))) {
        var length = firstLength
        var offset = 0
        while (true) {
          strings[count++] = xorDecode(packed.substring(offset, offset + length), key, PACKED_CYCLE_KEYS)
          offset += length
          if (offset >= packed.length) break
          // After a chunk, the next char holds the following chunk's length and is skipped: with a
          // first length of 8, chars 0 to 7 form one string, char 8 gives n, and chars 9 through 8
          // + n form the next.
          length = packed[offset].code
          offset++
        }
      }
      return strings
    }

    // Decodes one of the packed string constants on first use and caches it.
    private fun decodeString(index: Int, key: Int, seed: Int): String {
      // The slot must fall in 0 to 26, or the array lookups below throw.
      val slot = (index xor seed xor 0x52e1) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = packedStrings[slot]!!.toCharArray()
        // The start value comes from the table at the first char's low byte and is subtracted from
        // both byte keys below.
        val start = DECODE_START_KEYS[chars[0].code and 0xff]
        val mixed = key xor seed
        // Subtraction wraps into 0 to 255: with a low byte of 5 and a start of 9, evenKey becomes
        // -4 + 256 = 252.
        var evenKey = (mixed and 0xff) - start
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - start
        if (oddKey < 0) oddKey += 256
        // Even and odd positions keep separate keys; after each char is XORed, its key is rotated
        // right by 3 within 8 bits and mixed with the decoded char, so every output depends on
        // earlier chars of the same parity and decoding must run front to back.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // For evenKey 0x10 and a decoded 'A' (0x41): 0x10 rotated gives 0x02, and 0x02 xor
            // 0x41 yields 0x43.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Later calls for the same slot return this cached, interned string without decoding
        // again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  /**
   * Copies the service's flag once at construction; later changes arrive through
   * subscribeOnProxyState or edits to this property.
   */
  private val enabledProperty: IProperty<Boolean> = Property(
    service<ConnectionConfigurationWidgetService>()
      .isEnabled
  )

  fun getEnabledProperty(): IProperty<Boolean> = enabledProperty

  /**
   * Calls the abstract ping source during base construction and maps each millisecond value to
   * display text on the UI side.
   */
  private val pingsDirectProperty = getDirectPings(project).mapIntoUiProperty(lifetime) {
    delayPresentation(it)
  }

  private val pingUiProperty = getUiPings(project).mapIntoUiProperty(lifetime) {
    delayPresentation(it)
  }

  /**
   * Holds the direct delay after toTransportDelay conversion; it starts at zero and is read when
   * any wire connects.
   */
  private val delayPingDirectOneSideProperty: IProperty<Duration> = Property(Duration.ZERO)
  /**
   * The callback runs only when the entry parses to a Duration, so unparsable input leaves the
   * delay unchanged.
   */
  private val delayPingDirectProperty = ConnectionPropertyFactory.createDurationProperty(
    lifetime, decodeString(-1623695160 - 13159, -1623695160 - -3975, 47247311536005L.toInt()), unit = DurationUnit.MILLISECONDS,
  ) { entry ->
    entry.toKotlinDurationOrNull()?.let { onDirectPingDelayChanged(it) }
  }

  private val delayPingUiProperty = ConnectionPropertyFactory.createDurationProperty(
    lifetime, decodeString(-1623695160 - 13158, -1623695160 - -6833, 47247311536005L.toInt()), unit = DurationUnit.MILLISECONDS,
  ) { entry ->
    entry.toKotlinDurationOrNull()?.let { onUiPingDelayChanged(it) }
  }

  fun getPingsDirectProperty(): IPropertyView<String> = pingsDirectProperty
  fun getPingUiProperty(): IPropertyView<String> = pingUiProperty


  /**
   * Values of 1000 ms and up are shown as seconds (1500 gives 1.5 to the format), padded to five
   * chars, with one suffix; smaller values are padded to four digits with another suffix.
   */
  private fun delayPresentation(valueMs: Int): String =
    if (valueMs >= 1000)
      decodeString(1890553680 + 3635, -1890553680 - 23754, 34537722597225L.toInt())
        .format(valueMs.toDouble() / 1000).padStart(5) +
      decodeString(1890553680 + 3637, -1890553680 - -289, 34537722597225L.toInt())
    else
      valueMs.toString().padStart(4) + decodeString(1890553680 + 3634, -1890553680 - 15352, 34537722597225L.toInt())

  /**
   * Kept apart from connectionConfigProperties so ping delays are still reset when a subclass
   * overrides that list.
   */
  private val _pingDelayProperties: Array<ConnectionConfigProperty<*>> = arrayOf(delayPingDirectProperty, delayPingUiProperty)

  fun getDelayPingDirectProperty(): ConnectionConfigDurationProperty = delayPingDirectProperty
  fun getDelayPingUiProperty(): ConnectionConfigDurationProperty = delayPingUiProperty

  private val transportSpeedStateProperty: IProperty<String> = Property("")

  fun getTransportSpeedStateProperty(): IProperty<String> = transportSpeedStateProperty

  /**
   * If the current session's wire exists, every registered wire applies the current one-sided
   * delay whenever it becomes connected while the widget is enabled; the current wire's state is
   * then mapped to text. Otherwise an error is logged and a fixed ConnectingState text is shown.
   */
  private val wireConnectionStateProperty: IPropertyView<String> = run {
    val wireStorage = getWireStorage()
    wireStorage.findEntry(ClientSessionsUtil.getCurrentSession(application).clientId)?.let { wire ->
      for (entry in wireStorage.allEntries()) {
        entry.connection().model().connected.advise(lifetime) { connected ->
          if (connected && service<ConnectionConfigurationWidgetService>().isEnabled) {
            // A wire without a connect result is skipped.
            entry.connection().model().connectResult()?.sessionHandle?.setDelay(delayPingDirectOneSideProperty.value)
          }
        }
      }

      wire.connection().model().connectionState().mapIntoUiProperty(lifetime) {
        it.toString()
      }
    } ?: run {
      logger.error(decodeString(-1623695160 - 13157, -1623695160 - 20737, 47247311536005L.toInt()))
      Property(
        "${ConnectingState}"
      )
    }
  }

  fun getWireConnectionStateProperty(): IPropertyView<String> = wireConnectionStateProperty

  /**
   * Lazy, but forced during construction by the _connectionConfigProperties initializer below.
   */
  private val connectionIdleTimeoutProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime, ConnectionTimeouts.idleTimeoutSetting(),
    ) { entry ->
      entry.toKotlinDurationOrNull()?.let { ConnectionTimeouts.applyIdleTimeout(it) }
    }
  }

  private val pingsIntervalProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime, ConnectionTimeouts.pingsIntervalSetting(),
    ) { entry ->
      entry.toKotlinDurationOrNull()?.let { ConnectionTimeouts.applyPingsInterval(it) }
    }
  }

  private val transportLifetimeTerminationDelayProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime, ConnectionTimeouts.terminationDelaySetting(),
    ) { entry ->
      entry.toKotlinDurationOrNull()?.let { ConnectionTimeouts.applyTerminationDelay(it) }
    }
  }

  /**
   * Open so subclasses can return a longer list; resetConfiguration reads it through
   * _allConfigProperties.
   */
  open val connectionConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _connectionConfigProperties

  private val _connectionConfigProperties: Array<ConnectionConfigProperty<*>> = arrayOf(
    connectionIdleTimeoutProperty,
    pingsIntervalProperty,
    transportLifetimeTerminationDelayProperty,
  )

  /**
   * Builds a new array on every access.
   */
  private val _allConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _pingDelayProperties + connectionConfigProperties

  /**
   * Runs after applyValuesFromState in init, so the stored state seeds the properties first and
   * every later edit is written back.
   */
  private fun subscribeStateOnPropertiesChange() {
    delayPingDirectProperty.updateStatePropertyOnChange(lifetime, componentState.delayPingDirect)
    delayPingUiProperty.updateStatePropertyOnChange(lifetime, componentState.delayPingUi)
    connectionIdleTimeoutProperty.updateStatePropertyOnChange(lifetime, componentState.connectionIdleTimeout)
    pingsIntervalProperty.updateStatePropertyOnChange(lifetime, componentState.pingsInterval)
    transportLifetimeTerminationDelayProperty.updateStatePropertyOnChange(lifetime, componentState.transportLifetimeTerminationDelay)
  }

  private fun applyValuesFromState() {
    delayPingDirectProperty.applyStateProperty(componentState.delayPingDirect)
    delayPingUiProperty.applyStateProperty(componentState.delayPingUi)
    connectionIdleTimeoutProperty.applyStateProperty(componentState.connectionIdleTimeout)
    pingsIntervalProperty.applyStateProperty(componentState.pingsInterval)
    transportLifetimeTerminationDelayProperty.applyStateProperty(componentState.transportLifetimeTerminationDelay)
  }

  /**
   * The stored value is the transport-converted delay, which the advise in init pushes to the
   * current session.
   */
  private fun onDirectPingDelayChanged(delay: Duration) {
    delayPingDirectOneSideProperty.set(delay.toTransportDelay())
  }

  private fun onUiPingDelayChanged(delay: Duration) {
    uiThreadDelayProcessor.setDelay(delay)
  }

  /**
   * Declared above the init block so it is assigned before applyValuesFromState can route a UI
   * delay into onUiPingDelayChanged.
   */
  private val uiThreadDelayProcessor = ConnectionWidgetDelayableUiProcessor(lifetime.coroutineScope)

  init {
    applyValuesFromState()
    subscribeStateOnPropertiesChange()
    uiThreadDelayProcessor.launchUiDelaysProcessor()

    // Keeps the widget service's flag in step with this property; null values are skipped.
    this.enabledProperty.adviseNotNull(lifetime) { enabled ->
      service<ConnectionConfigurationWidgetService>().isEnabled = enabled
    }

    // Each new delay goes to the current session only while the service is enabled; with no
    // connect result, an info line is logged instead.
    delayPingDirectOneSideProperty.advise(lifetime) { delay ->
      val connectResult = getWireStorage().findConnectResult(ClientSessionsUtil.getCurrentSession(application).clientId)
      if (connectResult == null) {
        logger.info(decodeString(-1495377630 - -6882, -1495377630 - 10230, 101205113972477L.toInt()))
      }
      else if (service<ConnectionConfigurationWidgetService>().isEnabled) {
        connectResult.sessionHandle.setDelay(delay)
      }
    }
  }

  protected fun ConnectionConfigDurationProperty.applyStateProperty(property: ConnectionConfigDurationStateProperty) {
    // The stored Long is written as text, since the property's value holds the raw entry string.
    this.value.set(property.value.toString())
    this.unit.set(property.unit)
  }

  protected fun ConnectionConfigDurationProperty.updateStatePropertyOnChange(lifetime: Lifetime, stateProperty: ConnectionConfigDurationStateProperty) {
    this.subscribeOnChange(lifetime) { durationEntry ->
      stateProperty.value = durationEntry.value.toLongOrNull() ?: 0L
      stateProperty.unit = durationEntry.unit
    }
  }
}
