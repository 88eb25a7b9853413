/*
 * Builds Be model controls that mirror Swing components. It copies visibility, enabled state,
 * focus, tooltip, margins, borders, size constraints, text and mnemonic index from a JComponent
 * onto a BeControl, and the BeConversionContext decides whether borders and size constraints are
 * carried over. It also dispatches synthetic left clicks to components and decides whether a
 * component sits in a modal window or in a window marked by a root-pane client property. Some
 * string keys come from decryptString, which reads a table filled in the object's init block and
 * caches each decoded result.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.center
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import org.jetbrains.annotations.Nls
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource

/**
 * A stateless helper object apart from the two string tables, which the init block fills once when
 * the object is first accessed.
 */
object ComponentConverterUtil {

    /**
     * Sets exactly four properties; invisibleState lets a caller choose which ControlVisibility a
     * hidden component maps to instead of the default Hidden.
     */
    fun BeControl.initDefaultProperties(component: JComponent,
                                        invisibleState: ControlVisibility = ControlVisibility.Hidden) {
        visible.set(component.getControlVisibility(invisibleState))
        enabled.set(component.isEnabled)
        focusable.set(component.isFocusable)
        tooltip.set(component.toolTipText)
    }

    fun Component.getControlVisibility(invisibleState: ControlVisibility = ControlVisibility.Hidden): ControlVisibility {
        // Only the component's own isVisible flag is consulted, so a visible child of a hidden
        // parent still maps to Visible.
        return if (isVisible) ControlVisibility.Visible else invisibleState
    }

    /**
     * Negative insets count as non-empty, so only all-zero insets are skipped by withMargin.
     */
    val Insets.isEmpty get() = left == 0 && top == 0 && right == 0 && bottom == 0

    fun BeControl.withMargin(insets: Insets): BeControl {
        // All-zero insets return the receiver itself, so callers may not get a new control back.
        if (insets.isEmpty) return this
        // JBInsets values go through BeUtil.descale before the margin is built, while plain Insets
        // are passed on unchanged.
        val margin: BeMargin = when (insets) {
            is JBInsets -> BeMarginsBuilder.margin(BeUtil.descale(insets.left),
                                                   BeUtil.descale(insets.top),
                                                   BeUtil.descale(insets.right),
                                                   BeUtil.descale(insets.bottom))
            else -> BeMarginsBuilder.margin(insets.left,
                                            insets.top,
                                            insets.right,
                                            insets.bottom)
        }
        return withMargin(margin)
    }

    /**
     * Unlike withMargin, this does no descaling and no empty check, so it copies all four values
     * as they are.
     */
    fun Insets.toBeMargin(): BeMargin = BeMarginsBuilder.margin(left, top, right, bottom)

    /**
     * Creates a fresh label and sets only its text; any mnemonic handling is left to callers such
     * as setTextFrom.
     */
    fun String.toBeLabel(): BeLabel = BeLabel(false).also {
        it.text.set(this)
    }

    /**
     * Returns true when the component's border must be dropped: always for toolbars and editor
     * components, for trees only inside a scroll pane, and for other components only when they are
     * hidden and the context is TREE_GRID.
     */
    private fun Component.doNotConvertBorder(conversionContext: BeConversionContext): Boolean =
        when (this) {
            is ActionToolbar -> true
            is EditorComponentImpl -> true
            is JTree -> conversionContext == BeConversionContext.SCROLL_PANE
            else -> !isVisible && conversionContext == BeConversionContext.TREE_GRID
        }

    /**
     * The skip rules run before the border is read, and a null border also leaves the control
     * unchanged.
     */
    fun BeControl.withBorder(component: JComponent, conversionContext: BeConversionContext): BeControl {
        if (component.doNotConvertBorder(conversionContext)) return this
        val border = component.border ?: return this
        // The first matching branch wins, so a titled border becomes a BeTitledBorder built from
        // its title, its inside left inset and its undescaled outside insets; any other border
        // becomes a margin of its insets.
        return when (border) {
            is IdeaTitledBorder -> withBorder(BeTitledBorder(border.title,
                                                             border.insideInsets.left,
                                                             border.outsideInsets.toBeMargin()))
            is NamedBorder -> when {
                // Status bar widget borders are not converted.
                border.name == JBUI.CurrentTheme.StatusBar.Widget.borderName() -> this
                // The status bar icon border name is also left unconverted and returns the control
                // without a margin.
                border.name == JBUI.CurrentTheme.StatusBar.Widget.iconBorderName() -> this
                else -> withMargin(border.getBorderInsets(component))
            }
            else -> withMargin(border.getBorderInsets(component))
        }
    }

    /**
     * Only POPUP and TREE_GRID enable size constraints; every other context returns false.
     */
    private fun BeConversionContext.shouldConvertSizeConstraints(): Boolean =
        when (this) {
            BeConversionContext.POPUP,
            BeConversionContext.TREE_GRID,
            -> true

            else -> false
        }

    /**
     * Contexts without size conversion return the receiver untouched.
     */
    fun BeControl.withSizeConstraints(component: JComponent, conversionContext: BeConversionContext): BeControl {
        if (!conversionContext.shouldConvertSizeConstraints()) return this
        var control = this
        // A size is applied only if it was set explicitly and both sides are positive; for
        // example, a preferred size of 0 by 20 is skipped. The values are passed without
        // BeUtil.descale.
        if (component.isPreferredSizeSet && component.preferredSize.isNotEmpty) {
            control = control.withPreferredSize(component.preferredSize.width, component.preferredSize.height)
        }
        // Maximum size follows preferred size and is applied to the control returned by the
        // previous step.
        if (component.isMaximumSizeSet && component.maximumSize.isNotEmpty) {
            control = control.withMaxSize(component.maximumSize.width, component.maximumSize.height)
        }
        // Minimum size is applied last, under the same set-and-positive rule.
        if (component.isMinimumSizeSet && component.minimumSize.isNotEmpty) {
            control = control.withMinSize(component.minimumSize.width, component.minimumSize.height)
        }
        return control
    }

    /**
     * Both sides must be above zero, so a size with one zero or negative side counts as empty.
     */
    private val Dimension.isNotEmpty get() = width > 0 && height > 0

    /**
     * processMnemonic runs first and sets shortcutIndex on any text subtype, then only BeRichText
     * and BeLabel receive the processed text.
     */
    internal fun BeAbstractText.setTextFrom(@Nls text: String?,
                                            currentForeground: Color? = null,
                                            mnemonicIndex: Int = -1) {
        // A null text becomes an empty string here, so the text property is never set to null.
        val labelText = processMnemonic(text, mnemonicIndex)
        // Rich text gets the foreground only when it is not a UIResource default; other
        // BeAbstractText subtypes get no text at all.
        when (this) {
            is BeRichText -> this.text.set(labelText.toRichText(currentForeground.getCustomForeground()))
            is BeLabel -> this.text.set(labelText)
        }
    }

    /**
     * Returns the text to display and, as a side effect, stores the mnemonic index in
     * shortcutIndex.
     */
    private fun BeAbstractText.processMnemonic(@Nls text: String?, mnemonicIndex: Int): String {
        // A null input is treated as an empty string, so the checks below never see null.
        val safeText = text ?: ""
        // Text that starts with this prefix, compared ignoring case, is returned unchanged, and
        // shortcutIndex is not updated for it.
        if (safeText.startsWith(decryptString(1953991560 - 6785, -1953991560 - -6994, 55999737579273L.toInt()), true)) return safeText
        // A negative mnemonicIndex means the index is read from the text itself; a given index,
        // for example 2, is stored as it is.
        val labelMnemonicIndex = if (mnemonicIndex < 0) UIUtil.getDisplayMnemonicIndex(safeText) else mnemonicIndex
        // Mnemonic markers are stripped only when the index came from the text; with a given
        // index, the text is kept as it is.
        val labelText = if (mnemonicIndex < 0) UIUtil.removeMnemonic(safeText) else safeText
        // Set after the index is chosen, so a label with no mnemonic gets whatever
        // UIUtil.getDisplayMnemonicIndex reports for the raw text.
        shortcutIndex.set(labelMnemonicIndex)
        return labelText
    }

    // UIResource colors count as defaults, so no custom foreground is returned for them.
    internal fun Color?.getCustomForeground(): Color? = if (this is UIResource) null else this

    // Returns the control id, or the data id when the control id is empty.
    internal fun BeControl.getControlOrDataId(): String {
        // An empty control id falls back to the data id as a decimal string.
        return if (controlId.value.isEmpty()) {
            // With no data id set, the result is an empty string rather than null.
            val instanceId: Int = dataId.valueOrNull ?: return ""
            instanceId.toString()
        } else controlId.value
    }

    /**
     * Sends one synthetic left-button click with the given click count to this component through
     * the IDE event queue.
     */
    internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
        // With null bounds, the click lands at (0, 0).
        val center = bounds?.center ?: Point()
        // The event time is taken from a method resolved at runtime.
        val lookupArguments = ReflectionBridge.noArgs()
        // The method is looked up through ReflectionBridge on each call, and lookupArguments
        // supplies it with no arguments.
        val timestampMethod = ReflectionBridge.method(-5397055583792676229L, 29869270611090L)
        // A static call with a null receiver; its result is cast to Long and used as the event's
        // timestamp.
        val timestamp = try {
            timestampMethod.invoke(null, *lookupArguments) as Long
        } catch (e: InvocationTargetException) {
            // The reflective wrapper is removed so callers see the exception the method itself
            // threw.
            throw e.targetException
        }
        // The event carries BUTTON1 with the BUTTON1_DOWN_MASK modifier, the center coordinates
        // and the caller's click count.
        val event = ClickListener.SyntheticClickEvent(
            this,
            timestamp,
            InputEvent.BUTTON1_DOWN_MASK,
            center.x,
            center.y,
            clickCount,
            false,
            MouseEvent.BUTTON1,
        )
        // The event goes to the IdeEventQueue instance rather than straight to the component.
        IdeEventQueue.getInstance().dispatchEvent(event)
    }

    /**
     * Checks whether the component's window is modal, belongs to a modal window,
     * or carries one of the marker client properties on its root pane.
     */
    internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
        // A null component or one not yet placed in a window is never treated as modal.
        if (component == null) return false

        // Only the nearest window ancestor is inspected; its owners are checked by
        // isWindowOrItsAncestorModal.
        val window = SwingUtilities.getWindowAncestor(component) ?: return false
        // The modal check runs before the client-property checks, so modal windows never have
        // their root pane inspected.
        if (isWindowOrItsAncestorModal(window)) return true

        // Settings host windows are marked with a client property on their rootPane.
        val isSettingsWindow = (window as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true
        // The settings property counts only when its value equals true, so any other value,
        // including false, does not match.
        if (isSettingsWindow) return true

        // For this property any non-null value counts, and windows that are not RootPaneContainers
        // never match.
        val isStandaloneCodeProject = (window as? RootPaneContainer)?.rootPane?.getClientProperty(decryptString(768332340 - 61122, 768201270 + 58086, 85990308500862L.toInt())) != null
        if (isStandaloneCodeProject) return true
        return false
    }

    /**
     * Checks whether the window or one of its owners is a modal dialog.
     */
    internal fun isWindowOrItsAncestorModal(window: Window) : Boolean {
        // Direct modal dialog check.
        val skipLevel = window is Dialog && window.isModal
        // A modal dialog ends the walk at once, at whatever level it is found.
        if (skipLevel) return true

        // Walk up the hierarchy of owners.
        return isWindowOrItsAncestorModal(window.owner ?: return false)
    }


    /** @noinspection all */
    private val encodedStrings: Array<String?>

    /** @noinspection all */
    private val decodedStrings: Array<String?>

    /**
     * Fills encodedStrings from two packed sources; each chunk's length is stored in the character
     * just before it, and every decoded chunk takes the next slot of a 20-entry array.
     */
    init {
        // Split the packed data into length-prefixed chunks and unmask each chunk.
        val strings = arrayOfNulls<String>(20)
        var count = 0
        var packed = ""
        var packedLength = packed.length
        // The first chunk's length is fixed here, while later lengths are read from the packed
        // text.
        var chunkLength = 6
        var offset = -1
        var chunkKey = 22
        var lastPart = false
        // The loop ends only after the second source has been walked through, which is when
        // lastPart is already true.
        while (true) {
            offset++
            val chunk = packed.substring(offset, offset + chunkLength).toCharArray()
            for (i in chunk.indices) {
                // The mask cycles through seven values by position inside the chunk, and is
                // combined with the current source's chunkKey.
                val mask = when (i % 7) {
                    0 -> 76
                    1 -> 9
                    2 -> 89
                    3 -> 35
                    4 -> 122
                    5 -> 109
                    else -> 69
                }
                // XOR with the same key twice restores a character, so this both masks and
                // unmasks.
                chunk[i] = (chunk[i].code xor (chunkKey xor mask)).toChar()
            }
            strings[count++] = chunk.concatToString().intern()
            offset += chunkLength
            // If data remains, the character at the new offset gives the next chunk's length, and
            // the next pass skips it with offset++.
            if (offset < packedLength) {
                chunkLength = packed[offset].code
                continue
            }
            if (lastPart) break
            // Switches to the second source with its own first chunk length and chunkKey, and
            // marks it as the last part.
            packed = ""
            packedLength = packed.length
            chunkLength = 33
            offset = -1
            chunkKey = 27
            lastPart = true
        }
        encodedStrings = strings
        // Decoded results start empty and are filled on demand by decryptString.
        decodedStrings = arrayOfNulls(20)
    }

    /** @noinspection all */
    private fun decryptString(index: Int, seed: Int, decryptKey: Int): String {
        // The three arguments fold into one index into both tables; the result must be below 20 or
        // the array access fails.
        val hash = (index xor decryptKey xor 0x361E) and 0xFFFF

        // A string decoded earlier is returned from the cache without being decoded again.
        decodedStrings[hash] ?: run {
            val encrypted = encodedStrings[hash]!!.toCharArray()
             // The low byte of the first stored character picks a starting key byte from the
             // substitution table below.
             var result = encrypted[0].code and 0xFF
            // A fixed one-to-one map from byte values to key bytes, with every value not listed
            // falling to the last branch.
            result = when (result) {
                0 -> 162
                1 -> 54
                2 -> 194
                3 -> 101
                4 -> 224
                5 -> 109
                6 -> 47
                7 -> 55
                8 -> 169
                9 -> 75
                10 -> 220
                11 -> 163
                12 -> 61
                13 -> 87
                14 -> 29
                15 -> 86
                16 -> 46
                17 -> 143
                18 -> 149
                19 -> 35
                20 -> 110
                21 -> 12
                22 -> 97
                23 -> 8
                24 -> 2
                25 -> 130
                26 -> 93
                27 -> 117
                28 -> 11
                29 -> 118
                30 -> 248
                31 -> 245
                32 -> 203
                33 -> 145
                34 -> 188
                35 -> 26
                36 -> 152
                37 -> 111
                38 -> 127
                39 -> 40
                40 -> 62
                41 -> 39
                42 -> 18
                43 -> 43
                44 -> 181
                45 -> 140
                46 -> 51
                47 -> 210
                48 -> 98
                49 -> 95
                50 -> 90
                51 -> 24
                52 -> 135
                53 -> 20
                54 -> 115
                55 -> 94
                56 -> 50
                57 -> 119
                58 -> 200
                59 -> 52
                60 -> 23
                61 -> 81
                62 -> 42
                63 -> 144
                64 -> 33
                65 -> 229
                66 -> 191
                67 -> 246
                68 -> 27
                69 -> 255
                70 -> 121
                71 -> 45
                72 -> 22
                73 -> 129
                74 -> 173
                75 -> 126
                76 -> 15
                77 -> 232
                78 -> 128
                79 -> 120
                80 -> 79
                81 -> 180
                82 -> 238
                83 -> 217
                84 -> 37
                85 -> 164
                86 -> 132
                87 -> 105
                88 -> 17
                89 -> 56
                90 -> 65
                91 -> 216
                92 -> 221
                93 -> 174
                94 -> 53
                95 -> 192
                96 -> 25
                97 -> 88
                98 -> 219
                99 -> 182
                100 -> 198
                101 -> 187
                102 -> 208
                103 -> 36
                104 -> 160
                105 -> 91
                106 -> 213
                107 -> 214
                108 -> 199
                109 -> 157
                110 -> 237
                111 -> 201
                112 -> 58
                113 -> 150
                114 -> 76
                115 -> 85
                116 -> 234
                117 -> 233
                118 -> 80
                119 -> 30
                120 -> 57
                121 -> 176
                122 -> 254
                123 -> 243
                124 -> 193
                125 -> 64
                126 -> 205
                127 -> 116
                128 -> 77
                129 -> 38
                130 -> 147
                131 -> 1
                132 -> 137
                133 -> 134
                134 -> 172
                135 -> 131
                136 -> 69
                137 -> 154
                138 -> 72
                139 -> 225
                140 -> 175
                141 -> 113
                142 -> 41
                143 -> 207
                144 -> 231
                145 -> 244
                146 -> 196
                147 -> 136
                148 -> 67
                149 -> 223
                150 -> 114
                151 -> 215
                152 -> 71
                153 -> 206
                154 -> 7
                155 -> 6
                156 -> 60
                157 -> 82
                158 -> 156
                159 -> 99
                160 -> 49
                161 -> 148
                162 -> 204
                163 -> 31
                164 -> 100
                165 -> 168
                166 -> 240
                167 -> 239
                168 -> 66
                169 -> 247
                170 -> 183
                171 -> 19
                172 -> 70
                173 -> 92
                174 -> 10
                175 -> 142
                176 -> 211
                177 -> 0
                178 -> 9
                179 -> 249
                180 -> 139
                181 -> 124
                182 -> 74
                183 -> 102
                184 -> 228
                185 -> 32
                186 -> 158
                187 -> 153
                188 -> 103
                189 -> 222
                190 -> 5
                191 -> 16
                192 -> 189
                193 -> 151
                194 -> 73
                195 -> 195
                196 -> 21
                197 -> 155
                198 -> 28
                199 -> 96
                200 -> 227
                201 -> 235
                202 -> 236
                203 -> 68
                204 -> 59
                205 -> 159
                206 -> 104
                207 -> 165
                208 -> 167
                209 -> 34
                210 -> 242
                211 -> 171
                212 -> 253
                213 -> 133
                214 -> 78
                215 -> 89
                216 -> 122
                217 -> 107
                218 -> 48
                219 -> 106
                220 -> 178
                221 -> 146
                222 -> 13
                223 -> 141
                224 -> 177
                225 -> 226
                226 -> 108
                227 -> 197
                228 -> 84
                229 -> 218
                230 -> 185
                231 -> 14
                232 -> 83
                233 -> 125
                234 -> 161
                235 -> 166
                236 -> 138
                237 -> 123
                238 -> 209
                239 -> 212
                240 -> 4
                241 -> 190
                242 -> 112
                243 -> 179
                244 -> 186
                245 -> 250
                246 -> 251
                247 -> 230
                248 -> 252
                249 -> 3
                250 -> 170
                251 -> 184
                252 -> 44
                253 -> 241
                254 -> 202
                else -> 63
            }

            var lowByteKey = result
            var highByteKey = result
            // seed and decryptKey combine into two further key bytes, taken from bits 0 to 7 and 8
            // to 15.
            val key = seed xor decryptKey
            val seedKey1: Int = key and 0xFF
            val seedKey2: Int = key shr 8 and 0xFF

            // Subtraction modulo 256; for example, seedKey1 10 and a table byte 200 give -190,
            // which becomes 66.
            lowByteKey = (seedKey1 - lowByteKey)
            if (lowByteKey < 0) lowByteKey += 256

            highByteKey = (seedKey2 - highByteKey)
            if (highByteKey < 0) highByteKey += 256

            // Characters at even and odd positions use separate key bytes, each updated only by
            // its own positions.
            for (i in encrypted.indices) {
                if (i % 2 == 0) {
                    encrypted[i] = (encrypted[i].code xor lowByteKey).toChar()
                    // Rotate the key byte, then mix in the decoded character.
                    lowByteKey = ((lowByteKey shl 5) or (lowByteKey shr 3)) and 0xFF
                    // Mixing in the already decoded character makes each key byte depend on all
                    // earlier plaintext at its parity, so decoding must run from the start; the
                    // rotation turns 0x81 into 0x30, for example.
                    lowByteKey = ((lowByteKey and 0xFF) xor encrypted[i].code) and 0xFF
                } else {
                    encrypted[i] = (encrypted[i].code xor highByteKey).toChar()
                    // Rotate the key byte, then mix in the decoded character.
                    highByteKey = ((highByteKey shl 5) or (highByteKey shr 3)) and 0xFF
                    highByteKey = ((highByteKey and 0xFF) xor encrypted[i].code) and 0xFF
                }
            }

            // The interned result is stored so later calls with the same index reuse it.
            decodedStrings[hash] = encrypted.concatToString().intern()
        }

        // Always non-null here, since the slot was either already filled or was set just above.
        return decodedStrings[hash]!!
    }
}
