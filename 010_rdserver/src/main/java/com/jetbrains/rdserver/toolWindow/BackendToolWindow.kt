/*
 * Acts as a backend tool window for one client project session, implementing ToolWindowEx largely
 * by reading the BeToolWindow model for anchor, stripe title, visibility, split mode and whether
 * contents can close. Show, hide, activate and remove are passed on to
 * BackendServerToolWindowManager under the session's client id. An optional ToolWindowFactory runs
 * lazily: init() sets availability and starts the factory's init work, and content is built the
 * first time the content manager is requested. Many setters are empty, so anchor, type, titles and
 * stripe settings change only through the model, and callback runnables are queued with
 * invokeLater rather than run inline.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId.Companion.withClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.impl.ContentManagerWatcher
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowContentUiType
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ToolWindowType
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.impl.InternalDecorator
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.cancelOnDispose
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.toolWindows.toIdeaAnchor
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import java.awt.Rectangle
import java.awt.event.InputEvent
import java.util.function.Supplier
import javax.swing.Icon
import javax.swing.JComponent
import kotlinx.coroutines.launch

/**
 * The lifetime's coroutine scope hosts the init action started in init(), and _disposable owns the
 * content manager and cancels that coroutine.
 */
class BackendToolWindow(private val _id: String, val session: ClientProjectSession, private val _model: BeToolWindow, private val toolWindowFactory: ToolWindowFactory?, private val lifetime: Lifetime): ToolWindowEx {
  private val _disposable = Disposer.newDisposable()
  private val _contentManager = BackendContentManager(this)
  private val _decorator = BackendToolwindowHeaderDecorator(this)
  private var _available = true
  private var _icon: Icon? = null
  private var _iconModel: IconModel? = null
  /**
   * Both flags are set before the factory null check, so with no factory the window still counts
   * as initialized and content as created.
   */
  private var _initialized = false
  private var _contentCreated = false
  private var additionalGearActions : ActionGroup? = null
  internal var titleActions: List<AnAction>? = null
  /**
   * Disposing the tool window disposes the content manager, and the header decorator wraps the
   * content manager's component, which is already constructed because its property is declared
   * above this block.
   */
  init {
    Disposer.register(_disposable, _contentManager)
    _decorator.add(component)
  }
  private val westActionGroup = DefaultActionGroup()

  /**
   * Resolved again on each access; the cast throws if the project's ToolWindowManager is not the
   * backend implementation.
   */
  private val toolWindowManager: BackendServerToolWindowManager
    get() = ToolWindowManager.getInstance(session.project) as BackendServerToolWindowManager


  /**
   * The flag is set first, so any later call, including one made from inside the factory's own
   * init, returns at once.
   */
  internal fun init() {
    if (_initialized) return
    _initialized = true
    toolWindowFactory ?: return
    withClientId(session.clientId) {
      // This goes through setAvailable, so a factory that reports unavailable also causes the
      // window to be hidden.
      isAvailable = toolWindowFactory.shouldBeAvailable(session.project)
      toolWindowFactory.init(this)
      // The launched job is cancelled when _disposable is disposed and also ends with the
      // lifetime's scope.
      lifetime.coroutineScope.launch(session.clientId.asContextElement()){
        toolWindowInitAction(this@BackendToolWindow)
      }.cancelOnDispose(_disposable)
    }
  }


  /**
   * Runs the factory's content creation at most once, under the session's client id.
   */
  internal fun createContentIfNeeded() {
    if (_contentCreated) return
    _contentCreated = true
    toolWindowFactory ?: return

    withClientId(session.clientId) {
      toolWindowFactory.createToolWindowContent(session.project, this)
    }
  }

  override fun getId(): String {
    return _id
  }

  override fun getDisposable(): Disposable {
    return _disposable
  }

  override fun getProject(): Project {
    return session.project
  }

  override fun isDisposed(): Boolean {
    return Disposer.isDisposed(_disposable)
  }

  override fun getComponent(): JComponent {
    return _contentManager.component
  }

  /**
   * Unlike getContentManagerIfCreated, this triggers content creation on first use.
   */
  override fun getContentManager(): ContentManager {
    createContentIfNeeded()
    return _contentManager
  }

  override fun getContentManagerIfCreated(): ContentManager? {
    return if (_contentCreated) _contentManager else null
  }

  override fun getDecorator(): InternalDecorator {
    return this._decorator
  }

  override fun getDecoration(): ToolWindowEx.ToolWindowDecoration {
    return ToolWindowEx.ToolWindowDecoration(_icon, additionalGearActions)
  }

  /**
   * Reading contentManager here builds content if needed; the cast throws if the component does
   * not implement ComponentWithEmptyText.
   */
  override fun getEmptyText(): StatusText? {
    return (contentManager.component as ComponentWithEmptyText).emptyText
  }

  override fun getAnchor(): ToolWindowAnchor {
    return _model.position.toIdeaAnchor()
  }

  override fun setAnchor(anchor: ToolWindowAnchor, runnable: Runnable?) {
  }

  override fun canCloseContents(): Boolean {
    return _model.canCloseContents
  }

  override fun isSplitMode(): Boolean {
    return _model.sideTool
  }

  override fun setSplitMode(split: Boolean, runnable: Runnable?) {
  }

  override fun getReady(requestor: Any): ActionCallback {
    return ActionCallback.DONE
  }

  override fun isVisible(): Boolean {
    // An unset state is treated as Hidden, and every other state counts as visible.
    return _model.state.valueOrDefault(BeToolWindowState.Hidden) != BeToolWindowState.Hidden
  }

  override fun isActive(): Boolean {
    // The manager is consulted only when the window is visible.
    return isVisible() && withClientId(session.clientId) {
      toolWindowManager.isActiveToolWindow(id)
    }
  }

  /**
   * The forced flag is ignored.
   */
  override fun activate(runnable: Runnable?, autoFocusContents: Boolean, forced: Boolean) {
    withClientId(session.clientId) {
      toolWindowManager.activateToolWindow(id, runnable, autoFocusContents)
    }
  }

  override fun show(runnable: Runnable?) {
    withClientId(session.clientId) {
      toolWindowManager.showToolWindow(id)
    }
    // The runnable is queued for later, not run once the window is shown.
    callLater(runnable)
  }

  override fun hide(runnable: Runnable?) {
    withClientId(session.clientId) {
      toolWindowManager.hideToolWindow(id, false)
    }
    callLater(runnable)
  }

  override fun remove() {
    withClientId(session.clientId) {
      toolWindowManager.unregisterToolWindow(id)
    }
  }

  override fun isAutoHide(): Boolean {
    return false
  }

  override fun setAutoHide(value: Boolean) {
  }

  override fun getType(): ToolWindowType {
    return ToolWindowType.DOCKED
  }

  override fun setType(type: ToolWindowType, runnable: Runnable?) {
  }

  override fun getInternalType(): ToolWindowType {
    return ToolWindowType.DOCKED
  }

  override fun getIcon(): Icon? {
    return this._icon
  }

  /**
   * Clearing the cached model makes getIconModel convert the new icon on its next call.
   */
  override fun setIcon(icon: Icon) {
    if (icon == _icon) return
    _icon = icon
    _iconModel = null
  }

  /**
   * Converts lazily and caches: after setIcon(a) the first call converts a and later calls reuse
   * it until another icon is set; with no icon it returns null.
   */
  fun getIconModel(): IconModel? {
    if (this._iconModel != null) return this._iconModel

    if (this._icon == null) return this._iconModel

    _iconModel = _icon?.toModel()
    return _iconModel
  }

  /**
   * Builds content if needed and returns null when nothing is selected.
   */
  override fun getTitle(): String? {
    return contentManager.selectedContent?.displayName
  }

  override fun setTitle(title: String?) {
  }

  override fun getStripeTitle(): String {
    return this._model.title.text.value
  }

  /**
   * The supplier reads stripeTitle on every call, so it follows later changes to the model's title
   * text.
   */
  override fun getStripeTitleProvider(): Supplier<String> {
    return Supplier { stripeTitle }
  }

  override fun setStripeTitle(title: String) {
  }

  override fun setStripeTitleProvider(title: Supplier<String>) {
  }

  override fun isAvailable(): Boolean {
    return this._available
  }

  override fun setAvailable(value: Boolean) {
    setAvailable(value, null)
  }

  /**
   * When the value is unchanged nothing else happens, yet the runnable is still scheduled.
   */
  override fun setAvailable(value: Boolean, runnable: Runnable?) {
    if (_available == value) {
      callLater(runnable)
      return
    }
    _available = value
    // don't allow open if unavailable
    if (!value) {
      toolWindowManager.hideToolWindow(id, false)
    }
    callLater(runnable)
  }

  override fun setContentUiType(type: ToolWindowContentUiType, runnable: Runnable?) {
  }

  override fun setDefaultContentUiType(type: ToolWindowContentUiType) {
  }

  override fun getContentUiType(): ToolWindowContentUiType {
    return ToolWindowContentUiType.TABBED
  }

  override fun installWatcher(contentManager: ContentManager) {
    ContentManagerWatcher.watchContentManager(this, contentManager)
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    _contentManager.addContentManagerListener(listener)
  }

  override fun setDefaultState(anchor: ToolWindowAnchor?, type: ToolWindowType?, floatingBounds: Rectangle?) {
  }

  override fun setToHideOnEmptyContent(hideOnEmpty: Boolean) {
  }

  /**
   * Falls back to true when the manager has no host tool window for this id.
   */
  override fun isShowStripeButton(): Boolean {
    return toolWindowManager.getHostToolWindow(id)?.isShowStripeButton ?: true
  }

  override fun setShowStripeButton(value: Boolean) {
  }

  override fun showContentPopup(inputEvent: InputEvent) {
  }

  override fun setTitleActions(actions: List<AnAction>) {
    titleActions = actions
  }

  override fun stretchWidth(value: Int) {
  }

  override fun stretchHeight(value: Int) {
  }

  override fun setAdditionalGearActions(additionalGearActions: ActionGroup?) {
    this.additionalGearActions = additionalGearActions
  }

  internal fun getWestActionGroup(): DefaultActionGroup {
    return westActionGroup
  }

  /**
   * Replaces the previous tab actions rather than adding to them; getWestActionGroup exposes the
   * same group.
   */
  override fun setTabActions(vararg actions: AnAction?) {
    westActionGroup.removeAll()
    westActionGroup.addAll(*actions)
  }

  override fun setTabDoubleClickActions(actions: MutableList<AnAction>) {
  }

  /**
   * A null runnable is ignored; otherwise it runs later on the application's event queue.
   */
  private fun callLater(runnable: Runnable?) {
    runnable ?: return
    ApplicationManager.getApplication().invokeLater(runnable)
  }
}
