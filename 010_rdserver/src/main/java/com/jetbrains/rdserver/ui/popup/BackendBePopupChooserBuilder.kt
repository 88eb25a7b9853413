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
  private val contentProvider : BeListPopupContentProvider<T>
  private val settings: BePopupSettings

  constructor(session: ClientAppSession, list: JList<T>) : super(list) {
    contentProvider = BeListPopupContentProvider<T>(list as JComponent)
    settings = BePopupSettings(session)
    contentProvider.modifySettings(settings)
  }

  constructor(session: ClientAppSession, tree: JTree) : super(tree) {
    contentProvider = BeListPopupContentProvider<T>(tree as JComponent)
    settings = BePopupSettings(session)
    contentProvider.modifySettings(settings)
  }

  constructor(session: ClientAppSession, table: JTable) : super(table) {
    contentProvider = BeListPopupContentProvider<T>(table as JComponent)
    settings = BePopupSettings(session)
    contentProvider.modifySettings(settings)
  }

  override fun setTitle(title: String): PopupChooserBuilder<T> {
    settings.setTitle(title)
    super.setTitle(title)
    return this
  }

  override fun setItemChosenCallback(valuesConsumer: Consumer<in T>): IPopupChooserBuilder<T> {
    contentProvider.itemChosenCallBack = valuesConsumer
    val setItemChosenCallbackResult = super.setItemChosenCallback(valuesConsumer)
    return setItemChosenCallbackResult
  }

  override fun setItemsChosenCallback(valuesConsumer: Consumer<in Set<T>>): IPopupChooserBuilder<T> {
    contentProvider.itemsChosenCallBack = valuesConsumer
    val setItemsChosenCallbackResult = super.setItemsChosenCallback(valuesConsumer)
    return setItemsChosenCallbackResult
  }

  override fun setItemChosenCallback(chosenRunnable: Runnable): PopupChooserBuilder<T> {
    contentProvider.itemChosenRunnable = chosenRunnable
    val setItemChosenCallbackResult = super.setItemChosenCallback(chosenRunnable)
    return setItemChosenCallbackResult
  }

  override fun setSouthComponent(cmp: JComponent): PopupChooserBuilder<T> {
    settings.footer = cmp
    val setSouthComponentResult = super.setSouthComponent(cmp)
    return setSouthComponentResult
  }

  override fun setCouldPin(callback: Processor<in JBPopup>?): PopupChooserBuilder<T> {
    settings.pinCallback = callback
    val setCouldPinResult = super.setCouldPin(callback)
    return setCouldPinResult
  }

  override fun setRequestFocus(requestFocus: Boolean): PopupChooserBuilder<T> {
    settings.requestFocus = requestFocus
    val setRequestFocusResult = super.setRequestFocus(requestFocus)
    return setRequestFocusResult
  }

  override fun setResizable(forceResizable: Boolean): PopupChooserBuilder<T> {
    settings.resizable = forceResizable
    val setResizableResult = super.setResizable(forceResizable)
    return setResizableResult
  }

  override fun setMovable(forceMovable: Boolean): PopupChooserBuilder<T> {
    settings.movable = forceMovable
    val setMovableResult = super.setMovable(forceMovable)
    return setMovableResult
  }

  override fun setDimensionServiceKey(dimensionServiceKey: String?): PopupChooserBuilder<T> {
    settings.dimensionServiceKey = dimensionServiceKey
    val setDimensionServiceKeyResult = super.setDimensionServiceKey(dimensionServiceKey)
    return setDimensionServiceKeyResult
  }

  override fun setUseDimensionServiceForXYLocation(use: Boolean): PopupChooserBuilder<T> {
    settings.useKeyForXYLocation = use
    val setUseDimensionServiceForXYLocationResult = super.setUseDimensionServiceForXYLocation(use)
    return setUseDimensionServiceForXYLocationResult
  }

  override fun setCommandButton(commandButton: ActiveComponent): PopupChooserBuilder<T> {
    settings.rightToolbarComponent = commandButton
    val setCommandButtonResult = super.setCommandButton(commandButton)
    return setCommandButtonResult
  }

  override fun setModalContext(modalContext: Boolean): PopupChooserBuilder<T> {
    settings.modal = modalContext
    val setModalContextResult = super.setModalContext(modalContext)
    return setModalContextResult
  }

  override fun setMinSize(dimension: Dimension?): PopupChooserBuilder<T> {
    settings.minimumSize = dimension
    val setMinSizeResult = super.setMinSize(dimension)
    return setMinSizeResult
  }

  override fun registerKeyboardAction(keyStroke: KeyStroke?, actionListener: ActionListener?): PopupChooserBuilder<T> {
    val registerKeyboardActionResult = super.registerKeyboardAction(keyStroke, actionListener)
    return registerKeyboardActionResult
  }

  override fun setCancelKeyEnabled(enabled: Boolean): PopupChooserBuilder<T> {
    settings.cancelKeyEnabled = enabled
    val setCancelKeyEnabledResult = super.setCancelKeyEnabled(enabled)
    return setCancelKeyEnabledResult
  }

  override fun setCancelCallback(callback: Computable<Boolean>?): PopupChooserBuilder<T> {
    settings.cancelCallback = callback
    val setCancelCallbackResult = super.setCancelCallback(callback)
    return setCancelCallbackResult
  }

  override fun setCancelOnClickOutside(cancelOnClickOutside: Boolean): PopupChooserBuilder<T> {
    settings.cancelOnClickOutside = cancelOnClickOutside
    val setCancelOnClickOutsideResult = super.setCancelOnClickOutside(cancelOnClickOutside)
    return setCancelOnClickOutsideResult
  }

  override fun setSettingButton(button: Component?): PopupChooserBuilder<T> {
    settings.leftToolbarComponent = button
    val setSettingButtonResult = super.setSettingButton(button)
    return setSettingButtonResult
  }

  override fun addListener(listener: JBPopupListener?): PopupChooserBuilder<T> {
    settings.popupListeners.add(listener)
    val addListenerResult = super.addListener(listener)
    return addListenerResult
  }

  override fun setFilteringEnabled(namer: Function<Any, String>?): PopupChooserBuilder<T> {
    contentProvider.namerForFiltering = if (namer != null) Function { element: T -> namer.`fun`(element) } else null
    val setFilteringEnabledResult = super.setFilteringEnabled(namer)
    return setFilteringEnabledResult
  }

  override fun setNamerForFiltering(namer: Function<in T, String>?): PopupChooserBuilder<T> {
    contentProvider.namerForFiltering = namer
    val setNamerForFilteringResult = super.setNamerForFiltering(namer)
    return setNamerForFilteringResult
  }

  override fun setFilterAlwaysVisible(state: Boolean): PopupChooserBuilder<T> {
    contentProvider.filterAlwaysVisible = state
    val setFilterAlwaysVisibleResult = super.setFilterAlwaysVisible(state)
    return setFilterAlwaysVisibleResult
  }

  override fun setAutoSelectIfEmpty(autoSelect: Boolean): PopupChooserBuilder<T> {
    contentProvider.autoSelectIfEmpty = autoSelect
    val setAutoSelectIfEmptyResult = super.setAutoSelectIfEmpty(autoSelect)
    return setAutoSelectIfEmptyResult
  }

  override fun setSelectionMode(selection: Int): IPopupChooserBuilder<T> {
    val setSelectionModeResult = super.setSelectionMode(selection)
    return setSelectionModeResult
  }

  override fun setSelectedValue(preselection: T, shouldScroll: Boolean): IPopupChooserBuilder<T> {
    contentProvider.setShouldScrollToPreselectedValue(shouldScroll)
    val setSelectedValueResult = super.setSelectedValue(preselection, shouldScroll)
    return setSelectedValueResult
  }

  override fun setItemSelectedCallback(c: Consumer<in T>?): IPopupChooserBuilder<T> {
    contentProvider.itemSelectedCallback = c
    val setItemSelectedCallbackResult = super.setItemSelectedCallback(c)
    return setItemSelectedCallbackResult
  }

  override fun setFont(f: Font?): IPopupChooserBuilder<T> {
    contentProvider.font = f
    val setFontResult = super.setFont(f)
    return setFontResult
  }

  override fun setRenderer(renderer: ListCellRenderer<in T>?): IPopupChooserBuilder<T> {
    val setRendererResult = super.setRenderer(renderer)
    return setRendererResult
  }

  override fun createPopup(): JBPopup {
    val component: JBPopup = BackendFeelLuckyUiHelper.getInstance(settings.session).allowComponentPopup {
      super.createPopup()
    }
    if (component !is BackendBeAbstractPopup) {
      return BackendBeAbstractPopup(settings, contentProvider)
    } else {
      component.popupContentProvider = contentProvider
    }
    return component
  }

  override fun getBackgroundUpdater(): GenericListComponentUpdater<T>? {
    val backgroundUpdaterResult = super.getBackgroundUpdater()
    return backgroundUpdaterResult
  }

  override fun withHintUpdateSupply(): IPopupChooserBuilder<T> {
    val withHintUpdateSupplyResult = super.withHintUpdateSupply()
    return withHintUpdateSupplyResult
  }

  override fun addAdditionalChooseKeystroke(keyStroke: KeyStroke?): PopupChooserBuilder<T> {
    val addAdditionalChooseKeystrokeResult = super.addAdditionalChooseKeystroke(keyStroke)
    return addAdditionalChooseKeystrokeResult
  }

  override fun setContentSplitter(splitter: JBSplitter): PopupChooserBuilder<T> {
    val setContentSplitterResult = super.setContentSplitter(splitter)
    return setContentSplitterResult
  }

  override fun setAdText(ad: String?): PopupChooserBuilder<T> {
    val setAdTextResult = super.setAdText(ad)
    return setAdTextResult
  }

  override fun setAccessibleName(title: String?): IPopupChooserBuilder<T> {
    val setAccessibleNameResult = super.setAccessibleName(title)
    return setAccessibleNameResult
  }

  override fun getVisibleRowCount(): Int {
    val visibleRowCountResult = super.getVisibleRowCount()
    return visibleRowCountResult
  }

  override fun setVisibleRowCount(visibleRowCount: Int): IPopupChooserBuilder<T> {
    val setVisibleRowCountResult = super.setVisibleRowCount(visibleRowCount)
    return setVisibleRowCountResult
  }

  override fun setCloseOnEnter(closeOnEnter: Boolean): PopupChooserBuilder<T> {
    contentProvider.closeOnEnter = closeOnEnter
    val setCloseOnEnterResult = super.setCloseOnEnter(closeOnEnter)
    return setCloseOnEnterResult
  }

  override fun setFocusOwners(focusOwners: Array<Component>): PopupChooserBuilder<T> {
    val setFocusOwnersResult = super.setFocusOwners(focusOwners)
    return setFocusOwnersResult
  }

  override fun setAdText(ad: String?, alignment: Int): PopupChooserBuilder<T> {
    settings.adText = ad
    val setAdTextResult = super.setAdText(ad, alignment)
    return setAdTextResult
  }

  override fun getItemsNamer(): Function<in T, String>? {
    val itemsNamerResult = super.getItemsNamer()
    return itemsNamerResult
  }

  @Suppress("UnstableApiUsage")
  fun getScrollPane(): JScrollPane {
    val scrollPane = JBScrollPane()
    val scrollPaneResult = scrollPane
    return scrollPaneResult
  }

  override fun getChooserComponent(): JComponent {
    val chooserComponentResult = super.getChooserComponent()
    return chooserComponentResult
  }

  override fun setEastComponent(cmp: JComponent): PopupChooserBuilder<T> {
    val setEastComponentResult = super.setEastComponent(cmp)
    return setEastComponentResult
  }

  override fun setAlpha(alpha: Float): PopupChooserBuilder<T> {
    val setAlphaResult = super.setAlpha(alpha)
    return setAlphaResult
  }

  override fun setMayBeParent(mayBeParent: Boolean): PopupChooserBuilder<T> {
    val setMayBeParentResult = super.setMayBeParent(mayBeParent)
    return setMayBeParentResult
  }

  override fun getPreferableFocusComponent(): JComponent {
    val preferableFocusComponentResult = super.getPreferableFocusComponent()
    return preferableFocusComponentResult
  }

  override fun addCenterComponentToContentPane(contentPane: JPanel?, component: JComponent?) {
    super.addCenterComponentToContentPane(contentPane, component)
  }

  override fun setAutoselectOnMouseMove(doAutoSelect: Boolean): PopupChooserBuilder<T> {
    contentProvider.autoselectOnMove = doAutoSelect
    val setAutoselectOnMouseMoveResult = super.setAutoselectOnMouseMove(doAutoSelect)
    return setAutoselectOnMouseMoveResult
  }

  override fun isAutoselectOnMouseMove(): Boolean {
    val isAutoselectOnMouseMoveResult = super.isAutoselectOnMouseMove()
    return isAutoselectOnMouseMoveResult
  }

  override fun setCancelOnWindowDeactivation(cancelOnWindowDeactivation: Boolean): PopupChooserBuilder<T> {
    settings.cancelOnWindowDeactivation = cancelOnWindowDeactivation
    val setCancelOnWindowDeactivationResult = super.setCancelOnWindowDeactivation(cancelOnWindowDeactivation)
    return setCancelOnWindowDeactivationResult
  }

  override fun setCancelOnOtherWindowOpen(cancelOnWindow: Boolean): IPopupChooserBuilder<T> {
    settings.cancelOnOtherWindowOpen = cancelOnWindow
    val setCancelOnOtherWindowOpenResult = super.setCancelOnOtherWindowOpen(cancelOnWindow)
    return setCancelOnOtherWindowOpenResult
  }

  override fun setAutoPackHeightOnFiltering(autoPackHeightOnFiltering: Boolean): IPopupChooserBuilder<T> {
    val setAutoPackHeightOnFilteringResult = super.setAutoPackHeightOnFiltering(autoPackHeightOnFiltering)
    return setAutoPackHeightOnFilteringResult
  }

  override fun isAutoPackHeightOnFiltering(): Boolean {
    val isAutoPackHeightOnFilteringResult = super.isAutoPackHeightOnFiltering()
    return isAutoPackHeightOnFilteringResult
  }
}
