package com.jetbrains.ide.model.popups

import com.jetbrains.ide.model.uiautomation.RichTextModel
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/** Where a client shows a popup menu. */
abstract class RdPopupWindowContext

/** At the client's usual place (its focused editor's caret). */
class RdDefaultPopupWindowContext : RdPopupWindowContext()

/** What kind of entry a menu item is. */
enum class RdPopupMenuItemKind { ErrorFix, InspectionFix, Intention, Gutter, Notification, Other }

/** Where in the menu's order an item goes. */
enum class RdPopupMenuItemPriority { TOP, HIGH, NORMAL, LOW, BOTTOM }

/** How an intention's item looks and behaves. */
data class RdCustomizableIntentionActionProperties(val isShowIcon: Boolean, val isSelectable: Boolean, val isShowSubmenu: Boolean, val tooltipText: String?)

/** An item of a popup menu: its id, icons, text and shortcut, the action it stands for, state, children and kind. */
class RdPopupMenuModelItem(
  val id: Int,
  val icon: IconModel?,
  val selectedIcon: IconModel?,
  val text: RichTextModel?,
  val shortcut: RichTextModel?,
  val actionId: String?,
  val description: String?,
  val tooltip: String?,
  val isSeparator: Boolean,
  val isEnabled: Boolean,
  val hasSubmenu: Boolean,
  val isSelected: Boolean,
  val children: List<RdPopupMenuModelItem>,
  val kind: RdPopupMenuItemKind,
  val priority: RdPopupMenuItemPriority?,
  val customProperties: RdCustomizableIntentionActionProperties?,
)

/** The items a menu shows, with the selected one and the first one shown. */
class RdPopupMenuModelItems(val items: List<RdPopupMenuModelItem>, val selectedIndex: Int, val firstVisibleIndex: Int)

/** What an intention would change, as a client shows it. */
sealed class RdIntentionPreviewInfo {
  /**
   * An Int tag comes first: 0 is HTML, and any other tag is read as a diff.
   */
  companion object : UniversalMarshaller<RdIntentionPreviewInfo>(
    RdIntentionPreviewInfo::class,
    { _, buffer ->
      when (buffer.readInt()) {
        // The tag is followed by a single string for HTML; for a diff, by the original and then
        // the modified text.
        0 -> RdIntentionPreviewHtml(buffer.readString())
        else -> RdIntentionPreviewDiff(buffer.readString(), buffer.readString())
      }
    },
    { _, buffer, info ->
      when (info) {
        is RdIntentionPreviewHtml -> {
          // Tag 0 must match the reader's HTML case.
          buffer.writeInt(0)
          buffer.writeString(info.content)
        }
        is RdIntentionPreviewDiff -> {
          // Tag 1 must not be 0, or the reader takes the value as HTML; the writer's when is
          // exhaustive, so a new subclass fails to compile until it gets a tag here.
          buffer.writeInt(1)
          buffer.writeString(info.originalText)
          buffer.writeString(info.modifiedText)
        }
      }
    })
}

/** The change as a piece of HTML. */
class RdIntentionPreviewHtml(val content: String) : RdIntentionPreviewInfo()

/** The change from one text to another. */
class RdIntentionPreviewDiff(val originalText: String, val modifiedText: String) : RdIntentionPreviewInfo()

/** A client opens an item's submenu: the backend answers with it. */
class RdExpandSubmenuRequest(val expandedItem: Int) {
  /**
   * Null until the backend answers with the submenu.
   */
  val submenu: IProperty<RdPopupSubmenuModel?> = Property(null)
}

/** A submenu: its items, and running one of them (true: done, the menu closes). */
open class RdPopupSubmenuModel(val title: String?, val isSpeedSearchEnabled: Boolean, val closeOnExecute: Boolean) {
  /**
   * items is null until they are sent; isPrepared starts false.
   */
  val items: IProperty<RdPopupMenuModelItems?> = Property(null)
  /**
   * Takes the id of an item and answers true when it ran.
   */
  val executeItem: RdCall<Int, Boolean> = RdCall(FrameworkMarshallers.Int, FrameworkMarshallers.Bool)
  val isPrepared: IProperty<Boolean> = Property(false)
}

/** A popup menu shown to a client: its submenus are expanded and its items previewed on request. */
class RdPopupMenuModel(
  val headerItems: List<RdPopupMenuModelItem>,
  val windowContext: RdPopupWindowContext,
  title: String?,
  isSpeedSearchEnabled: Boolean,
  closeOnExecute: Boolean,
) : RdPopupSubmenuModel(title, isSpeedSearchEnabled, closeOnExecute) {
  /**
   * Takes an item's id; the answer may be null when there is no preview.
   */
  val previewItem: RdCall<Int, RdIntentionPreviewInfo?> = RdCall(FrameworkMarshallers.Int, RdIntentionPreviewInfo.nullable())
  /**
   * Holds one request at a time; setting a new one replaces the last.
   */
  val expandSubmenu: IProperty<RdExpandSubmenuRequest?> = Property(null)
}
