package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.util.Consumer
import com.intellij.util.Function
import java.awt.Font
import javax.swing.JComponent

/** What a list, tree or table popup shown to a client lists, and what happens when the client chooses. */
class BeListPopupContentProvider<T>(val component: JComponent) {
  var itemChosenCallBack: Consumer<in T>? = null
  var itemsChosenCallBack: Consumer<in Set<T>>? = null
  var itemChosenRunnable: Runnable? = null
  var itemSelectedCallback: Consumer<in T>? = null
  var namerForFiltering: Function<in T, String>? = null
  /**
   * By default the filter is not always visible, while auto-select on empty, close on Enter and
   * auto-select on move are all on.
   */
  var filterAlwaysVisible: Boolean = false
  var autoSelectIfEmpty: Boolean = true
  var closeOnEnter: Boolean = true
  var autoselectOnMove: Boolean = true
  var font: Font? = null
  private var shouldScrollToPreselectedValue = false

  fun setShouldScrollToPreselectedValue(shouldScroll: Boolean) {
    shouldScrollToPreselectedValue = shouldScroll
  }

  /** The popup shows [component]. */
  fun modifySettings(settings: BePopupSettings) {
    // This overwrites any content set earlier. No other field of the provider goes into
    // [settings].
    settings.content = component
  }
}
