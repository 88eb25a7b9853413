/*
 * A toolbar widget that shows an icon, a status label and a host label side by side, and runs an
 * AnAction when clicked. The constructor fills the three labels from the Presentation and then
 * keeps them in step through a property-change listener, so later presentation updates reach the
 * labels without any other calls. Mouse events set two flags, rollover and mouse-down, and
 * getPopState turns them into a pop state that both painting and the background colour read. A
 * release while the pointer is over the panel builds an AnActionEvent, runs the action through the
 * action manager's callbacks, records the click and asks the enclosing toolbar to refresh. The
 * companion object holds a cached string table that the listener, the place check and the hover
 * colour compare against.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.ide.ui.UISettings
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import org.jetbrains.annotations.Nls
import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D
import java.beans.PropertyChangeEvent
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JPanel

/**
 * Implements ActionButtonComponent so a toolbar look can query getPopState. The same place string
 * goes into every event and click record, and presentation is both the starting and the live
 * source of label content.
 */
class HostLabelDropdown(private val action: AnAction, private val place: String, private val presentation: Presentation) : JPanel(), ActionButtonComponent {
  /**
   * Tracks whether hostLabel is currently a child; it starts true because init always adds
   * hostLabel.
   */
  private var shown = true
  internal val newUiBorders: Insets = JBUI.CurrentTheme.MainToolbar.Dropdown.borderInsets()

  private val iconLabel = IconLabel(this, AllIcons.Debugger.Console)
  private val hostLabel = HostLabel(this)
  /**
   * Passes its own mouse events on to this panel through fixHoveringOnMainToolbar, so hovering the
   * status label can also drive the panel's rollover state.
   */
  private val statusLabel = object: StatusLabel() {
    override fun processMouseEvent(e: MouseEvent) {
      super.processMouseEvent(e)
      fixHoveringOnMainToolbar(e)
    }
  }
  private val look = ActionButtonLook.SYSTEM_LOOK

  /**
   * Both flags are written only by processMouseEvent and read by getPopState.
   */
  private var myRollover = false
  private var myMouseDown = false

  init {
    layout = BoxLayout(this, BoxLayout.X_AXIS)
    isOpaque = false
    border = BorderFactory.createEmptyBorder()
    // In the new UI the empty border is replaced by a top inset of 3, which JBUI scales.
    if (ExperimentalUI.isNewUI()) {
      border = JBUI.Borders.emptyTop(3)
    }
    background = JBColor.PanelBackground
    // The panel is focusable only while a screen reader is active, so pop state 2 is otherwise
    // unreachable.
    isFocusable = ScreenReader.isActive()
    // Enables mouse events so processMouseEvent receives them even when no mouse listener is
    // registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK)

    // Starting values are copied here, before the listener is attached; every later change arrives
    // only through the listener.
    presentation.text?.let { text = it }
    iconLabel.icon = presentation.icon
    presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY)?.let {
      val (type, text) = it
      statusLabel.updateStatus(type, text)
    }

    presentation.addPropertyChangeListener { evt: PropertyChangeEvent ->
      val propName = evt.propertyName
      // Each branch compares the changed property name with an entry from the string table. A
      // String value replaces the host label text and ends handling; any other value falls through
      // to the later checks.
      if (propName == decryptString(-487900446, 487897091, -487887581)) {
        val text = evt.newValue
        if (text is String) {
          this.text = text
          return@addPropertyChangeListener
        }
      }
      if (propName == decryptString(-487900445, 487888416, -487887581)) {
        // The safe cast turns a non-String value, including null, into null, which clears the
        // tooltip.
        tooltipText = evt.newValue as? String
      }
      // Handling returns only when the new value is an Icon; a null or non-Icon value leaves the
      // current icon unchanged.
      if (propName == decryptString(-487900448, -487903730, -487887581)) {
        (evt.newValue as? Icon)?.let {
          iconLabel.icon = it
          return@addPropertyChangeListener
        }
      }
      // Client property changes are reported under the key's toString(), so the property name is
      // compared with that.
      if (propName == UnattendedHostMenuLabelAction.STATUS_KEY.toString()) {
        (evt.newValue as? StatusLabelUpdate)?.let {
          val (type, text) = it
          statusLabel.updateStatus(type, text)
        }
      }
    }
    // At construction the panel is neither hovered nor focused, so this reads the header
    // background for pop state 0.
    background = getBackgroundColor()
    // The order of add calls fixes the left-to-right order: icon, status, host.
    add(iconLabel)
    add(statusLabel)
    add(hostLabel)
  }

  /**
   * Delegates to hostLabel and keeps no separate copy.
   */
  private var text: String
    get() {
      return hostLabel.text
    }
    set(newText) {
      hostLabel.text = newText
    }

  /**
   * The getter reads hostLabel's tooltip, while the setter goes through updateToolTipText, which
   * works on this panel.
   */
  private var tooltipText: String?
    get() {
      return hostLabel.toolTipText
    }
    set(tooltipText) {
      updateToolTipText(tooltipText)
    }

  /**
   * Re-dispatches a child's mouse event to this panel's processMouseEvent, but only when place
   * equals one entry from the string table; for every other place it does nothing.
   */
  internal fun fixHoveringOnMainToolbar(e: MouseEvent) {
    if (place != decryptString(-1181723971, 1181714773, -1181743754)) return
    processMouseEvent(e)
  }

  /**
   * Adds or removes hostLabel only when visibility actually flips, so repeated calls with the same
   * value neither add a duplicate nor remove an absent child. While the label is hidden,
   * getBackgroundColor returns null unless the panel is hovered or pushed.
   */
  fun updateShowState(shouldShow: Boolean) {
    if (shouldShow) {
      if (!shown) {
        add(hostLabel)
      }
    }
    else {
      if (shown) {
        remove(hostLabel)
      }
    }
    shown = shouldShow
  }

  override fun paintComponent(g: Graphics) {
    if (ExperimentalUI.isNewUI()) {
      paintBackgroundNewUi(g)
    } else {
      look.paintBackground(g, this)
    }
  }

  /**
   * Paints nothing at pop state 0 or when there is no colour. Otherwise it fills the whole bounds
   * with a rounded rectangle that uses the theme's hover arc for both arc width and arc height.
   */
  private fun paintBackgroundNewUi(g: Graphics) {
    if (getPopState() == 0) return
    val r = Rectangle(size)
    val color = getBackgroundColor() ?: return

    // Drawing on a copy keeps the hints and colour away from the caller's Graphics, and the
    // finally block releases the copy even if filling throws.
    val g2 = g.create() as Graphics2D
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
      val arc = JBUI.CurrentTheme.MainToolbar.Button.hoverArc().float
      g2.color = color
      g2.fill(RoundRectangle2D.Float(r.x.toFloat(), r.y.toFloat(), r.width.toFloat(), r.height.toFloat(), arc, arc))
    }
    finally {
      g2.dispose()
    }
  }

  override fun updateUI() {
    // look is still null while the JPanel constructor runs
    if (!ExperimentalUI.isNewUI()) {
      if (look != null) {
        look.updateUI()
      }
      return
    }
    // Only the new UI falls through to JPanel's default updateUI.
    super.updateUI()
  }

  /**
   * With IDE help tooltips off, a plain Swing tooltip is set. Otherwise the old HelpTooltip is
   * disposed first, so a new description replaces it instead of stacking, and a null or empty
   * description leaves no tooltip.
   */
  private fun updateToolTipText(description: @Nls String?) {
    if (!UISettings.isIdeHelpTooltipEnabled()) {
      setToolTipText(description)
    }
    else {
      HelpTooltip.dispose(this)
      if (!description.isNullOrEmpty()) {
        HelpTooltip().setDescription(description).installOn(this)
      }
    }
  }

  /**
   * Returns true, meaning skip, when meta is down or the button is not the left one. For example,
   * a right-button release returns true and is ignored.
   */
  private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
    if (e.isMetaDown) return true
    return e.button != MouseEvent.BUTTON1
  }

  /**
   * The event is built before the enabled check; a disabled panel returns with nothing run.
   */
  private fun performAction(e: MouseEvent) {
    val context = DataManager.getInstance().getDataContext(this)
    val event = AnActionEvent.createEvent(
      context, presentation,
      place, ActionUiKind.TOOLBAR, e)

    if (!isEnabled) return

    // performWithActionCallbacks wraps actionPerformed. When the result reports it was not
    // performed, the click is not recorded and the toolbar is not refreshed.
    val result = (event.actionManager as ActionManagerEx).performWithActionCallbacks(action, event) {
      actionPerformed(event)
    }
    if (!result.isPerformed) return
    val fromMouse = event.getInputEvent() is MouseEvent
    if (fromMouse) {
      ToolbarClicksCollector.record(action, place, e, event.dataContext)
    }
    val toolbar = ActionToolbar.findToolbarBy(this)
    // notify the enclosing toolbar that it should update its visual state
    if (toolbar != null) toolbar.updateActionsAsync()
  }

  private fun actionPerformed(event: AnActionEvent) {
    // Hides any help tooltip on this panel before the action runs.
    HelpTooltip.hide(this)
    action.actionPerformed(event)
  }

  /**
   * Calls super first so listeners can consume the event; a consumed event changes no state. A
   * press sets mouse-down and a release clears it, running the action only if the pointer is still
   * over the panel, so pressing, dragging out and releasing does nothing. Enter and exit update
   * rollover whatever the button or enabled state.
   */
  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    if (e.isConsumed) return
    val ctrl = checkSkipPressForEvent(e)

    when (e.id) {
      MouseEvent.MOUSE_PRESSED -> {
        if (ctrl) return

        if (!isEnabled) return

        myMouseDown = true
        repaint()
      }
      MouseEvent.MOUSE_RELEASED -> {
        if (ctrl) return

        if (!isEnabled) return

        myMouseDown = false
        if (myRollover) {
          performAction(e)
        }
        repaint()
      }
      MouseEvent.MOUSE_ENTERED -> {
        myRollover = true
        repaint()
      }
      MouseEvent.MOUSE_EXITED -> {
        myRollover = false
        repaint()
      }
    }
  }

  override fun getPreferredSize(): Dimension {
    // Width comes from the layout's preferred size; height is pinned to the toolbar's minimum
    // button height.
    return Dimension(super.getPreferredSize().width, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE.height)
  }

  /**
   * Gives -1 for pushed, 1 for hovered and 2 for focused, otherwise 0. For example, a hovered and
   * pressed panel that is disabled skips the first two cases and yields 2 if it owns focus, else
   * 0.
   */
  override fun getPopState(): Int {
    return if (myRollover && myMouseDown && isEnabled) -1
    else if (myRollover && isEnabled) 1
    else if (isFocusOwner) 2
    else 0
  }

  /**
   * Hovered or pushed gives a named colour from the string table, with the foreground as fallback,
   * even when hostLabel is hidden. Otherwise it gives null while hostLabel is hidden, else the
   * header background for the current pop state.
   */
  private fun getBackgroundColor(): Color? {
    val popupState = getPopState()
    val hoveredOrPushed = popupState == -1 || popupState == 1

    if (hoveredOrPushed) {
      return JBColor.namedColor(decryptString(-183404801, 183429355, -183426759), JBColor.foreground())
    }

    if (!shown) return null
    return getHeaderBackgroundColor(this, getPopState())
  }

  companion object {
    /**
     * Both arrays have 15 slots: stringTable holds encoded entries and stringCache holds decoded
     * ones.
     */
    private val stringTable = arrayOfNulls<String>(15)
    private val stringCache = arrayOfNulls<String>(15)

    init {
      // Two runs fill the table; the second starts at the slot index the first one returns.
      val next = unpackStrings("", 6, 85, 0)
      unpackStrings("", 11, 26, next)
    }

    // Splits an encoded block into table entries; every chunk after the first is preceded by its length.
    private fun unpackStrings(data: String, firstLength: Int, key: Int, start: Int): Int {
      // Each char is XORed with key xor chunkMask(j % 7) and the result is interned. The returned
      // count is the next free slot.
      var count = start
      var pos = 0
      var length = firstLength
      while (true) {
        val chars = data.substring(pos, pos + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (key xor chunkMask(j % 7))).toChar()
        }
        stringTable[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) break
        // The char code just before each later chunk gives that chunk's length.
        length = data[pos].code
        pos++
      }
      return count
    }

    /**
     * j % 7 yields 0 to 6, and position 6 falls to the else branch.
     */
    private fun chunkMask(position: Int): Int {
      return when (position) {
        0 -> 121
        1 -> 28
        2 -> 59
        3 -> 105
        4 -> 23
        5 -> 54
        else -> 105
      }
    }

    // Decodes an entry of the string table once and caches the result.
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits count, and the slot must land in 0..14 to index the two 15-entry
      // arrays.
      val slot = (index xor key xor 0x57cd) and 0xffff
      stringCache[slot]?.let { return it }
      // Assumes the static init filled this slot.
      val chars = stringTable[slot]!!.toCharArray()
      // The offset is looked up from the low byte of the first encoded char.
      val offset = cipherOffset(chars[0].code and 0xff)
      val mixed = seed xor key
      // Subtraction wraps into a byte. For example, a low byte of 10 with an offset of 200 gives
      // -190, and adding 256 gives 66.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      // Even and odd positions keep separate running keys. After each char its key is rotated
      // right by 3 within a byte (1 becomes 32) and XORed with the just-decoded char, so each char
      // depends on the earlier decoded chars of the same parity.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // The interned result is cached, so later calls for the same slot return at the cache check
      // without decoding again.
      val decoded = String(chars).intern()
      stringCache[slot] = decoded
      return decoded
    }

    private fun cipherOffset(value: Int): Int {
      // The input is already masked to 0..255, so only 255 reaches the else branch.
      return when (value) {
        0 -> 200
        1 -> 250
        2 -> 51
        3 -> 86
        4 -> 233
        5 -> 177
        6 -> 228
        7 -> 116
        8 -> 244
        9 -> 181
        10 -> 63
        11 -> 121
        12 -> 113
        13 -> 207
        14 -> 255
        15 -> 95
        16 -> 163
        17 -> 236
        18 -> 42
        19 -> 89
        20 -> 35
        21 -> 197
        22 -> 137
        23 -> 39
        24 -> 11
        25 -> 210
        26 -> 195
        27 -> 158
        28 -> 87
        29 -> 18
        30 -> 41
        31 -> 240
        32 -> 46
        33 -> 229
        34 -> 119
        35 -> 165
        36 -> 161
        37 -> 152
        38 -> 173
        39 -> 164
        40 -> 22
        41 -> 45
        42 -> 115
        43 -> 206
        44 -> 218
        45 -> 146
        46 -> 185
        47 -> 107
        48 -> 25
        49 -> 160
        50 -> 142
        51 -> 73
        52 -> 6
        53 -> 234
        54 -> 217
        55 -> 28
        56 -> 61
        57 -> 166
        58 -> 82
        59 -> 84
        60 -> 70
        61 -> 19
        62 -> 117
        63 -> 202
        64 -> 169
        65 -> 125
        66 -> 143
        67 -> 27
        68 -> 110
        69 -> 122
        70 -> 49
        71 -> 54
        72 -> 97
        73 -> 221
        74 -> 24
        75 -> 149
        76 -> 118
        77 -> 52
        78 -> 90
        79 -> 78
        80 -> 201
        81 -> 168
        82 -> 131
        83 -> 129
        84 -> 16
        85 -> 226
        86 -> 235
        87 -> 139
        88 -> 123
        89 -> 15
        90 -> 31
        91 -> 59
        92 -> 56
        93 -> 247
        94 -> 4
        95 -> 38
        96 -> 79
        97 -> 88
        98 -> 220
        99 -> 225
        100 -> 189
        101 -> 212
        102 -> 171
        103 -> 55
        104 -> 48
        105 -> 20
        106 -> 148
        107 -> 141
        108 -> 102
        109 -> 178
        110 -> 93
        111 -> 33
        112 -> 124
        113 -> 91
        114 -> 72
        115 -> 68
        116 -> 134
        117 -> 204
        118 -> 199
        119 -> 196
        120 -> 101
        121 -> 99
        122 -> 170
        123 -> 188
        124 -> 248
        125 -> 249
        126 -> 76
        127 -> 140
        128 -> 85
        129 -> 104
        130 -> 53
        131 -> 30
        132 -> 157
        133 -> 7
        134 -> 98
        135 -> 23
        136 -> 77
        137 -> 135
        138 -> 66
        139 -> 243
        140 -> 12
        141 -> 153
        142 -> 147
        143 -> 50
        144 -> 43
        145 -> 120
        146 -> 10
        147 -> 69
        148 -> 44
        149 -> 114
        150 -> 214
        151 -> 191
        152 -> 151
        153 -> 227
        154 -> 3
        155 -> 96
        156 -> 237
        157 -> 75
        158 -> 132
        159 -> 21
        160 -> 14
        161 -> 144
        162 -> 133
        163 -> 211
        164 -> 219
        165 -> 213
        166 -> 60
        167 -> 32
        168 -> 145
        169 -> 100
        170 -> 47
        171 -> 9
        172 -> 65
        173 -> 239
        174 -> 208
        175 -> 155
        176 -> 183
        177 -> 245
        178 -> 36
        179 -> 34
        180 -> 172
        181 -> 246
        182 -> 253
        183 -> 112
        184 -> 223
        185 -> 179
        186 -> 127
        187 -> 174
        188 -> 5
        189 -> 252
        190 -> 251
        191 -> 26
        192 -> 0
        193 -> 230
        194 -> 80
        195 -> 184
        196 -> 216
        197 -> 126
        198 -> 203
        199 -> 40
        200 -> 109
        201 -> 242
        202 -> 238
        203 -> 103
        204 -> 190
        205 -> 194
        206 -> 231
        207 -> 186
        208 -> 176
        209 -> 92
        210 -> 1
        211 -> 57
        212 -> 130
        213 -> 232
        214 -> 2
        215 -> 17
        216 -> 128
        217 -> 83
        218 -> 175
        219 -> 8
        220 -> 222
        221 -> 108
        222 -> 198
        223 -> 162
        224 -> 111
        225 -> 241
        226 -> 182
        227 -> 13
        228 -> 159
        229 -> 209
        230 -> 192
        231 -> 138
        232 -> 167
        233 -> 64
        234 -> 37
        235 -> 215
        236 -> 106
        237 -> 67
        238 -> 254
        239 -> 154
        240 -> 193
        241 -> 224
        242 -> 71
        243 -> 136
        244 -> 81
        245 -> 105
        246 -> 205
        247 -> 187
        248 -> 94
        249 -> 62
        250 -> 156
        251 -> 29
        252 -> 58
        253 -> 74
        254 -> 150
        else -> 180
      }
    }
  }
}
