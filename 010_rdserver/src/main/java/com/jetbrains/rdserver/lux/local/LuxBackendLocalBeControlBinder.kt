/*
 * Decides which Swing components inside a Lux-hosted window become backend-side BeControl models,
 * and binds them. The Lux side calls accept for each component and then bind for the accepted
 * ones. accept runs type-specific filters. bind converts the component with toBeModel under the
 * given lifetime, turns off local editor painting for that same lifetime, and returns the model
 * wrapped in LxLocalBeControl together with the component that hosts it. A small companion decoder
 * supplies the text of the two log messages.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.isWindowOrItsAncestorModal

import java.awt.Component
import java.awt.Dialog
import java.awt.Window

import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

/**
 * Has no instance fields; all shared state lives in the companion tables.
 */
class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {
  companion object {
    /**
     * Seven-entry xor key that init cycles by character position (i % 7), combined with xorBase,
     * when it unpacks each chunk.
     */
    private val chunkKey = intArrayOf(61, 104, 85, 36, 62, 89, 29)

    /**
     * Lookup table indexed by the low byte of an encoded string's first character; decodeString
     * subtracts the picked value from both of its starting keys.
     */
    private val seedShifts = intArrayOf(
      214, 217, 21, 132, 15, 197, 228, 54, 248, 6,
      88, 70, 75, 185, 48, 74, 67, 113, 92, 44,
      236, 192, 12, 235, 147, 208, 63, 193, 188, 100,
      79, 45, 139, 98, 76, 24, 221, 213, 180, 161,
      148, 50, 86, 205, 174, 10, 101, 30, 106, 115,
      128, 245, 129, 33, 41, 251, 109, 230, 145, 191,
      93, 220, 166, 237, 189, 252, 162, 96, 218, 150,
      216, 177, 87, 39, 219, 242, 155, 234, 122, 249,
      95, 133, 94, 247, 165, 90, 176, 16, 84, 5,
      120, 144, 163, 156, 138, 164, 64, 105, 107, 46,
      181, 229, 58, 243, 240, 184, 212, 61, 182, 114,
      119, 232, 123, 153, 160, 73, 69, 198, 104, 179,
      37, 18, 203, 117, 17, 71, 2, 134, 142, 83,
      9, 102, 171, 60, 0, 78, 77, 34, 173, 28,
      36, 3, 103, 89, 31, 85, 190, 223, 51, 40,
      143, 183, 149, 169, 118, 26, 65, 110, 91, 49,
      255, 157, 127, 4, 215, 137, 199, 239, 195, 209,
      253, 121, 227, 56, 231, 211, 224, 22, 186, 68,
      187, 207, 202, 140, 80, 99, 82, 14, 168, 172,
      38, 53, 81, 167, 152, 233, 246, 154, 222, 210,
      19, 116, 66, 59, 7, 8, 131, 72, 254, 47,
      250, 158, 125, 55, 35, 225, 238, 32, 27, 57,
      135, 1, 206, 244, 170, 159, 196, 194, 62, 25,
      124, 151, 29, 201, 52, 126, 20, 111, 141, 178,
      112, 204, 42, 200, 11, 241, 13, 97, 146, 226,
      108, 43, 23, 136, 175, 130
    )

    /**
     * Holds the unpacked strings, still encoded; decodedStrings at the same index caches each
     * decoded result, so a slot is decoded only once.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // Unpacks the length-prefixed encoded string table
    init {
      val strings = arrayOfNulls<String>(15)
      var count = 0
      var packed = ""
      var chunkLength = 14
      var xorBase = 42
      var offset = 0
      var lastPack = false
      while (true) {
        val chars = packed.substring(offset, offset + chunkLength).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (xorBase xor chunkKey[i % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < packed.length) {
          chunkLength = packed[offset].code
          offset++
          continue
        }
        if (lastPack) break
        packed = ""
        chunkLength = 2
        xorBase = 2
        offset = 0
        lastPack = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(15)
    }

    private val logger = logger<LuxBackendLocalBeControlBinder>()

    // Strings are stored encoded and decoded lazily on first use
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The slot is derived by xoring id, key and a fixed constant, then masking to 16 bits; a
      // pair that lands outside the 15-entry tables throws an index exception.
      val slot = (id xor key xor 0x7342) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val shift = seedShifts[chars[0].code and 0xff]
        val mixed = seed xor key
        // Both starting keys come from seed xor key: the low byte for even positions and the next
        // byte for odd ones. Each is reduced by the table shift and wrapped into 0..255; for
        // example, a low byte of 10 with a shift of 20 gives -10, which becomes 246.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each character is decoded, its key is rotated right by three bits within a
            // byte and xored with the decoded character, so each output depends on all earlier
            // characters of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  private fun shouldAcceptEditor(component: EditorComponentImpl, adapter: LuxComponentAdapter): Boolean {
    val editor = component.editor
    // Any single refusal rejects the editor: an explicit forbid marker, a diff editor, the
    // settings host window, a modal window, or a scroll-pane ancestor.
    if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(editor)) {
      return false
    }

    if (editor.editorKind == EditorKind.DIFF) {
      return false
    }

    // The flag counts only when the root pane's client property equals true; a window that is not
    // a RootPaneContainer, or a missing or non-Boolean property, leaves the editor eligible.
    val settingsHost = (adapter.window as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true
    if (settingsHost) {
      // editors in the settings host window are skipped
      return false
    }

    if (isWindowOrItsAncestorModal(adapter.window)) {
      return false
    }

    if (isInsideScrollPane(component.editor.component)) {
      // editors placed inside a scroll pane are skipped
      return false
    }

    return true
  }

  private fun shouldAcceptComponent(component: JComponent): Boolean {
    if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(component)) {
      return false
    }

    return true
  }

  private fun isInsideScrollPane(component: Component): Boolean {
    // Walks the parent chain from the editor's component via TreeTraverse.pathToRoot and reports
    // whether any element on it is a JScrollPane.
    return TreeTraverse.pathToRoot(component) { it.parent }.any {
      it is JScrollPane
    }
  }

  override fun accept(component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.AcceptBehavior {
    // This check runs before the type dispatch, so a component reported as well controlizable is
    // accepted whatever its class, even a console or editor that the filters below would refuse.
    if (RemoteTransferUIManager.isWellBeControlizable(component)) {
      return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    // The when has no else branch, so a type refused by its filter, or one matching no case, falls
    // through to DO_NOT_ACCEPT. JCEF browser panels are accepted with no further check.
    when (component) {
      is ConsoleViewImpl -> if (shouldAcceptComponent(component)) {
        return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
      }
      is EditorComponentImpl -> if (shouldAcceptEditor(component, adapter)) {
        return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
      }
      is JBCefBrowser.MyPanel -> {
        return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
      }
    }

    return LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
  }

  override fun bind(
    lifetime: Lifetime,
    component: JComponent,
    adapter: LuxComponentAdapter
  ): LuxBackendLocalBinder.BindingInfo? {
    // Without a session no TrackOptions can be built, so the adapter is logged and null is
    // returned, which means no model and no painting suppression.
    val session = adapter.session ?: run {
      logger.error(decodeString(-115603740 - 7758, -115603740 - 27970, 134462425504723L.toInt()) + adapter)
      return null
    }

    val model: BeControl = component.toBeModel(
      TrackOptions(session, conversionContext = BeConversionContext.LUX),
      lifetime
    )

    // Suppression is tied to the same lifetime as the model, so local painting resumes when the
    // binding ends.
    suppressPainting(component, lifetime)

    return LuxBackendLocalBinder.BindingInfo(LxLocalBeControl(model), getHostComponent(component))
  }

  private fun suppressPainting(component: JComponent, lifetime: Lifetime) {
    when (component) {
      is EditorComponentImpl -> suppressEditorPainting(component.editor, lifetime)
      is LanguageConsoleImpl -> {
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
        suppressEditorPainting(component.consoleEditor as EditorImpl, lifetime)
      }
      is ConsoleViewImpl -> suppressEditorPainting(component.editor as EditorImpl, lifetime)
      is JBCefBrowser.MyPanel -> { }
      else -> {
        // Other components are not suppressed; those that RemoteTransferUIManager does not report
        // as quick to paint are only logged with a warning.
        if (!RemoteTransferUIManager.isPaintedQuickly(component)) {
          logger.warn(decodeString(-1810994190 - 22003, -1810994190 - 13466, 64113460799158L.toInt()) + component)
        }
      }
    }
  }

  private fun suppressEditorPainting(editor: EditorImpl, lifetime: Lifetime) {
    // bracketIfAlive runs the first action only if the lifetime is still alive and runs the second
    // when it terminates, so an already ended lifetime never leaves painting switched off.
    lifetime.bracketIfAlive({ editor.suppressPainting(true) }, { editor.suppressPainting(false) })
  }

  private fun getHostComponent(component: JComponent): JComponent {
    // An editor is hosted through its scroll pane rather than its bare content component; any
    // other component hosts itself.
    return when(component) {
      is EditorComponentImpl -> component.editor.scrollPane
      else -> component
    }
  }
}
