/*
 * Builds the client-side popup model for the intention list of one editor in a client project
 * session, and answers the client's later requests to run, preview or expand its entries.
 * createModel turns cached intentions into menu items. Each item gets a new id from
 * idCounter.incrementAndGet() and is registered in itemsById and actionsById. executeItem,
 * previewItem and submenu expansion then resolve the client's id through those two maps. The maps
 * are therefore the state shared between building the model and serving requests, and an id
 * resolves only after its item has been converted. Log messages come from a string table that the
 * companion object unpacks once and decodes lazily per slot.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewComputable
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Iconable
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdCustomizableIntentionActionProperties
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind
import com.jetbrains.ide.model.popups.RdPopupMenuItemPriority
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupSubmenuModel
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.ui.util.getStringPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.toRichAttributedText
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import javax.swing.Icon

class AltEnterMenu(
  private val session: ClientProjectSession,
  private val editor: Editor,
) {
  /**
   * Holds only top-level items converted from CachedIntentions, with their option actions and
   * fixOffset. Nested option actions never appear here, so they cannot be expanded and their
   * preview falls back to offset -1.
   */
  private val itemsById: MutableMap<Int, IntentionActionWithTextCaching> = mutableMapOf()
  /**
   * Every converted entry, top-level or nested, is recorded here. Nothing in this class removes
   * entries, so ids stay resolvable for as long as this menu object lives.
   */
  private val actionsById: MutableMap<Int, IntentionAction> = mutableMapOf()

  fun createModel(lifetime: Lifetime, cachedIntentions: CachedIntentions): RdPopupMenuModel {
    val model = RdPopupMenuModel(listOf(), RdDefaultPopupWindowContext(), null, true, true)
    model.items.set(RdPopupMenuModelItems(convertItems(cachedIntentions, session), 0, 0))
    model.executeItem.setSuspendPreserveClientId(handler = AltEnterMenuCreateModelClosure(this))
    model.previewItem.setSuspendPreserveClientId(handler = AltEnterMenuCreateModelClosure2(this))
    // Submenus are built lazily, only when the client asks to expand an item. The subscription
    // lasts as long as the lifetime passed to createModel.
    model.expandSubmenu.viewNotNull(lifetime)
    { expandSubmenuLifetime, expandSubmenuRequest ->
      val key = 138175888934451L.toInt()
      // expandedItem is an id handed out by convertItem. Ids of nested entries are missing from
      // itemsById, so requests for them only reach the debug log in the else branch.
      val item = itemsById[expandSubmenuRequest.expandedItem]
      if (item != null) {
        LOG.debug(decodeString(-1798923416, 1798897914, key) + expandSubmenuRequest.expandedItem)
        val submenu = RdPopupSubmenuModel(null, true, true)
        // Each expansion converts the option actions again. Repeating the request for the same
        // item therefore allocates new ids and adds more entries to actionsById.
        submenu.items.set(RdPopupMenuModelItems(convertItems(item.optionActions, session), 0, 0))
        submenu.executeItem.setSuspendPreserveClientId(handler = AltEnterMenuCreateModelClosure3x1(this))
        // The submenu is marked prepared only after its items and execute handler are set, and it
        // is handed to the request last.
        submenu.isPrepared.set(true)
        expandSubmenuRequest.submenu.set(submenu)
      }
      else {
        LOG.debug(decodeString(-1798923402, -1798907284, key) + expandSubmenuRequest.expandedItem)
      }
    }
    // As with submenus, prepared is set only after the items and all handlers are attached.
    model.isPrepared.set(true)
    return model
  }

  /**
   * Returns true when the request is simply dropped: an unknown id, a dead lifetime, or a disposed
   * project or editor. Returns false when the action cannot run now: it is not usable in the
   * current dumb-mode context, or the editor has no PSI file. Otherwise it returns whatever the UI
   * helper call yields.
   */
  internal suspend fun executeItem(lifetime: Lifetime, id: Int): Boolean {
    val action = actionsById[id]
    if (action == null) return true

    // Hints are hidden before the liveness checks, so they disappear even when the request is then
    // dropped.
    HintManager.getInstance().hideAllHints()
    if (lifetime.isNotAlive) return true
    if (session.project.isDisposed) return true
    if (editor.isDisposed) return true

    val dumbService = DumbService.getInstance(session.project)
    if (!dumbService.isUsableInCurrentContext(action)) return false

    // The PSI file is read only after documents are committed, so it matches the editor's current
    // text.
    val psiFile = constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      PsiUtilBase.getPsiFileInEditor(editor, session.project)
    }
    if (psiFile == null) return false

    return BackendFeelLuckyUiHelper.getInstance(session.appSession)
      .executeWithUiInteractionMarker(IntentionActionFeelLuckyUiMarker.createToken(action)) {

        // Once invocation starts it runs in a non-cancelable section, so cancellation cannot
        // interrupt the intention halfway through.
        Cancellation.withNonCancelableSection().use {
          ShowIntentionActionsHandler.chooseActionAndInvoke(
            psiFile, editor, action, action.text
          )
        }
      }
  }

  /**
   * Uses the same guard order as executeItem, but every failure, including an unknown id, yields
   * null.
   */
  internal suspend fun previewItem(lifetime: Lifetime, id: Int): RdIntentionPreviewInfo? {
    val action = actionsById[id]
    if (action == null) return null

    HintManager.getInstance().hideAllHints()
    if (lifetime.isNotAlive) return null
    if (session.project.isDisposed) return null
    if (editor.isDisposed) return null

    val dumbService = DumbService.getInstance(session.project)
    if (!dumbService.isUsableInCurrentContext(action)) return null

    return constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      val key = 86272000365102L.toInt()
      val psiFile = PsiUtilBase.getPsiFileInEditor(editor, session.project) ?: return@constrainedReadAction null

      // Only top-level items carry a fixOffset. Nested option actions pass -1.
      val fixOffset = itemsById[id]?.fixOffset ?: -1

      val preview = IntentionPreviewComputable(
        session.project, action, psiFile, editor, fixOffset).call()

      val rdPreview = preview.toRd()
      // isTraceEnabled is checked first, so the message is built only when trace logging is on and
      // the conversion produced no preview.
      if (rdPreview === null && LOG.isTraceEnabled) {
        LOG.trace(decodeString(-1007693975, 1007711718, key) + preview.javaClass.simpleName
                  + decodeString(-1007693976, 1007696779, key) + preview)
      }
      return@constrainedReadAction rdPreview
    }
  }

  /**
   * Unsupported actions are dropped before conversion. Ids are then assigned in allActions order,
   * and each item gets its icon and kind from the cache.
   */
  private fun convertItems(cachedIntentions: CachedIntentions, session: ClientProjectSession): List<RdPopupMenuModelItem> {
    val allActions = cachedIntentions.allActions
    val supportedActions = allActions.filter { isSupported(it.action, session) }
    return supportedActions.map { convertItem(it, cachedIntentions.getIcon(it), cachedIntentions.getKind(it), session) }
  }

  /**
   * The first matching category wins. An action found in both errorFixes and intentions becomes
   * ErrorFix, and one found in no list becomes Other.
   */
  private fun CachedIntentions.getKind(action: IntentionActionWithTextCaching): RdPopupMenuItemKind = when {
      this.errorFixes.contains(action) -> RdPopupMenuItemKind.ErrorFix
      this.inspectionFixes.contains(action) -> RdPopupMenuItemKind.InspectionFix
      this.intentions.contains(action) -> RdPopupMenuItemKind.Intention
      this.gutters.contains(action) -> RdPopupMenuItemKind.Gutter
      this.notifications.contains(action) -> RdPopupMenuItemKind.Notification
      else -> RdPopupMenuItemKind.Other
    }


  private fun getPriority(intention: IntentionAction): RdPopupMenuItemPriority? {
    // Delegating wrappers are unwrapped so the wrapped action's priority is used. Actions that are
    // not PriorityAction get no priority (null).
    val unwrapped = IntentionActionDelegate.unwrap(intention)
    if (unwrapped !is PriorityAction) {
      return null
    }
    return when (unwrapped.getPriority()) {
      PriorityAction.Priority.TOP -> RdPopupMenuItemPriority.TOP
      PriorityAction.Priority.HIGH -> RdPopupMenuItemPriority.HIGH
      PriorityAction.Priority.NORMAL -> RdPopupMenuItemPriority.NORMAL
      PriorityAction.Priority.LOW -> RdPopupMenuItemPriority.LOW
      PriorityAction.Priority.BOTTOM -> RdPopupMenuItemPriority.BOTTOM
    }
  }

  private fun convertItem(item: IntentionActionWithTextCaching, icon: Icon?, kind: RdPopupMenuItemKind, session: ClientProjectSession): RdPopupMenuModelItem {
    val id = idCounter.incrementAndGet()
    itemsById[id] = item
    val action = item.action
    actionsById[id] = action

    return doConvertItem(action, id, icon, item.optionActions, kind, session)
  }

  private fun tryGetActionId(intention: IntentionAction): String? = (intention as? AnAction)?.let { action ->
    ActionManager.getInstance().getId(action)
  }

  /**
   * A controller session shows every action. Any other session hides RunInspectionIntention.
   */
  private fun isSupported(action: IntentionAction, projectSession: ClientProjectSession): Boolean {
    val supported = if (projectSession.isController) true else action !is RunInspectionIntention

    return supported
  }

  /**
   * Nested entries are converted with an empty child list, so the tree stops one level below the
   * top-level items.
   */
  private fun convertItems(intentions: List<IntentionAction>, session: ClientProjectSession): List<RdPopupMenuModelItem> {
    return intentions.filter { isSupported(it, session) }
      .map { convertItem(it, listOf(), session) }
  }

  private fun convertItem(intention: IntentionAction, children: List<IntentionAction>, session: ClientProjectSession): RdPopupMenuModelItem {
    // Only Iconable actions get an icon, requested with flags 0.
    val icon = (intention as? Iconable)?.getIcon(0)
    val id = idCounter.incrementAndGet()
    actionsById[id] = intention

    return doConvertItem(intention, id, icon, children, RdPopupMenuItemKind.Other, session)
  }

  /**
   * Builds the wire item shared by both convertItem paths. For top-level items with option
   * actions, those children are converted here at build time and again on each expansion, each
   * time with fresh ids.
   */
  private fun doConvertItem(intention: IntentionAction, id: Int, icon: Icon?, children: List<IntentionAction>, kind: RdPopupMenuItemKind, session: ClientProjectSession): RdPopupMenuModelItem {
    // Customization properties are sent only for CustomizableIntentionAction and are null
    // otherwise.
    val customProperties = if (intention is CustomizableIntentionAction) {
      RdCustomizableIntentionActionProperties(
        intention.isShowIcon,
        intention.isSelectable,
        intention.isShowSubmenu,
        intention.tooltipText
      )
    } else null
    val model = if (icon != null) icon.toModel() else null
    val text = intention.text.toRichAttributedText()
    // Shows only the first string form of the action's shortcut set. The result is null when there
    // is no shortcut set or it has no presentation.
    val inputSpec = IntentionActionWithTextCaching.getShortcutSet(intention)?.let { getStringPresentation(it)?.firstOrNull()?.toRichAttributedText() }

    return RdPopupMenuModelItem(
      id, model,
      null,
      text,
      inputSpec,
      tryGetActionId(intention),
      null,
      null,
      false,
      true,
      children.isNotEmpty(),
      false,
      convertItems(children, session),
      kind,
      getPriority(intention),
      customProperties)
  }

  companion object {
    // Per-position keys applied while unpacking the string table
    private val CHUNK_KEYS = intArrayOf(97, 9, 3, 124, 66, 88, 72)

    // Start offset for a table entry, chosen by the entry's first character
    private val SHIFT_TABLE = intArrayOf(
      218, 56, 201, 117, 71, 94, 31, 250, 112, 52, 185, 208, 163, 48, 188, 177,
      178, 7, 37, 0, 174, 161, 196, 237, 233, 106, 122, 134, 207, 6, 144, 186,
      3, 252, 21, 4, 63, 206, 254, 55, 133, 221, 108, 49, 153, 79, 118, 81,
      66, 175, 184, 102, 240, 46, 42, 198, 39, 225, 164, 149, 139, 214, 238, 124,
      199, 167, 95, 18, 76, 86, 45, 160, 74, 228, 180, 142, 227, 152, 166, 27,
      245, 35, 211, 15, 107, 26, 229, 16, 123, 24, 248, 132, 190, 10, 243, 43,
      159, 183, 14, 68, 97, 204, 60, 247, 137, 36, 82, 182, 120, 189, 44, 155,
      235, 162, 109, 203, 148, 83, 195, 220, 5, 127, 34, 143, 38, 131, 88, 242,
      146, 230, 32, 19, 219, 213, 12, 105, 53, 170, 171, 25, 128, 157, 93, 22,
      136, 70, 179, 64, 30, 99, 165, 23, 241, 2, 249, 61, 69, 253, 168, 231,
      114, 20, 224, 98, 200, 85, 239, 173, 77, 90, 103, 205, 251, 192, 59, 115,
      194, 232, 191, 217, 222, 129, 17, 111, 91, 100, 255, 210, 89, 172, 151, 104,
      121, 158, 234, 226, 51, 78, 84, 169, 176, 135, 54, 9, 215, 87, 101, 29,
      212, 116, 154, 236, 50, 47, 140, 141, 193, 126, 209, 8, 65, 72, 11, 145,
      138, 181, 202, 125, 92, 33, 110, 28, 80, 57, 197, 130, 62, 113, 150, 147,
      216, 75, 156, 96, 58, 73, 223, 13, 40, 1, 41, 119, 244, 67, 187, 246)

    /**
     * The init block fills this table once, and decodedStrings, of the same size 20, caches
     * decoded text per slot.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(20)
      val count = unpackStrings("", 7, 114, strings, 0)
      unpackStrings("", 31, 99, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(20)
    }

    // Splits a length-prefixed blob into entries, unscrambling each one
    private fun unpackStrings(blob: String, firstLength: Int, xorKey: Int, out: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        pos++
        val chars = blob.substring(pos, pos + length).toCharArray()
        var k = 0
        do {
          // The mask cycles through CHUNK_KEYS by position within the entry. For example, position
          // 1 with xorKey 114 uses 114 xor 9 = 123.
          chars[k] = (chars[k].code xor (xorKey xor CHUNK_KEYS[k % 7])).toChar()
          k++
        } while (k < chars.size)
        out[count++] = String(chars).intern()
        pos += length
        // Unpacking stops once the position passes the blob's end. Otherwise the character there
        // gives the next entry's length.
        if (pos >= blob.length) return count
        length = blob[pos].code
      }
    }

    // Decodes a table entry on first use and caches the result
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The slot is index xor key xor 0x5d55 masked to 16 bits, and callers must land within the
      // table's 20 slots.
      val slot = (index xor key xor 0x5d55) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixed = seed xor key
        // Even and odd positions use separate running keys, taken from the low and high bytes of
        // seed xor key minus shift and wrapped back into 0..255.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (k in chars.indices) {
          if (k % 2 == 0) {
            chars[k] = (chars[k].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits, then mixed with the just-decoded
            // character. Each key thus depends on all earlier characters, so decoding must run
            // strictly in order.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[k].code) and 0xff
          }
          else {
            chars[k] = (chars[k].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[k].code) and 0xff
          }
        }
        // The decoded form is cached, so each slot is decoded at most once.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
