/*
 * Builds a dialog that asks the user how to answer an SSH authentication request from a given
 * process, showing the requester's pid and executable and, on demand, its command line or process
 * tree. The constructor assembles a Kotlin UI DSL panel whose radio buttons, key path field and
 * access combo box are bound to authDialogState and its connectionParams. Nothing is written back
 * until applyChangesToState runs DialogPanel.apply. The shared commandLineVisible property drives
 * both the toggle link's text and the visibility and height of the command-line area. Every
 * user-facing text is a message key returned by decryptString, which decodes entries of a packed
 * table built once in the companion.
 */
package com.jetbrains.thinclient.sshAgentProxy.ui

import com.intellij.icons.AllIcons
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.IntelliJSpacingConfiguration
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.dsl.builder.toNullableProperty
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.PlatformFrontendSplitBundle.message
import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState

import java.awt.BorderLayout
import java.awt.Dimension
import java.nio.file.Path

import javax.swing.JPanel
import javax.swing.JTextArea
import javax.swing.ScrollPaneConstants
import javax.swing.SwingUtilities

import kotlin.io.path.exists

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SshAuthRequestDialog(
  private val coroutineScope: CoroutineScope,
  private val authDialogState: AuthDialogState,
  requesterProcess: SshRequesterProcessInfo,
) : DialogBuilder() {
  /**
   * Starts false, so the command line is hidden when the dialog opens; every toggle fires the
   * afterChange listeners registered for the link text and for the scroll pane.
   */
  private val commandLineVisible = AtomicProperty(false)

  /**
   * Kept separately from the outer panel because only the DSL panel carries the bindings that
   * applyChangesToState pushes into authDialogState.
   */
  private val dialogPanel: DialogPanel

  init {
    // Returns the outer BorderLayout panel for display and the inner DialogPanel for applying
    // bindings.
    val (panel, dialogPanel) = createAuthRequestPanel(authDialogState, requesterProcess)

    this.dialogPanel = dialogPanel
    setCenterPanel(panel)

    // The Cancel text, the OK text and the title are message keys resolved through decryptString,
    // so each entry is decoded on first use and served from the cache afterwards.
    addCancelAction().setText(
      message(decryptString(-1010811840 + (-6384 and 0xFFFF), 1010811840 - (-1145 and 0xFFFF), 111811894350776L.toInt())))
    addOkAction().setText(
      message(decryptString(-1010811840 + (-6377 and 0xFFFF), 1010680770 + (-16862 and 0xFFFF), 111811894350776L.toInt())))

    setTitle(message(decryptString(-1010811840 + (-6378 and 0xFFFF), -1010680770 - (-11294 and 0xFFFF), 111811894350776L.toInt())))
  }

  /**
   * Copies the current values of the radio group, key path field and access combo box into
   * authDialogState through their bindings; before this call the state keeps its earlier values.
   */
  fun applyChangesToState() {
    dialogPanel.apply()
  }

  private fun createAuthRequestPanel(
    authDialogState: AuthDialogState,
    requesterProcess: SshRequesterProcessInfo,
  ): Pair<JPanel, DialogPanel> {
    val dialogPanel = panel {
      // Re-reads commandLineVisible on every call, so the afterChange listener on the link can
      // refresh the label by calling it again.
      fun linkText(): String {
        return when (commandLineVisible.get()) {
          true -> message(decryptString(-1293791970 - 21056, -1293791970 - (-15316 and 0xFFFF), 63575399746069L.toInt()))
          false -> message(decryptString(-1293791970 - 21055, 1293791970 + (-30571 and 0xFFFF), 63575399746069L.toInt()))
        }
      }

      row {
        label(message(decryptString(562814580 - (-12594 and 0xFFFF), -562814580 - -30869, 49047963746114L.toInt())))
      }

      panel {
        // In the new UI the small horizontal gap becomes 4 pixels, tightening the RightGap.SMALL
        // space between each caption and its value; the classic UI keeps the default gap.
        val spacingConfiguration = object : IntelliJSpacingConfiguration() {
          override val horizontalSmallGap: Int
            get() = when (ExperimentalUI.isNewUI()) {
              true -> 4
              false -> super.horizontalSmallGap
            }
        }
        customizeSpacingConfiguration(spacingConfiguration) {
          row {
            comment(message(decryptString(-2044298790 - -27291, -2044298790 - -30985, 116683420816525L.toInt())))
              .gap(RightGap.SMALL)
            // Built with a string template, so the label shows the value's toString text.
            label("${requesterProcess.pid}")
          }
          row {
            comment(message(decryptString(645781890 - 22765, -645781890 - 5011, 239872389226L.toInt())))
              .gap(RightGap.SMALL)
            label("${requesterProcess.executable}")
          }
        }
      }

      // The empty title gives the group no heading; the bind at the end of the group maps the
      // selected radio button to a ForwardingType value and writes it to
      // connectionParams.forwardingType on apply.
      buttonsGroup("") {
        row {
          radioButton(message(decryptString(-1231664790 - -22522, 1231664790 - 30484, 65301914390937L.toInt())),
                      ForwardingType.LocalAgent)
            .gap(RightGap.SMALL)
          icon(AllIcons.General.ContextHelp).applyToComponent {
            toolTipText = message(decryptString(616160070 + 15341, -616160070 - 22153, 135655925852097L.toInt()))
          }
        }
        row {
          val specifiedKeyButton = radioButton(
            message(decryptString(174847380 - 26687, -174847380 - -12266, 80204044451236L.toInt())),
            ForwardingType.SpecifiedKey)
            .gap(RightGap.SMALL)
          // Typing into this field selects the SpecifiedKey radio through onChanged, so entering a
          // path also switches the forwarding choice.
          val textFieldWithBrowseButton = textFieldWithBrowseButton(
            message(decryptString(174847380 - 26688, -174847380 - -1550, 80204044451236L.toInt())),
          )
            .align(AlignX.FILL)
            .onChanged { specifiedKeyButton.selected(true) }
            .validationOnApply {
              // The key path is only checked while SpecifiedKey is selected; with LocalAgent
              // chosen, any text passes, even a path that does not exist.
              if (specifiedKeyButton.component.isSelected) {
                validateKeyPathInput(it.text, authDialogState.connectionParams.autodetectedKeyPath)
              }
              else {
                null
              }
            }
            .bindText(authDialogState.connectionParams::keyPath)
          // Started once per panel build on the IO dispatcher, so the detection does not block the
          // UI thread; it lives as long as the coroutineScope passed to the dialog.
          coroutineScope.launch(Dispatchers.IO) {
            autoDetectKeyPath(authDialogState, textFieldWithBrowseButton)
          }
        }
      }.bind(
        authDialogState.connectionParams::forwardingType.toMutableProperty(),
        ForwardingType::class.java)

      row(message(decryptString(-1805620320 - -4816, -1805620320 - 11197, 36208379940502L.toInt()))) {
        // Offers every ProvideAccessType entry in declaration order; the nullable binding reads
        // and writes authDialogState.accessType.
        comboBox(ProvideAccessType.entries)
          .align(AlignX.FILL)
          .bindItem(authDialogState::accessType.toNullableProperty())
      }.topGap(TopGap.SMALL)

      row {
        // Clicking flips commandLineVisible; the listener below then swaps the link label, and the
        // scroll pane's listener shows or hides the text area.
        link(linkText()) {
          commandLineVisible.set(!commandLineVisible.get())
        }.applyToComponent {
          commandLineVisible.afterChange {
            text = linkText()
          }
        }
      }
    }

    val dialogMainPanel = JPanel(BorderLayout()).apply {
      // The DSL panel and the command-line scroll pane are placed by BorderLayout constraint
      // strings that decryptString returns.
      add(dialogPanel, decryptString(232256040 + (-25069 and 0xFFFF), 232256040 + (-1564 and 0xFFFF), 46368234610902L.toInt()))

      // Prefers the process tree; for example, with processTree null the full command line is
      // shown and isLineWrapped becomes true.
      val text = requesterProcess.processTree ?: requesterProcess.fullCommandLine
      // A process tree keeps its own line breaks, so it is not wrapped and relies on horizontal
      // scrolling instead.
      val isLineWrapped = requesterProcess.processTree == null
      val requesterCmdTextArea = JTextArea(text).apply {
        lineWrap = isLineWrapped
        wrapStyleWord = isLineWrapped
        // Five rows fixes the preferred height of the text area whenever it is shown.
        rows = 5
        isEditable = false
      }
      val requesterCmdScrollPanel = ScrollPaneFactory.createScrollPane(requesterCmdTextArea, true).apply {
        // Matches the initial property value, so the area starts hidden.
        isVisible = commandLineVisible.get()

        // Resize the dialog window to fit the shown or hidden command line
        commandLineVisible.afterChange {
          val rootWindow = SwingUtilities.windowForComponent(this)
          // Before the window is showing there is nothing to resize, so the listener returns
          // without touching visibility.
          if (rootWindow == null || !rootWindow.isShowing) {
            return@afterChange
          }

          isVisible = it
          revalidate()
          // Revalidating the window first makes preferredSize reflect the changed child
          // visibility; the width is kept and only the height follows, so hiding the area lets the
          // window shrink back to what the remaining panel needs.
          rootWindow.revalidate()
          val newHeight = rootWindow.preferredSize.height
          rootWindow.setSize(rootWindow.width, newHeight)
        }

        // Wrapped text never overflows horizontally, so that bar is suppressed; an unwrapped
        // process tree scrolls sideways as needed.
        horizontalScrollBarPolicy = when (isLineWrapped) {
          true -> ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
          false -> ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
        }
        verticalScrollBarPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
      }
      add(requesterCmdScrollPanel, decryptString(232256040 + (-25075 and 0xFFFF), 232256040 + (-18528 and 0xFFFF), 46368234610902L.toInt()))

      // Sets a width floor of 450 pixels; the -1 height is passed through as is.
      minimumSize = Dimension(450, -1)
    }

    return dialogMainPanel to dialogPanel
  }

  /**
   * Returns null when the input is acceptable and a ValidationInfo carrying a message otherwise;
   * validationOnApply calls it only when SpecifiedKey is chosen.
   */
  private fun validateKeyPathInput(inputText: String, autodetectedKeyPath: String?): ValidationInfo? {
    // An empty field is accepted when the auto-detected key exists
    if (inputText.isEmpty() && autodetectedKeyPath != null && Path.of(autodetectedKeyPath).exists()) {
      return null
    }

    // Path.of throws InvalidPathException for text the file system cannot parse, and this call
    // does not catch it; a well-formed path to a missing file gives false and the error below.
    val inputTextPathExists = Path.of(inputText).exists()
    return when (inputTextPathExists) {
      false -> {
        ValidationInfo(message(decryptString(1920568710 - (-10924 and 0xFFFF), -1920568710 + (-19149 and 0xFFFF), 11998218094802L.toInt())))
      }
      true -> null
    }
  }

  companion object {
    /**
     * Built once when the companion initializes, before any decryptString call reads it.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Cache with 35 slots, one per table entry, filled lazily by decryptString.
     */
    private val decryptedStrings: Array<String?> = arrayOfNulls(35)

    // Splits the packed data into length-prefixed entries and unmasks each of them
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(35)
      var count = 0
      var data = ""
      var dataLength = data.length
      // Length of the first entry; each later entry's length is the code of the char just before
      // it.
      var partLength = '\u000e'.code
      // Starts at -1 because the loop increments offset before reading, so the first read begins
      // at 0 and each later read skips past its length char.
      var offset = -1
      var mask = 123
      var lastBlock = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + partLength).toCharArray()
        var index = 0
        do {
          // The salt cycles through seven values by position and is xored with the block's mask,
          // so the key applied to each char depends on both the block and the index modulo 7.
          val salt = when (index % 7) {
            0 -> 112
            1 -> 17
            2 -> 46
            3 -> 94
            4 -> 84
            5 -> 19
            else -> 114
          }
          chars[index] = (chars[index].code xor (mask xor salt)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        offset += partLength
        // While characters remain, the char at offset gives the next entry's length and the loop
        // continues in the same block.
        if (offset < dataLength) {
          partLength = data[offset].code
          continue
        }
        // After the second block is used up the table is returned; the first time a block runs
        // out, the code instead loads the next data with a new mask and a new first length.
        if (lastBlock) {
          return strings
        }
        data = ""
        dataLength = data.length
        partLength = '9'.code
        offset = -1
        mask = 49
        lastBlock = true
      }
    }

    // Decodes a table entry on first use and caches it
    private fun decryptString(selector: Int, seed: Int, key: Int): String {
      // Only the low 16 bits pick the slot, and the result must fall below 35, or the array access
      // throws.
      val slot = (selector xor key xor 0xffffb0eb.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded char picks a shift from a fixed 256-entry table; that
        // char is then decoded along with the rest.
        val shift = when (chars[0].code and 0xff) {
          0 -> 128
          1 -> 102
          2 -> 188
          3 -> 214
          4 -> 153
          5 -> 251
          6 -> 74
          7 -> 200
          8 -> 137
          9 -> 203
          10 -> 176
          11 -> 160
          12 -> 101
          13 -> 64
          14 -> 105
          15 -> 218
          16 -> 181
          17 -> 14
          18 -> 159
          19 -> 175
          20 -> 177
          21 -> 197
          22 -> 103
          23 -> 107
          24 -> 39
          25 -> 148
          26 -> 112
          27 -> 211
          28 -> 254
          29 -> 189
          30 -> 144
          31 -> 195
          32 -> 5
          33 -> 71
          34 -> 247
          35 -> 55
          36 -> 21
          37 -> 184
          38 -> 72
          39 -> 90
          40 -> 54
          41 -> 68
          42 -> 48
          43 -> 250
          44 -> 143
          45 -> 174
          46 -> 205
          47 -> 85
          48 -> 249
          49 -> 216
          50 -> 113
          51 -> 231
          52 -> 212
          53 -> 22
          54 -> 222
          55 -> 172
          56 -> 171
          57 -> 32
          58 -> 16
          59 -> 179
          60 -> 50
          61 -> 163
          62 -> 147
          63 -> 117
          64 -> 104
          65 -> 146
          66 -> 145
          67 -> 11
          68 -> 69
          69 -> 73
          70 -> 245
          71 -> 191
          72 -> 111
          73 -> 240
          74 -> 109
          75 -> 141
          76 -> 182
          77 -> 127
          78 -> 12
          79 -> 86
          80 -> 84
          81 -> 133
          82 -> 229
          83 -> 194
          84 -> 190
          85 -> 96
          86 -> 89
          87 -> 232
          88 -> 154
          89 -> 100
          90 -> 193
          91 -> 75
          92 -> 51
          93 -> 83
          94 -> 123
          95 -> 150
          96 -> 149
          97 -> 213
          98 -> 157
          99 -> 42
          100 -> 99
          101 -> 132
          102 -> 47
          103 -> 106
          104 -> 9
          105 -> 241
          106 -> 206
          107 -> 215
          108 -> 196
          109 -> 94
          110 -> 187
          111 -> 161
          112 -> 129
          113 -> 38
          114 -> 158
          115 -> 120
          116 -> 238
          117 -> 210
          118 -> 202
          119 -> 220
          120 -> 97
          121 -> 29
          122 -> 81
          123 -> 151
          124 -> 80
          125 -> 46
          126 -> 0
          127 -> 49
          128 -> 152
          129 -> 236
          130 -> 207
          131 -> 166
          132 -> 18
          133 -> 34
          134 -> 233
          135 -> 67
          136 -> 92
          137 -> 2
          138 -> 52
          139 -> 252
          140 -> 140
          141 -> 173
          142 -> 201
          143 -> 41
          144 -> 77
          145 -> 31
          146 -> 138
          147 -> 122
          148 -> 6
          149 -> 33
          150 -> 44
          151 -> 242
          152 -> 115
          153 -> 7
          154 -> 1
          155 -> 59
          156 -> 118
          157 -> 17
          158 -> 162
          159 -> 53
          160 -> 61
          161 -> 131
          162 -> 76
          163 -> 219
          164 -> 98
          165 -> 209
          166 -> 237
          167 -> 65
          168 -> 134
          169 -> 13
          170 -> 227
          171 -> 4
          172 -> 87
          173 -> 178
          174 -> 25
          175 -> 135
          176 -> 40
          177 -> 15
          178 -> 36
          179 -> 230
          180 -> 82
          181 -> 28
          182 -> 226
          183 -> 170
          184 -> 56
          185 -> 27
          186 -> 19
          187 -> 63
          188 -> 35
          189 -> 79
          190 -> 168
          191 -> 185
          192 -> 255
          193 -> 164
          194 -> 198
          195 -> 156
          196 -> 91
          197 -> 30
          198 -> 57
          199 -> 3
          200 -> 243
          201 -> 239
          202 -> 136
          203 -> 235
          204 -> 43
          205 -> 199
          206 -> 169
          207 -> 116
          208 -> 78
          209 -> 121
          210 -> 88
          211 -> 244
          212 -> 253
          213 -> 8
          214 -> 60
          215 -> 217
          216 -> 180
          217 -> 248
          218 -> 10
          219 -> 223
          220 -> 114
          221 -> 125
          222 -> 224
          223 -> 130
          224 -> 208
          225 -> 186
          226 -> 139
          227 -> 246
          228 -> 24
          229 -> 126
          230 -> 155
          231 -> 62
          232 -> 142
          233 -> 20
          234 -> 110
          235 -> 221
          236 -> 23
          237 -> 234
          238 -> 37
          239 -> 124
          240 -> 183
          241 -> 119
          242 -> 95
          243 -> 204
          244 -> 66
          245 -> 225
          246 -> 93
          247 -> 26
          248 -> 167
          249 -> 165
          250 -> 45
          251 -> 192
          252 -> 108
          253 -> 228
          254 -> 70
          else -> 58
        }
        // seed xor key supplies the starting mask for even positions in its low byte and for odd
        // positions in its second byte, each reduced by shift and wrapped into 0..255; for
        // example, a low byte of 10 with a shift of 30 gives -20, which becomes 236.
        val seedBits = seed xor key
        var evenMask = (seedBits and 0xff) - shift
        if (evenMask < 0) {
          evenMask += 256
        }
        var oddMask = ((seedBits and 0xffff) ushr 8) - shift
        if (oddMask < 0) {
          oddMask += 256
        }
        // Even and odd positions form two separate streams; after each char its mask is rotated
        // right by 3 bits within a byte and xored with the decoded char, so each output depends on
        // all earlier chars of its stream; for example, a mask of 0x01 rotates to 0x20 before that
        // xor.
        for (index in chars.indices) {
          val c = chars[index]
          if (index % 2 == 0) {
            chars[index] = (c.code xor evenMask).toChar()
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (c.code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[index].code) and 0xff
          }
        }
        // Interned and stored, so later calls that reach the same slot return the cached string
        // without decoding it again.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
