/*
 * Builds choosers for popups that a backend client session shows. Each configuring setter first
 * copies its value into a BePopupSettings (window options) or a BeListPopupContentProvider (item
 * behaviour), then hands the value to the base builder. As a result, the base popup and the
 * backend popup are built from the same configuration. The three constructors wrap a list, a tree
 * or a table; each one also makes the matching provider and the session settings. createPopup
 * reads both holders, so setters must be called before it. Overrides that only call super leave
 * both holders unchanged.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.GenericListComponentUpdater
import com.intellij.openapi.ui.popup.IPopupChooserBuilder
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.PopupChooserBuilder
import com.intellij.openapi.util.Computable
import com.intellij.ui.ActiveComponent
import com.intellij.ui.JBSplitter
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.Consumer
import com.intellij.util.Function
import com.intellij.util.Processor
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings

import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import java.awt.event.ActionListener

import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.KeyStroke
import javax.swing.ListCellRenderer

class BackendBePopupChooserBuilder<T>: PopupChooserBuilder<T> {
  /**
   * Holds item-level behaviour for the backend popup: chosen and selected callbacks, filtering
   * namer, font, enter and auto-select flags.
   */
  private val contentProvider : BeListPopupContentProvider<T>
  /**
   * Holds window-level options for the backend popup: title, footer, toolbar components, focus,
   * size, cancel rules and listeners, bound to the session.
   */
  private val settings: BePopupSettings

  constructor(session: ClientAppSession, list: JList<T>) : super(list) {
    contentProvider = BeListPopupContentProvider<T>(list)
    settings = BePopupSettings(session)
    // Runs only once both fields are set, because the provider edits the settings object it is
    // given; the other two constructors repeat this order.
    contentProvider.modifySettings(settings)
  }

  constructor(session: ClientAppSession, tree: JTree) : super(tree) {
    contentProvider = BeListPopupContentProvider<T>(tree)
    settings = BePopupSettings(session)
    contentProvider.modifySettings(settings)
  }

  constructor(session: ClientAppSession, table: JTable) : super(table) {
    contentProvider = BeListPopupContentProvider<T>(table)
    settings = BePopupSettings(session)
    contentProvider.modifySettings(settings)
  }

  /**
   * Returns this directly rather than the base builder's result, so chained calls stay on this
   * builder.
   */
  override fun setTitle(title: String): PopupChooserBuilder<T> {
    settings.setTitle(title)
    super.setTitle(title)
    return this
  }

  override fun setItemChosenCallback(valuesConsumer: Consumer<in T>): IPopupChooserBuilder<T> {
    // The single-item consumer, the set consumer below and the Runnable variant each go to their
    // own provider field, so setting one does not clear another.
    contentProvider.itemChosenCallBack = valuesConsumer
    return super.setItemChosenCallback(valuesConsumer)
  }

  override fun setItemsChosenCallback(valuesConsumer: Consumer<in Set<T>>): IPopupChooserBuilder<T> {
    contentProvider.itemsChosenCallBack = valuesConsumer
    return super.setItemsChosenCallback(valuesConsumer)
  }

  override fun setItemChosenCallback(chosenRunnable: Runnable): PopupChooserBuilder<T> {
    contentProvider.itemChosenRunnable = chosenRunnable
    return super.setItemChosenCallback(chosenRunnable)
  }

  override fun setSouthComponent(cmp: JComponent): PopupChooserBuilder<T> {
    // The south component becomes the backend popup's footer.
    settings.footer = cmp
    return super.setSouthComponent(cmp)
  }

  override fun setCouldPin(callback: Processor<in JBPopup>?): PopupChooserBuilder<T> {
    settings.pinCallback = callback
    return super.setCouldPin(callback)
  }

  override fun setRequestFocus(requestFocus: Boolean): PopupChooserBuilder<T> {
    settings.requestFocus = requestFocus
    return super.setRequestFocus(requestFocus)
  }

  override fun setResizable(forceResizable: Boolean): PopupChooserBuilder<T> {
    settings.resizable = forceResizable
    return super.setResizable(forceResizable)
  }

  override fun setMovable(forceMovable: Boolean): PopupChooserBuilder<T> {
    settings.movable = forceMovable
    return super.setMovable(forceMovable)
  }

  override fun setDimensionServiceKey(dimensionServiceKey: String?): PopupChooserBuilder<T> {
    settings.dimensionServiceKey = dimensionServiceKey
    return super.setDimensionServiceKey(dimensionServiceKey)
  }

  override fun setUseDimensionServiceForXYLocation(use: Boolean): PopupChooserBuilder<T> {
    settings.useKeyForXYLocation = use
    return super.setUseDimensionServiceForXYLocation(use)
  }

  override fun setCommandButton(commandButton: ActiveComponent): PopupChooserBuilder<T> {
    // The command button is stored as the right toolbar component, and the settings button further
    // down as the left one.
    settings.rightToolbarComponent = commandButton
    return super.setCommandButton(commandButton)
  }

  override fun setModalContext(modalContext: Boolean): PopupChooserBuilder<T> {
    settings.modal = modalContext
    return super.setModalContext(modalContext)
  }

  override fun setMinSize(dimension: Dimension?): PopupChooserBuilder<T> {
    // A null dimension is stored as is and also passed to the base builder.
    settings.minimumSize = dimension
    return super.setMinSize(dimension)
  }

  override fun registerKeyboardAction(keyStroke: KeyStroke?, actionListener: ActionListener?): PopupChooserBuilder<T> {
    // Keyboard actions reach only the base builder; neither holder records them.
    return super.registerKeyboardAction(keyStroke, actionListener)
  }

  override fun setCancelKeyEnabled(enabled: Boolean): PopupChooserBuilder<T> {
    settings.cancelKeyEnabled = enabled
    return super.setCancelKeyEnabled(enabled)
  }

  override fun setCancelCallback(callback: Computable<Boolean>?): PopupChooserBuilder<T> {
    // The cancel callback, the cancel-key flag and the click-outside flag are kept together in
    // settings, where the backend popup reads its cancel rules.
    settings.cancelCallback = callback
    return super.setCancelCallback(callback)
  }

  override fun setCancelOnClickOutside(cancelOnClickOutside: Boolean): PopupChooserBuilder<T> {
    settings.cancelOnClickOutside = cancelOnClickOutside
    return super.setCancelOnClickOutside(cancelOnClickOutside)
  }

  override fun setSettingButton(button: Component?): PopupChooserBuilder<T> {
    settings.leftToolbarComponent = button
    return super.setSettingButton(button)
  }

  override fun addListener(listener: JBPopupListener?): PopupChooserBuilder<T> {
    // Unlike the other setters, this adds to a collection in settings rather than overwriting one
    // field, so several listeners can be registered.
    settings.popupListeners.add(listener)
    return super.addListener(listener)
  }

  override fun setFilteringEnabled(namer: Function<Any, String>?): PopupChooserBuilder<T> {
    // Wraps the untyped namer in a Function over T so it fits the provider's typed field; a null
    // namer clears the field. It shares that field with setNamerForFiltering, so whichever of the
    // two is called last wins.
    contentProvider.namerForFiltering = if (namer != null) Function { element: T -> namer.`fun`(element) } else null
    return super.setFilteringEnabled(namer)
  }

  override fun setNamerForFiltering(namer: Function<in T, String>?): PopupChooserBuilder<T> {
    contentProvider.namerForFiltering = namer
    return super.setNamerForFiltering(namer)
  }

  override fun setFilterAlwaysVisible(state: Boolean): PopupChooserBuilder<T> {
    // Filter visibility and auto-select-if-empty only affect filtering, so they live in the
    // provider and not in settings.
    contentProvider.filterAlwaysVisible = state
    return super.setFilterAlwaysVisible(state)
  }

  override fun setAutoSelectIfEmpty(autoSelect: Boolean): PopupChooserBuilder<T> {
    contentProvider.autoSelectIfEmpty = autoSelect
    return super.setAutoSelectIfEmpty(autoSelect)
  }

  override fun setSelectionMode(selection: Int): IPopupChooserBuilder<T> {
    // The selection mode reaches only the base builder.
    return super.setSelectionMode(selection)
  }

  override fun setSelectedValue(preselection: T, shouldScroll: Boolean): IPopupChooserBuilder<T> {
    // Only the scroll flag is recorded in the provider; the preselected value itself is passed
    // only to the base builder.
    contentProvider.setShouldScrollToPreselectedValue(shouldScroll)
    return super.setSelectedValue(preselection, shouldScroll)
  }

  override fun setItemSelectedCallback(c: Consumer<in T>?): IPopupChooserBuilder<T> {
    contentProvider.itemSelectedCallback = c
    return super.setItemSelectedCallback(c)
  }

  override fun setFont(f: Font?): IPopupChooserBuilder<T> {
    // The font is kept in the provider, which styles the items, rather than in the window
    // settings.
    contentProvider.font = f
    return super.setFont(f)
  }

  override fun setRenderer(renderer: ListCellRenderer<in T>?): IPopupChooserBuilder<T> {
    // The renderer reaches only the base builder; the provider gets no copy.
    return super.setRenderer(renderer)
  }

  override fun createPopup(): JBPopup {
    // The base popup is created inside the session helper's allowComponentPopup block, and the
    // value returned by that block becomes the result here.
    val component: JBPopup = BackendFeelLuckyUiHelper.getInstance(settings.session).allowComponentPopup {
      super.createPopup()
    }
    // If the base builder did not produce a backend popup, a new BackendBeAbstractPopup is built
    // from the collected settings and provider, and that new popup is what the caller receives.
    if (component !is BackendBeAbstractPopup) {
      return BackendBeAbstractPopup(settings, contentProvider)
    } else {
      // When the base builder already produced a backend popup, it only needs the provider
      // attached so it picks up the recorded callbacks and filtering options.
      component.popupContentProvider = contentProvider
    }
    return component
  }

  override fun getBackgroundUpdater(): GenericListComponentUpdater<T>? {
    return super.getBackgroundUpdater()
  }

  override fun withHintUpdateSupply(): IPopupChooserBuilder<T> {
    return super.withHintUpdateSupply()
  }

  override fun addAdditionalChooseKeystroke(keyStroke: KeyStroke?): PopupChooserBuilder<T> {
    return super.addAdditionalChooseKeystroke(keyStroke)
  }

  override fun setContentSplitter(splitter: JBSplitter): PopupChooserBuilder<T> {
    return super.setContentSplitter(splitter)
  }

  override fun setAdText(ad: String?): PopupChooserBuilder<T> {
    return super.setAdText(ad)
  }

  override fun setAccessibleName(title: String?): IPopupChooserBuilder<T> {
    return super.setAccessibleName(title)
  }

  override fun getVisibleRowCount(): Int {
    // The visible row count is kept only by the base builder; the backend holders never see it.
    return super.getVisibleRowCount()
  }

  override fun setVisibleRowCount(visibleRowCount: Int): IPopupChooserBuilder<T> {
    return super.setVisibleRowCount(visibleRowCount)
  }

  override fun setCloseOnEnter(closeOnEnter: Boolean): PopupChooserBuilder<T> {
    // The close-on-enter flag goes to the provider, which handles item choice.
    contentProvider.closeOnEnter = closeOnEnter
    return super.setCloseOnEnter(closeOnEnter)
  }

  override fun setFocusOwners(focusOwners: Array<Component>): PopupChooserBuilder<T> {
    return super.setFocusOwners(focusOwners)
  }

  override fun setAdText(ad: String?, alignment: Int): PopupChooserBuilder<T> {
    // Settings keep only the text; the alignment is passed only to the base builder.
    settings.adText = ad
    return super.setAdText(ad, alignment)
  }

  override fun getItemsNamer(): Function<in T, String>? {
    return super.getItemsNamer()
  }

  @Suppress("UnstableApiUsage")
  fun getScrollPane(): JScrollPane {
    return JBScrollPane()
  }

  override fun getChooserComponent(): JComponent {
    return super.getChooserComponent()
  }

  override fun setEastComponent(cmp: JComponent): PopupChooserBuilder<T> {
    return super.setEastComponent(cmp)
  }

  override fun setAlpha(alpha: Float): PopupChooserBuilder<T> {
    return super.setAlpha(alpha)
  }

  override fun setMayBeParent(mayBeParent: Boolean): PopupChooserBuilder<T> {
    return super.setMayBeParent(mayBeParent)
  }

  override fun getPreferableFocusComponent(): JComponent {
    return super.getPreferableFocusComponent()
  }

  override fun addCenterComponentToContentPane(contentPane: JPanel?, component: JComponent?) {
    super.addCenterComponentToContentPane(contentPane, component)
  }

  override fun setAutoselectOnMouseMove(doAutoSelect: Boolean): PopupChooserBuilder<T> {
    // The mouse-move auto-select flag is stored in the provider so that the backend popup follows
    // the same hover behaviour.
    contentProvider.autoselectOnMove = doAutoSelect
    return super.setAutoselectOnMouseMove(doAutoSelect)
  }

  override fun isAutoselectOnMouseMove(): Boolean {
    return super.isAutoselectOnMouseMove()
  }

  override fun setCancelOnWindowDeactivation(cancelOnWindowDeactivation: Boolean): PopupChooserBuilder<T> {
    // The window-deactivation flag and the other-window-open flag below are stored in settings
    // next to the other cancel rules.
    settings.cancelOnWindowDeactivation = cancelOnWindowDeactivation
    return super.setCancelOnWindowDeactivation(cancelOnWindowDeactivation)
  }

  override fun setCancelOnOtherWindowOpen(cancelOnWindow: Boolean): IPopupChooserBuilder<T> {
    settings.cancelOnOtherWindowOpen = cancelOnWindow
    return super.setCancelOnOtherWindowOpen(cancelOnWindow)
  }

  override fun setAutoPackHeightOnFiltering(autoPackHeightOnFiltering: Boolean): IPopupChooserBuilder<T> {
    // Auto-packing the height while filtering stays a base-builder setting only.
    return super.setAutoPackHeightOnFiltering(autoPackHeightOnFiltering)
  }

  override fun isAutoPackHeightOnFiltering(): Boolean {
    return super.isAutoPackHeightOnFiltering()
  }
}
