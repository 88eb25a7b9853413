/*
 * Builds a scrollable control-center panel for viewing and editing connection settings. It holds
 * an enable checkbox with a reset link, a hint shown while disabled, and collapsible sections for
 * ping readings, transport and wire state with drop buttons, and editable numeric configuration
 * values. getControl first gets a model from the subclass through getModel, tied to the given
 * lifetime, and stores it in _model; the panel builders then read it through model, so that
 * assignment must happen before any builder runs. Reactive subscriptions on model properties drive
 * which panels and links are visible, and each section's expand state is written back into
 * model.componentState. Captions, message keys and panel ids come from a string table in the
 * companion object that is decoded lazily.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigIntProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import org.jetbrains.annotations.ApiStatus
import kotlin.time.DurationUnit

/**
 * Subclasses supply the model through getModel, the two drop actions and, optionally, extra panels
 * through addAdditionalPanels; everything else about layout and reactive wiring is fixed here.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  companion object {
    /**
     * Left margin for rows nested under a section title; withSubItemMargin applies it, and the
     * disabled hint uses the slightly larger DISABLED_LABEL_MARGIN_LEFT instead.
     */
    private const val SUB_ITEM_MARGIN_LEFT = 20
    private const val DISABLED_LABEL_MARGIN_LEFT = 27

    // Encoded string table, unpacked once when the class is loaded
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(44).also { strings ->
      val next = unpackStrings("", 0x11, 102, strings, 0)
      unpackStrings("", 'I'.code, 76, strings, next)
    }
    /**
     * Parallel to encodedStrings with the same indices; a null slot means that entry has not been
     * decoded yet.
     */
    private val decodedStrings = arrayOfNulls<String>(44)

    // Splits a chunk of length-prefixed entries into the table, returns the next free index
    private fun unpackStrings(data: String, firstLength: Int, seed: Int, target: Array<String?>, startIndex: Int): Int {
      // The caller passes the length of the first entry as firstLength; each later entry's length
      // is read from the single character just before it. Every character is XORed with seed
      // combined with a mask chosen by its position modulo 7, so the mask pattern restarts at each
      // entry.
      var index = startIndex
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = data.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 6
            1 -> 48
            2 -> 84
            3 -> 4
            4 -> 126
            5 -> 101
            else -> 4
          }
          chars[i] = (chars[i].code xor (seed xor mask)).toChar()
        }
        target[index++] = String(chars).intern()
        offset += length
        // Stops once the consumed offset reaches the end of data; otherwise the next character is
        // taken as a length and skipped before the next entry is read.
        if (offset >= data.length) {
          return index
        }
        length = data[offset].code
        offset++
      }
    }

    // Decodes a table entry on first use and caches the result
    private fun decryptString(idPart: Int, maskPart: Int, seed: Int): String {
      // Only the low 16 bits of idPart xor seed xor the constant form the index, so each call
      // site's idPart/seed pair must land inside 0..43 for the array reads below.
      val index = (idPart xor seed xor 0x7f28) and 0xffff
      if (decodedStrings[index] == null) {
        // The slot must have been filled by unpackStrings; the non-null assertion throws if it was
        // not.
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the entry's first encoded character selects a shift from this 256-way
        // lookup, with the else branch covering the last value; the shift lowers both starting
        // keys below.
        val shift = when (chars[0].code and 0xff) {
          0 -> 17
          1 -> 115
          2 -> 163
          3 -> 62
          4 -> 187
          5 -> 15
          6 -> 97
          7 -> 188
          8 -> 195
          9 -> 128
          10 -> 198
          11 -> 200
          12 -> 5
          13 -> 176
          14 -> 80
          15 -> 3
          16 -> 164
          17 -> 214
          18 -> 119
          19 -> 177
          20 -> 69
          21 -> 160
          22 -> 127
          23 -> 13
          24 -> 224
          25 -> 221
          26 -> 104
          27 -> 105
          28 -> 251
          29 -> 217
          30 -> 218
          31 -> 89
          32 -> 66
          33 -> 249
          34 -> 255
          35 -> 4
          36 -> 122
          37 -> 223
          38 -> 79
          39 -> 171
          40 -> 154
          41 -> 38
          42 -> 109
          43 -> 244
          44 -> 184
          45 -> 27
          46 -> 58
          47 -> 6
          48 -> 252
          49 -> 21
          50 -> 88
          51 -> 73
          52 -> 210
          53 -> 167
          54 -> 226
          55 -> 135
          56 -> 45
          57 -> 148
          58 -> 129
          59 -> 110
          60 -> 114
          61 -> 222
          62 -> 54
          63 -> 96
          64 -> 106
          65 -> 84
          66 -> 48
          67 -> 111
          68 -> 53
          69 -> 151
          70 -> 94
          71 -> 40
          72 -> 190
          73 -> 78
          74 -> 90
          75 -> 157
          76 -> 82
          77 -> 235
          78 -> 203
          79 -> 91
          80 -> 26
          81 -> 87
          82 -> 31
          83 -> 207
          84 -> 75
          85 -> 11
          86 -> 60
          87 -> 74
          88 -> 182
          89 -> 165
          90 -> 185
          91 -> 92
          92 -> 103
          93 -> 139
          94 -> 99
          95 -> 175
          96 -> 67
          97 -> 211
          98 -> 161
          99 -> 130
          100 -> 133
          101 -> 47
          102 -> 30
          103 -> 12
          104 -> 2
          105 -> 100
          106 -> 159
          107 -> 253
          108 -> 134
          109 -> 136
          110 -> 230
          111 -> 219
          112 -> 138
          113 -> 25
          114 -> 18
          115 -> 81
          116 -> 231
          117 -> 121
          118 -> 150
          119 -> 141
          120 -> 44
          121 -> 61
          122 -> 24
          123 -> 39
          124 -> 199
          125 -> 131
          126 -> 189
          127 -> 227
          128 -> 124
          129 -> 8
          130 -> 35
          131 -> 212
          132 -> 102
          133 -> 186
          134 -> 68
          135 -> 120
          136 -> 242
          137 -> 181
          138 -> 95
          139 -> 34
          140 -> 64
          141 -> 98
          142 -> 220
          143 -> 70
          144 -> 93
          145 -> 162
          146 -> 216
          147 -> 63
          148 -> 240
          149 -> 239
          150 -> 145
          151 -> 173
          152 -> 196
          153 -> 116
          154 -> 236
          155 -> 183
          156 -> 205
          157 -> 215
          158 -> 125
          159 -> 22
          160 -> 233
          161 -> 229
          162 -> 16
          163 -> 191
          164 -> 76
          165 -> 237
          166 -> 194
          167 -> 232
          168 -> 50
          169 -> 174
          170 -> 20
          171 -> 197
          172 -> 32
          173 -> 166
          174 -> 143
          175 -> 204
          176 -> 42
          177 -> 1
          178 -> 172
          179 -> 0
          180 -> 28
          181 -> 202
          182 -> 132
          183 -> 51
          184 -> 209
          185 -> 123
          186 -> 101
          187 -> 57
          188 -> 7
          189 -> 225
          190 -> 254
          191 -> 14
          192 -> 201
          193 -> 72
          194 -> 41
          195 -> 243
          196 -> 37
          197 -> 248
          198 -> 144
          199 -> 170
          200 -> 49
          201 -> 71
          202 -> 250
          203 -> 86
          204 -> 146
          205 -> 9
          206 -> 208
          207 -> 46
          208 -> 178
          209 -> 113
          210 -> 112
          211 -> 108
          212 -> 10
          213 -> 247
          214 -> 85
          215 -> 234
          216 -> 29
          217 -> 192
          218 -> 155
          219 -> 213
          220 -> 158
          221 -> 59
          222 -> 65
          223 -> 245
          224 -> 118
          225 -> 169
          226 -> 83
          227 -> 142
          228 -> 52
          229 -> 77
          230 -> 180
          231 -> 168
          232 -> 238
          233 -> 153
          234 -> 43
          235 -> 147
          236 -> 33
          237 -> 126
          238 -> 137
          239 -> 246
          240 -> 23
          241 -> 55
          242 -> 19
          243 -> 179
          244 -> 152
          245 -> 228
          246 -> 117
          247 -> 149
          248 -> 156
          249 -> 107
          250 -> 241
          251 -> 140
          252 -> 36
          253 -> 193
          254 -> 206
          else -> 56
        }
        // maskPart xor seed supplies two key bytes: bits 0-7 start the key for even positions and
        // bits 8-15 the key for odd positions. Each is reduced by shift and wrapped into 0..255;
        // for example, a low byte of 10 with shift 30 gives -20, which becomes 236.
        val mixed = maskPart xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys. After each character is decoded, its
        // key is rotated right by 3 within a byte and XORed with the decoded character, so every
        // output depends on all earlier characters of the same parity, and an entry can only be
        // decoded from its start.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interning makes repeated lookups of the same index return the identical String instance
        // from the cache.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

  /**
   * Availability is decided by the application-level ConnectionConfigurationWidgetService; the
   * project argument does not affect the result.
   */
  override fun isAvailable(project: Project): Boolean {
    val service = ApplicationManager.getApplication()
      .service<ConnectionConfigurationWidgetService>()
    return service.isAvailable()
  }

  /**
   * Names of componentState properties that requireReset leaves out of its comparison with
   * defaults; decoded once per tab instance at construction.
   */
  private val propertiesExpandState = arrayOf(
    decryptString(-1423026990 - 58141, -1423158060 + 44869, 105869520735901L.toInt()),
    decryptString(-1423026990 - 58142, -1423158060 + 54264, 105869520735901L.toInt()),
    decryptString(-1423026990 - 58139, 1423158060 - 55288, 105869520735901L.toInt()),
    decryptString(-1423026990 - 58140, 1423026990 + 64966, 105869520735901L.toInt()),
  )

  /**
   * Called from getControl inside a lifetime bracket; getControl then subscribes the returned
   * model to proxy state and starts its wire stats updater for the same lifetime.
   */
  abstract fun getModel(
    lifetime: Lifetime,
    project: Project,
  ): ConnectionConfigInternalWidgetModel

  /**
   * Set while a getControl lifetime is alive, and cleared when that lifetime ends or when the
   * drop-wire button is pressed; reading model while it is null throws through error().
   */
  private var _model: ConnectionConfigInternalWidgetModel? = null
  protected val model: ConnectionConfigInternalWidgetModel
    get() = _model ?: error(decryptString(1250538870 - 49042, -1250407800 - 59068, 130100104825540L.toInt()))

  /**
   * Invoked by the drop button in the connection-state section; this base class does nothing else
   * around the call.
   */
  abstract fun dropTransport(project: Project): Unit

  /**
   * Invoked by the wire drop button; the tab clears _model right after this returns.
   */
  abstract fun dropWire(project: Project): Unit

  override fun getControl(lifetime: Lifetime, project: Project): BeControl {
    // The opening action runs only while lifetime is alive, and the closing action resets _model
    // when the lifetime terminates, so the model does not outlive the control it was built for.
    lifetime.bracketIfAlive({
      getModel(lifetime, project)
        .apply {
          subscribeOnProxyState(lifetime)
          startWireStatsUpdater(lifetime)
        }.let { _model = it }
    }, { _model = null })

    return scrollablePanel(
      verticalScrolling = BeScrollbarPolicy.VERTICAL,
    ) {
      // The three sections are built first and kept as values, so that the enabled subscription
      // below can toggle their visibility and the final grid can place them.
      val enableTogglePanelRoot = verticalGrid {
        enableTogglePanel(lifetime)
      }
      val disabledTextPanel = verticalGrid {
        disabledTextPanel()
      }
      val connectionPanel = verticalGrid {
        pingPanel(lifetime)
        connectionStatePanel(lifetime, project)
        connectionConfigPanel(lifetime)
        addAdditionalPanels(this, lifetime, project)
      }
      // A null enabled value counts as disabled: the hint shows for null or false, and the
      // connection sections show only for true, so the two are never visible at the same time.
      model.getEnabledProperty().advise(lifetime) { enabled ->
        disabledTextPanel.setVisibility(enabled == null || enabled == false)
        connectionPanel.setVisibility(enabled == true)
      }
      // The toggle row is always visible; only the hint row and the connection row switch with the
      // enabled state.
      verticalGrid {
        row { enableTogglePanelRoot }
        row { disabledTextPanel }
        row { connectionPanel }
      }.withMargin(15, 20, 20, 20)
    }
  }

  // Hook for subclasses to append their own panels
  open fun addAdditionalPanels(
    grid: VerticalGridBuilder,
    lifetime: Lifetime,
    project: Project,
  ) {
  }

  /**
   * A single row with the enable checkbox bound to the model's enabled property and the reset link
   * beside it in the same grid row.
   */
  private fun VerticalGridBuilder.enableTogglePanel(lifetime: Lifetime) {
    row {
      verticalGrid(decryptString(-1409395710 - 17153, -1409395710 - 7746, 21997413101104L.toInt())) {
        newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 0, false) {
          checkbox(
            PlatformSplitBundle.message(decryptString(237892050 + 41119, -237892050 - 59895, 5824213609795L.toInt())),
            model.getEnabledProperty(),
            lifetime,
          )
        }
        existingRowChild(BeSizingType.Fit, 1, 0, false) {
          createResetButton(lifetime)
        }
      }
    }
  }

  /**
   * A hint label indented by DISABLED_LABEL_MARGIN_LEFT; getControl shows it only while the
   * enabled value is not true.
   */
  private fun VerticalGridBuilder.disabledTextPanel() {
    row {
      label(PlatformSplitBundle.message(decryptString(-1872728160 - 57365, 1872728160 + 41328, 1492775858366L.toInt()))).withMargin(
        DISABLED_LABEL_MARGIN_LEFT,
      )
    }
  }

  /**
   * Clicking the link calls model.resetConfiguration. Visibility is recomputed from four sources:
   * changes to the enabled flag, edits to either ping delay, edits to each configuration property,
   * and once at creation.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    val link = link(PlatformSplitBundle.message(decryptString(1279898550 + 6955, -1279898550 - 15417, 108792801505752L.toInt())), lifetime) {
      model.resetConfiguration()
    }
    model.getEnabledProperty().advise(lifetime) { enable ->
      link.setVisibility(enable == true && requireReset())
    }
    // Empty delay text shows the link even when requireReset is false; createPingRow sets delay
    // text to empty whenever it does not parse as a Long.
    model.getDelayPingDirectProperty().subscribeOnChange(lifetime) { durationEntry ->
      link.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }
    model.getDelayPingUiProperty().subscribeOnChange(lifetime) { durationEntry ->
      link.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }
    model.connectionConfigProperties.forEach { connectionConfigProperty ->
      connectionConfigProperty.subscribeOnChange(lifetime) {
        link.setVisibility(requireReset())
      }
    }
    // Sets the initial visibility before any change notification arrives.
    link.setVisibility(requireReset())
    return link
  }

  /**
   * Returns false whenever the service reports the feature disabled. Otherwise it returns true if
   * any componentState property not named in propertiesExpandState differs from its default. For
   * example, if the only change is in one of the four excluded properties, every compared property
   * still equals its default and the result is false.
   */
  private fun requireReset(): Boolean {
    val service = ApplicationManager.getApplication().service<ConnectionConfigurationWidgetService>()
    val isEnabled = service.isEnabled
    if (!isEnabled) {
      return false
    }
    return !model.componentState.isEqualToDefault { property ->
      propertiesExpandState.all { it != property.name }
    }
  }

  /**
   * Keeps the BaseState properties accepted by filter and requires each of them to equal its
   * default; if the filter leaves none, all() returns true.
   */
  private fun BaseState.isEqualToDefault(
    filter: (StoredProperty<Any>) -> Boolean = { true },
  ): Boolean {
    return __getProperties().filter(filter).all { it.isEqualToDefault() }
  }

  /**
   * MILLISECONDS gets a fixed short label from the string table; every other unit shows its enum
   * name, for example SECONDS.
   */
  @NlsSafe
  private fun DurationUnit.shorten() = when (this) {
    DurationUnit.MILLISECONDS -> decryptString(-1413721020 + 25970, 1413721020 - 17398, 85863572489864L.toInt())
    else -> this.name
  }

  /**
   * A collapsible section with one row per PingKind. The initial expansion comes from
   * componentState.pingPanelExpanded, and each toggle is written back there.
   */
  private fun VerticalGridBuilder.pingPanel(
    lifetime: Lifetime,
  ) {
    row {
      val pingStatePanel = verticalGrid(decryptString(-2021492610 - 65129, -2021623680 + 50902, 92116436976925L.toInt())) {
        createPingRow(lifetime, PingKind.DIRECT)
        createPingRow(lifetime, PingKind.UI)
      }.inCollapsiblePanel(
        PlatformSplitBundle.message(decryptString(-2021492610 - 65130, -2021623680 + 46483, 92116436976925L.toInt())),
        model.componentState.pingPanelExpanded,
      )
      pingStatePanel.isExpanded.advise(lifetime) { model.componentState.pingPanelExpanded = it }
      pingStatePanel
    }
  }

  /**
   * Builds one grid row: the kind's description, the live ping value in monospace, a caption, the
   * delay text box with its validation rule, and the unit combobox. Delay text that is not a Long,
   * such as "abc" or "1.5", is set to empty before the text box binds to it.
   */
  private fun SpanGridBuilder.createPingRow(
    lifetime: Lifetime,
    pingKind: PingKind,
  ) {
    // Both when expressions cover every PingKind, so the ping source and the delay property always
    // belong to the same kind.
    val ping = when (pingKind) {
      PingKind.DIRECT -> model.getPingsDirectProperty()
      PingKind.UI -> model.getPingUiProperty()
    }
    val delay = when (pingKind) {
      PingKind.DIRECT -> model.getDelayPingDirectProperty()
      PingKind.UI -> model.getDelayPingUiProperty()
    }
    val delayValue = delay.value.value
    val delayValueLong = delayValue.toLongOrNull()
    if (delayValueLong == null) {
      delay.value.set("")
    }
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 0, false) {
      label(pingKind.description).withSubItemMargin()
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      label(ping, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE).withMinSize(50).withMargin(20)
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      label(PlatformSplitBundle.message(decryptString(-1433119380 + 13902, -1433119380 + 20136, 129886967887024L.toInt()))).withMargin(25)
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      // The validation rule is ConnectionConfigInternalWidgetTabCreatePingRowClosure4x1,
      // constructed with this tab instance.
      textBox(delay.value, lifetime)
        .withValidationRule(lifetime, ConnectionConfigInternalWidgetTabCreatePingRowClosure4x1(this@ConnectionConfigInternalWidgetTab))
        .withMargin(5)
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      durationUnitComboBox(lifetime, delay)
    }
  }

  /**
   * The same collapsible pattern as pingPanel, persisting expansion in
   * componentState.connectionStatePanelExpanded; it holds the transport row followed by the wire
   * row.
   */
  private fun VerticalGridBuilder.connectionStatePanel(
    lifetime: Lifetime,
    project: Project,
  ) {
    row {
      val connectionStatePanel = verticalGrid(decryptString(149813010 - 26579, 149813010 - 13656, 6266507096116L.toInt())) {
        transportPanel(lifetime, project)
        wirePanel(lifetime, project)
      }.inCollapsiblePanel(
        PlatformSplitBundle.message(decryptString(149813010 - 26586, 149813010 - 12697, 6266507096116L.toInt())),
        model.componentState.connectionStatePanelExpanded,
      )
      connectionStatePanel.isExpanded.advise(lifetime) { model.componentState.connectionStatePanelExpanded = it }
      connectionStatePanel
    }
  }

  /**
   * Label, live transport speed state and a drop button calling dropTransport; only the speed cell
   * uses Fill, so it takes the spare width of the row.
   */
  private fun SpanGridBuilder.transportPanel(lifetime: Lifetime, project: Project) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 0, false) {
      label(PlatformSplitBundle.message(decryptString(-518906130 - 59164, 519037200 - 61898, 1743237761247L.toInt()))).withSubItemMargin()
    }
    existingRowChild(BeSizingType.Fill, 1, 0, false) {
      label(model.getTransportSpeedStateProperty(), lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      button(PlatformSplitBundle.message(decryptString(-1522771260 + 44729, 1522771260 - 44656, 117388523435635L.toInt())), lifetime) {
        dropTransport(project)
      }.withMargin(20)
    }
  }

  /**
   * Label, live wire connection state and a drop button; the action differs from the transport row
   * by also clearing _model.
   */
  private fun SpanGridBuilder.wirePanel(
    lifetime: Lifetime,
    project: Project,
  ) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 0, false) {
      label(PlatformSplitBundle.message(decryptString(-1606918200 - 15187, 1606918200 + 18139, 65354910423930L.toInt()))).withSubItemMargin()
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      label(model.getWireConnectionStateProperty(), lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      button(PlatformSplitBundle.message(decryptString(203027430 - 8444, -203027430 + 1535, 106433787571690L.toInt())), lifetime) {
        // Once _model is null, model reads fail until getControl assigns a new model.
        dropWire(project)
        _model = null
      }.withMargin(20)
    }
  }

  /**
   * The same collapsible pattern again, with expansion kept in
   * componentState.connectionConfigPanelExpanded; the content is one row per configuration
   * property.
   */
  private fun VerticalGridBuilder.connectionConfigPanel(
    lifetime: Lifetime,
  ) {
    row {
      val connectionConfigPanel = verticalGrid(decryptString(576314790 + 26883, -576314790 - 38837, 10686454970792L.toInt())) {
        connectionControlPanel(lifetime)
      }.inCollapsiblePanel(
        PlatformSplitBundle.message(decryptString(576314790 + 26884, 576314790 + 19949, 10686454970792L.toInt())),
        model.componentState.connectionConfigPanelExpanded,
      )
      connectionConfigPanel.isExpanded.advise(lifetime) { model.componentState.connectionConfigPanelExpanded = it }
      connectionConfigPanel
    }
  }

  /**
   * Delegates to the SpanGridBuilder overload of connectionConfigPanel; the two
   * connectionConfigPanel functions differ only by receiver type, which selects between them.
   */
  private fun SpanGridBuilder.connectionControlPanel(lifetime: Lifetime) {
    connectionConfigPanel(lifetime)
  }

  /**
   * Rows follow the order of model.connectionConfigProperties; an empty list leaves the section
   * with no rows.
   */
  private fun SpanGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    model.connectionConfigProperties.forEach { connectionConfigProperty ->
      addConnectionConfigProperty(lifetime, connectionConfigProperty)
    }
  }

  /**
   * Each property gets a name label and a value text box, then either a unit combobox for duration
   * properties or a suffix label for int properties.
   */
  private fun SpanGridBuilder.addConnectionConfigProperty(lifetime: Lifetime, connectionConfigProperty: ConnectionConfigProperty<*>) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 0, false) {
      label(connectionConfigProperty.name).withSubItemMargin()
    }
    // As with ping delays, value text that does not parse as a Long is set to empty before the
    // text box binds to it.
    val configurableValueText = connectionConfigProperty.value.value
    val configurableValueLong = configurableValueText.toLongOrNull()
    if (configurableValueLong == null) {
      connectionConfigProperty.value.set("")
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      textBox(connectionConfigProperty.value, lifetime)
        .withValidationRule(lifetime, ConnectionConfigInternalWidgetTabAddConnectionConfigPropertyClosure2x1(this@ConnectionConfigInternalWidgetTab))
        .withMargin(10)
    }
    // The trailing control is chosen before its cell is added, so an unsupported property subtype
    // makes error() throw while the panel is being built.
    val control = when (connectionConfigProperty) {
      is ConnectionConfigDurationProperty -> {
        durationUnitComboBox(lifetime, connectionConfigProperty)
      }
      is ConnectionConfigIntProperty -> label(Property(connectionConfigProperty.suffix), lifetime)
      else -> error(decryptString(982631790 - 15669, 982631790 - 17615, 4085496542979L.toInt()))
    }
    existingRowChild(BeSizingType.Fit, 1, 0, false) {
      control.withMargin(5)
    }
  }

  /**
   * Accepts text that parses as a non-negative Int. For example, "12" passes, "-3" returns the
   * second message, and "" or "3000000000" (outside Int range) returns the first. A failing result
   * carries only a message, with status left at its default.
   */
  internal fun intValueTextBoxValidationRule(valueString: String): ValidationCheckResult {
    val value = valueString.toIntOrNull()
    if (value == null) {
      return ValidationCheckResult(message = decryptString(1914670560 - 30444, 1914670560 - 9446, 109287357508047L.toInt()))
    }
    if (value < 0) {
      return ValidationCheckResult(message = decryptString(1914670560 - 30445, -1914670560 + 5576, 109287357508047L.toInt()))
    }
    return ValidationCheckResult(
      status = ValidationStates.validationPassed,
    )
  }

  /**
   * Bound to property.unit and offering ConnectionConfigInternalWidgetModel.durationUnitValues,
   * each rendered through shorten; it is used for both ping delays and duration configuration
   * properties, with width capped at 150.
   */
  private fun durationUnitComboBox(lifetime: Lifetime, property: ConnectionConfigDurationProperty): BeControl {
    return combobox(
      property.unit,
      lifetime,
      ConnectionConfigInternalWidgetModel.durationUnitValues,
    ) { unit ->
      label(unit.shorten())
    }.withMargin(5).withMaxSize(150)
  }

  /**
   * Protected so that panels added in addAdditionalPanels can indent their labels the same way as
   * the built-in rows.
   */
  protected fun BeControl.withSubItemMargin(): BeControl {
    return withMargin(SUB_ITEM_MARGIN_LEFT)
  }
}
