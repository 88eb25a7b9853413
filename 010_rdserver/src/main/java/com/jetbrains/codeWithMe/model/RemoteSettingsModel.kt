package com.jetbrains.codeWithMe.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

/** A settings page as a client lists it: its id, name, the page above it and its group (null: none). */
data class RdConfigurableInfo(val id: String, val displayName: String, val parentId: String?, val groupId: String?)

/** A group of settings pages: its id and the ids of its pages. */
data class RdConfigurableGroupInfo(val id: String, val configurableIds: List<String>)

/** Which settings a client edits: those of a project, or the application's (null). */
data class RemoteSettingsSessionKey(val projectId: RdProjectId?)

/**
 * The settings a client edits in one dialog: the pages and groups it may open; each page it opens gets a
 * [ConfigurableModel] under its id. The client applies or cancels; [select] asks it to show a page (by id).
 * Once the client no longer shows it, the session [canBeDisposed]; the backend marks one it means to replace as
 * [plannedToDispose].
 */
class RemoteSettingsSession(val configurablesInfos: List<RdConfigurableInfo>, val groupInfos: List<RdConfigurableGroupInfo>) {
  /**
   * Starts false; the session stays until this turns true.
   */
  val canBeDisposed: Property<Boolean> = Property(false)
  /**
   * Starts false; the backend sets it on a session it means to replace.
   */
  val plannedToDispose: Property<Boolean> = Property(false)
  /**
   * Apply and cancel carry no value: the event is the request.
   */
  val apply: Signal<Unit> = Signal()
  val cancel: Signal<Unit> = Signal()
  /**
   * Carries the id of the page to show.
   */
  val select: Signal<String> = Signal()
  /**
   * Keyed by page id; a page opened by the client gets its entry here.
   */
  val configurablesModels: ViewableMap<String, ConfigurableModel> = ViewableMap()
}

/** A settings page a client opened: apply, reset and the modified check are its requests; its content and top component are the backend's. */
class ConfigurableModel {
  val apply: Signal<Unit> = Signal()
  val reset: Signal<Unit> = Signal()
  val checkIsModified: Signal<Unit> = Signal()
  /**
   * Starts false until the backend answers a check.
   */
  val isModified: Property<Boolean> = Property(false)
  /**
   * Null until the backend sets the page's content.
   */
  val contentComponent: Property<ConfigurableComponent?> = Property(null)
  val topComponentModel: Property<TopComponentModel?> = Property(null)
}

/** Where a page's content is shown. */
class ConfigurableComponent {
  /**
   * Null until the page has content to show.
   */
  val content: Property<ConfigurableComponentContent?> = Property(null)
}

/** What a page shows. */
abstract class ConfigurableComponentContent

/** A page shown as a remote-UI control. */
class BeControlConfigurableComponentContent(val control: BeControl) : ConfigurableComponentContent()

/** A page with nothing to show. */
class EmptyConfigurableComponentContent : ConfigurableComponentContent()

/** The component a page shows above the settings, with its controller. */
class TopComponentModel {
  /**
   * Both stay null until the backend fills them.
   */
  val topComponentControllerModel: Property<TopComponentControllerModel?> = Property(null)
  val topComponent: Property<BeControl?> = Property(null)
}

/** What the top component's controller shows: the component to its left, and whether progress is shown. */
class TopComponentControllerModel {
  /**
   * Null when nothing is shown on the left; progress starts false.
   */
  val leftComponent: Property<BeControl?> = Property(null)
  val progress: Property<Boolean> = Property(false)
}

/** A client's settings dialogs, by the settings they edit. */
class RemoteSettingsModel : ProtocolExtModel("RemoteSettingsModel") {
  /**
   * Keys are data classes, so equal projectIds share one entry; a null projectId keys the
   * application's settings.
   */
  val remoteSettingsSessions: ViewableMap<RemoteSettingsSessionKey, RemoteSettingsSession> = ViewableMap()

  /**
   * The clone starts with no sessions: remoteSettingsSessions is not copied.
   */
  override fun deepClone(): RemoteSettingsModel = RemoteSettingsModel()
}

val IProtocol.remoteSettingsModel: RemoteSettingsModel
  get() = getOrCreateExtension(RemoteSettingsModel::class) { RemoteSettingsModel() }
