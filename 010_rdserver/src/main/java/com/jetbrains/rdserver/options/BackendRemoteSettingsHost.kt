/*
 * Backs a remote settings dialog on the backend for one client session and optional project. It
 * keeps a RemoteSettingsSession in the protocol model's session map, under a key built from the
 * project id. A refresh builds that session from the configurables storage and replaces it only
 * once the frontend flags the old one as disposable. Each ConfigurableModel the frontend opens is
 * tied to a real Configurable, whose apply, reset and modified checks run under the local client
 * id, and whose Swing component is sent back as a direct-transfer control. Session-wide apply or
 * cancel disposes every component built so far, and log texts and a window key are read from
 * string tables decoded lazily in the companion.
 */
package com.jetbrains.rdserver.options

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.ConfigurableCardPanel
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.options.newEditor.SettingsTreeView
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.codeWithMe.model.RemoteSettingsModel
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.InvocationTargetException
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.SwingUtilities

/**
 * One host per lifetime and client session; every job and advisement here runs on the lifetime's
 * coroutine scope or is bound to it, so ending the lifetime stops refreshes and callbacks, and the
 * component cache and refresh flag are the only state kept across sessions.
 */
class BackendRemoteSettingsHost(
  private val lifetime: Lifetime,
  private val project: Project?,
  internal val session: ClientAppSession,
) {
  /**
   * Reads the model through session.protocol on each access instead of holding a reference.
   */
  internal val model: RemoteSettingsModel
    get() = session.protocol.remoteSettingsModel

  /**
   * Slot in the model's session map; with no project the key is built from null, so all
   * project-less hosts address the same slot.
   */
  internal val key = RemoteSettingsSessionKey(project?.rdProjectId)

  /**
   * Set while a refresh job is queued, so that bursts of requestRefresh calls launch only one job.
   */
  private val isRefreshRequested = AtomicBoolean(false)
  /**
   * Keys are compared by reference, so distinct configurables that are equal still get separate
   * components; a stored null counts as missing, and getComponent with createIfNeeded builds the
   * component again.
   */
  private val initializedConfigurables: MutableMap<Configurable, JComponent?> = IdentityHashMap()
  /**
   * Returns the cached component; when it is absent and createIfNeeded is true, it builds one with
   * ConfigurableCardPanel and caches it, while with createIfNeeded false it never builds.
   */
  internal fun getComponent(
    configurable: Configurable,
    createIfNeeded: Boolean,
  ): JComponent? {
    val component = initializedConfigurables[configurable]
    if (component != null || !createIfNeeded) return component
    val newComponent = ConfigurableCardPanel.createConfigurableComponent(configurable)
    initializedConfigurables[configurable] = newComponent
    return newComponent
  }

  /**
   * Calls disposeUIResources on each configurable that got a component, then empties the cache so
   * the next dialog rebuilds components; cleanupOnDialogClose relies on this.
   */
  private fun disposeComponents() {
    for (configurable in initializedConfigurables.keys) {
      configurable.disposeUIResources()
    }
    initializedConfigurables.clear()
  }

  /**
   * The EDT step finishes before the message bus subscription is made, because withContext
   * suspends; the connection lives on a disposable nested in the lifetime, so the plugin listener
   * ends with the host.
   */
  fun bind(): Job = lifetime.coroutineScope.launch {
    withContext(Dispatchers.EDT, BackendRemoteSettingsHostBindClosure1x1(this@BackendRemoteSettingsHost))
    ApplicationManager.getApplication().messageBus
      .connect(lifetime.createNestedDisposable())
      .subscribe(DynamicPluginListener.TOPIC, BackendRemoteSettingsHostBindClosure1x2(this@BackendRemoteSettingsHost))
  }

  /**
   * compareAndSet collapses concurrent calls: three calls before the EDT job starts launch one job
   * and the other two do nothing.
   */
  internal fun requestRefresh() {
    if (isRefreshRequested.compareAndSet(false, true)) {
      lifetime.coroutineScope.launch(Dispatchers.EDT) {
        // The flag is cleared before refreshing, so a request that arrives while the refresh runs
        // schedules another job instead of being lost.
        isRefreshRequested.set(false)
        refreshRemoteSettingsModel()
      }
    }
  }

  /**
   * Acts on the current session's state: none means create one; canBeDisposed means replace it;
   * plannedToDispose means a watcher already waits; otherwise it marks the session and waits for
   * canBeDisposed, which reaches the second branch through requestRefresh.
   */
  private suspend fun refreshRemoteSettingsModel() {
    // Only the low 32 bits of this seed reach the string lookups, through toInt.
    val seed = 45826302438999L
    val session = model.remoteSettingsSessions[key]

    if (session == null) {
      LOG.trace(decryptString(998622330 + 3124, -998622330 - 1509, seed.toInt()))
      // createNewSession switches to Default and returns here to EDT, so the map write happens on
      // EDT.
      model.remoteSettingsSessions[key] = createNewSession()
      return
    }

    if (session.canBeDisposed.value) {
      LOG.trace(decryptString(998622330 + 3119, 998622330 + 2003, seed.toInt()))
      model.remoteSettingsSessions[key] = createNewSession()
      return
    }

    // A watcher from an earlier call is already advised on canBeDisposed, so returning here avoids
    // a second subscription.
    if (session.plannedToDispose.value) {
      LOG.trace(decryptString(998622330 + 3121, 998622330 + 20, seed.toInt()))
      return
    }

    LOG.trace(decryptString(998622330 + 3118, 998622330 + 4509, seed.toInt()))
    // The mark comes before the advise, so a refresh requested meanwhile takes the branch above;
    // canBeDisposed was false at the check above, so the callback calls requestRefresh only when
    // it later turns true.
    session.plannedToDispose.set(true)
    session.canBeDisposed.advise(lifetime) {
      LOG.trace(decryptString(1877053470 + 1791, -1877053470 - 3044, 94809525987827L.toInt()) + it)
      if (it) {
        LOG.trace(decryptString(1877053470 + 1790, -1877053470 - 23062, 94809525987827L.toInt()))
        requestRefresh()
      }
    }
  }

  /**
   * Builds a session off the EDT and wires its signals, leaving map insertion to the caller.
   */
  internal suspend fun createNewSession(): RemoteSettingsSession = withContext(Dispatchers.Default) {
    val seed = 38173608969342L
    // A client that is not the controller gets a session with no configurables and no groups, so
    // only the controller can edit settings.
    if (!session.isController) return@withContext RemoteSettingsSession(emptyList(), emptyList())

    val configurablesStorage = BackendConfigurablesStorage(project)

    // From here on, this local session shadows the host's ClientAppSession inside the block.
    val session = RemoteSettingsSession(
      configurablesStorage.configurablesInfos,
      configurablesStorage.groupInfos,
    )

    // Holds every configurable the frontend opened in this session; apply checks isModified only
    // on these, and both apply and cancel clear the set.
    val probablyChangedConfigurables = mutableSetOf<UnnamedConfigurable>()

    val group = BackendRemoteSettingsHostCreateNewSessionGroupClosure2x1(configurablesStorage)
    val groups = listOf(group)
    val mySettings = BackendRemoteSettingsHostCreateNewSessionMySettingsClosure2x1(
      session, this@BackendRemoteSettingsHost, probablyChangedConfigurables, groups)

    // A panel used only as a data context anchor: each content control gets it as its data
    // context, so lookups of Settings.KEY through it find mySettings and any other id yields null.
    val dataContextPanel = JPanel()
    // Registers only while the lifetime is alive and removes the provider when the lifetime ends.
    lifetime.bracketIfAlive({
      DataManager.registerDataProvider(dataContextPanel) { dataId ->
        if (Settings.KEY.`is`(dataId)) mySettings else null
      }
    }, {
      DataManager.removeDataProvider(dataContextPanel)
    })

    fun cleanupOnDialogClose() {
      probablyChangedConfigurables.clear()
      disposeComponents()
    }

    // Changes are applied before cleanup because apply needs the configurables' UI components,
    // which cleanup disposes.
    session.apply.advise(lifetime) {
      applyChangesIfNeed(probablyChangedConfigurables)
      cleanupOnDialogClose()
    }

    session.cancel.advise(lifetime) {
      cleanupOnDialogClose()
    }

    // Built on first use, so a session whose frontend never asks for content never creates a
    // spotlights manager.
    val spotlightsManager = lazy {
      BackendSpotlightsManager(project, listOf(group), session, lifetime, lifetime.coroutineScope)
    }

    // Runs for each configurable model the frontend adds, with a lifetime that ends when that
    // entry is removed; an unknown id gets error content instead of a component.
    session.configurablesModels.view(lifetime) { configurableModelLifetime, configurableId, configurableModel ->
      val configurable = configurablesStorage.getConfigurable(configurableId)
      if (configurable == null) {
        showConfigurableNotFoundError(configurableId, configurableModel, configurableModelLifetime)
        return@view
      }

      // Recorded before wiring, so the session-wide apply covers every configurable whose model
      // was opened, even if its content was never shown.
      probablyChangedConfigurables.add(configurable)
      initConfigurableModel(configurableModel, configurable, configurableModelLifetime, spotlightsManager, dataContextPanel)
    }

    LOG.trace(decryptSessionString(-60292200 - 40285, -60292200 - 42614, seed.toInt()))

    session
  }

  /**
   * Wires one frontend model to its configurable: apply, reset and checkIsModified signals, the
   * content holder and an optional top component; every call into the configurable runs under
   * ClientId.localId, and the component is built here before any content is requested.
   */
  private fun initConfigurableModel(
    configurableModel: ConfigurableModel,
    configurable: Configurable,
    configurableModelLifetime: Lifetime,
    spotlightsManager: Lazy<BackendSpotlightsManager>,
    dataContextPanel: JComponent,
  ) {
    val configurableComponent = ClientId.withExplicitClientId(ClientId.localId) {
      getComponent(configurable, createIfNeeded = true)
    }

    configurableModel.apply.advise(configurableModelLifetime) {
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
    }
    configurableModel.reset.advise(configurableModelLifetime) {
      ClientId.withExplicitClientId(ClientId.localId) {
        configurable.reset()
      }
    }
    configurableModel.checkIsModified.advise(configurableModelLifetime) {
      val isModified = ClientId.withExplicitClientId(ClientId.localId) {
        configurable.isModified
      }
      // Answers the check request by writing the result back to the model's isModified property.
      configurableModel.isModified.set(isModified)
    }

    // Each non-null content holder set by the frontend gets a new control, with a lifetime that
    // ends when the holder is replaced or cleared.
    configurableModel.contentComponent.viewNotNull(configurableModelLifetime, { lifetime, contentComponentModel ->
      createComponent(contentComponentModel, configurable, configurableComponent, lifetime, spotlightsManager.value, dataContextPanel)
    })

    // Only configurables that yield a TopComponentProvider get a top component.
    val topComponentProvider = configurable.asTopComponentProvider()
    if (topComponentProvider != null) {
      configurableModel.topComponentModel.viewNotNull(configurableModelLifetime) { lifetime, topComponentModel ->
        createComponent(topComponentModel, topComponentProvider, lifetime)
      }
    }
  }

  /**
   * Logs the missing id as an error and answers each non-null content holder with a label carrying
   * the same message, so the frontend shows text instead of an empty page.
   */
  private fun showConfigurableNotFoundError(configurableId: String, configurableModel: ConfigurableModel, lifetime: Lifetime) {
    val seed = 5410318831731L
    val msg = SplitBackendBundle.message(decryptString(1339928610 + 48735, 1339928610 + 32055, seed.toInt()), configurableId)
    LOG.error(msg)
    configurableModel.contentComponent.advise(lifetime) {
      if (it != null) {
        it.content.set(BeControlConfigurableComponentContent(msg.label()))
      }
    }
  }

  /**
   * Fills a content holder: empty content when the configurable had no component, otherwise a
   * direct-transfer control around the component with the spotlight painter installed and
   * dataContextPanel as data context.
   */
  private fun createComponent(
    contentHolder: ConfigurableComponent,
    configurable: Configurable,
    configurableComponent: JComponent?,
    lifetime: Lifetime,
    spotlightsManager: BackendSpotlightsManager,
    dataContextPanel: JComponent,
  ) {
    if (configurableComponent == null) {
      contentHolder.content.set(EmptyConfigurableComponentContent())
      return
    }

    spotlightsManager.installSpotlightPainter(configurableComponent, configurable, lifetime)

    val control = createDirectTransferComponent(lifetime, session, configurableComponent, dataContext = dataContextPanel)
    // getWindowAncestor gives null outside a window and the safe cast gives null for non-dialogs,
    // so only a component inside a JDialog marks its root pane.
    val dialog = SwingUtilities.getWindowAncestor(configurableComponent) as? JDialog
    dialog?.rootPane?.putClientProperty(SETTINGS_HOST_WINDOW_KEY, true)
    contentHolder.content.set(BeControlConfigurableComponentContent(control))
  }

  /**
   * Publishes a new controller model to the frontend first, then has the provider build its center
   * component with a controller tied to that model and this lifetime, and sends the component as a
   * direct-transfer control.
   */
  private fun createComponent(
    model: TopComponentModel,
    topComponentProvider: Configurable.TopComponentProvider,
    lifetime: Lifetime,
  ) {
    val controllerModel = TopComponentControllerModel()

    model.topComponentControllerModel.set(controllerModel)

    val componentController = BackendRemoteSettingsHostCreateComponentComponentControllerClosure(controllerModel, lifetime, this)
    val centerComponent = topComponentProvider.getCenterComponent(componentController)
    val component = createDirectTransferComponent(lifetime, session, centerComponent)
    model.topComponent.set(component)
  }

  /**
   * Applies the opened configurables in two passes: filter those reporting isModified, then apply
   * them. It reads a Long from the reflected method before, between and after the passes, and logs
   * the spans with counts. Example: readings 1000, 1040, 1600 give checkDuration 40 and
   * applyDuration 1600 − 1000 − 40 = 560.
   */
  private fun applyChangesIfNeed(probablyChangedConfigurables: Set<UnnamedConfigurable>) {
    val seed = 36274632206570L
    val startArguments = ReflectionBridge.noArgs()
    val startMethod = ReflectionBridge.method(2981934208968908291L, seed)
    val start = try {
      startMethod.invoke(null, *startArguments) as Long
    }
    catch (e: InvocationTargetException) {
      // Rethrows the exception raised inside the reflected call rather than its reflective
      // wrapper.
      throw e.targetException
    }
    var errors = 0
    var applyErrors = 0
    // A throwing isModified is counted, logged and treated as unchanged, so one failing
    // configurable does not stop the others from being checked.
    val changed = probablyChangedConfigurables.filter {
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          it.isModified
        }
      }
      catch (e: Throwable) {
        errors++
        LOG.error(e)
        false
      }
    }
    val checkArguments = ReflectionBridge.noArgs()
    val checkMethod = ReflectionBridge.method(2981934208968908291L, seed)
    val checkDuration = try {
      checkMethod.invoke(null, *checkArguments) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    } - start
    // Only configurables that reported a change are applied; a ConfigurationException is shown to
    // the user, while any other throwable is counted and logged, and the loop goes on.
    changed.forEach { configurable ->
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
      catch (e: Throwable) {
        applyErrors++
        LOG.error(e)
      }
    }
    val applyArguments = ReflectionBridge.noArgs()
    val applyMethod = ReflectionBridge.method(2981934208968908291L, seed)
    val applyDuration = try {
      applyMethod.invoke(null, *applyArguments) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    } - start - checkDuration
    // The message joins both spans, the opened and changed counts, and both error counts.
    val message = decryptString(661510290 + 48520, 661641360 - 62682, seed.toInt()) + checkDuration +
                  decryptString(661510290 + 48521, -661510290 - 55508, seed.toInt()) + applyDuration +
                  decryptString(661510290 + 48522, -661510290 - 57681, seed.toInt()) + probablyChangedConfigurables.size +
                  decryptString(661510290 + 48523, 661510290 + 47722, seed.toInt()) + changed.size +
                  decryptString(661510290 + 48524, -661510290 - 48459, seed.toInt()) + errors +
                  decryptString(661510290 + 48525, -661510290 - 58736, seed.toInt()) + applyErrors
    // Goes to warn level when the check span exceeds 100 or the apply span exceeds 1000, both in
    // the reflected method's units; otherwise it goes to trace only.
    if (checkDuration > 100L || applyDuration > 1000L) {
      LOG.warn(decryptString(661510290 + 48494, -661641360 + 62387, seed.toInt()) + message)
    } else {
      LOG.trace(message)
    }
  }

  /**
   * Builds an HTML error: a first line naming the configurable when it is a Configurable (generic
   * otherwise), then the exception's HTML message under its title. The dialog's project comes from
   * SettingsTreeView.prepareProject, or failing that the session's first project session, and may
   * be null.
   */
  private fun showOnApplyExceptionMessage(e: ConfigurationException, configurable: UnnamedConfigurable) {
    val seed = 22038149793163L
    val builder = HtmlBuilder()
    val project = if (configurable is Configurable) {
      val name = configurable.displayName
      builder.append(SplitBackendBundle.message(decryptString(-672651240 + 37704, 672651240 - 46957, seed.toInt()), name)).br()
      SettingsTreeView.prepareProject(null, configurable)
    }
    else {
      builder.append(SplitBackendBundle.message(decryptString(-672651240 + 37706, 672651240 - 40977, seed.toInt()))).br()
      null
    }

    builder.append(e.messageHtml)
    Messages.showMessageDialog(
      project ?: session.projectSessions.firstOrNull()?.project,
      builder.wrapWith(HtmlChunk.html()).toString(),
      e.title,
      Messages.getErrorIcon(),
    )
  }

  /**
   * Holds the string tables, filled once when the class loads, plus the window key and the logger.
   */
  companion object {
    /**
     * Decoded entries are cached in the parallel decrypted arrays on first lookup.
     */
    private val encryptedStrings = arrayOfNulls<String>(30)
    private val decryptedStrings = arrayOfNulls<String>(30)
    private val encryptedSessionStrings = arrayOfNulls<String>(2)
    private val decryptedSessionStrings = arrayOfNulls<String>(2)

    init {
      // Unpacks the string table from two blobs of length-prefixed, XOR-masked chunks.
      var count = 0
      var blob = ""
      var chunkLength = 8
      var chunkKey = 17
      var offset = -1
      var lastBlob = false
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        var index = 0
        do {
          val mask = when (index % 7) {
            0 -> 7
            1 -> 81
            2 -> 47
            3 -> 48
            4 -> 115
            5 -> 83
            else -> 113
          }
          chars[index] = (chars[index].code xor (chunkKey xor mask)).toChar()
          index++
        } while (index < chars.size)
        encryptedStrings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < blob.length) {
          chunkLength = blob[offset].code
        }
        else if (lastBlob) {
          break
        }
        else {
          blob = ""
          chunkLength = 11
          chunkKey = 9
          offset = -1
          lastBlob = true
        }
      }
    }

    init {
      // Unpacks the session string table from a blob of length-prefixed, XOR-masked chunks.
      var count = 0
      val blob = ""
      var chunkLength = 29
      var offset = -1
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        var index = 0
        do {
          val mask = when (index % 7) {
            0 -> 39
            1 -> 113
            2 -> 106
            3 -> 93
            4 -> 125
            5 -> 28
            else -> 74
          }
          chars[index] = (chars[index].code xor (15 xor mask)).toChar()
          index++
        } while (index < chars.size)
        encryptedSessionStrings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset >= blob.length) break
        chunkLength = blob[offset].code
      }
    }

    /**
     * Set to true on the root pane of dialogs hosting settings components. It is declared after
     * the init blocks because companion initializers run in textual order, and its name needs the
     * filled string table.
     */
    val SETTINGS_HOST_WINDOW_KEY: Key<Boolean> =
      Key.create<Boolean>(decryptString(1775081010 - 16197, 1775081010 - 10107, 115494190508044L.toInt()))
    internal val LOG: Logger = Logger.getInstance(BackendRemoteSettingsHost::class.java)

    // Decodes and caches an entry of the string table.
    private fun decryptString(id: Int, salt: Int, seed: Int): String {
      // The table slot is id xor seed xor a constant, kept to 16 bits; since the cache is keyed
      // only by this slot, a later call with the same slot returns the cached string whatever salt
      // it passes.
      val index = (id xor seed xor 0xffffbefa.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The starting offset depends only on the low byte of the entry's first character.
        val base = when (chars[0].code and 0xff) {
          0 -> 85
          1 -> 247
          2 -> 5
          3 -> 17
          4 -> 153
          5 -> 154
          6 -> 178
          7 -> 31
          8 -> 28
          9 -> 240
          10 -> 131
          11 -> 142
          12 -> 102
          13 -> 36
          14 -> 63
          15 -> 37
          16 -> 82
          17 -> 169
          18 -> 198
          19 -> 254
          20 -> 40
          21 -> 64
          22 -> 30
          23 -> 120
          24 -> 219
          25 -> 73
          26 -> 107
          27 -> 250
          28 -> 160
          29 -> 236
          30 -> 62
          31 -> 244
          32 -> 243
          33 -> 182
          34 -> 71
          35 -> 216
          36 -> 239
          37 -> 114
          38 -> 222
          39 -> 241
          40 -> 83
          41 -> 158
          42 -> 234
          43 -> 202
          44 -> 177
          45 -> 162
          46 -> 123
          47 -> 194
          48 -> 192
          49 -> 183
          50 -> 47
          51 -> 165
          52 -> 201
          53 -> 111
          54 -> 150
          55 -> 129
          56 -> 173
          57 -> 42
          58 -> 161
          59 -> 56
          60 -> 76
          61 -> 43
          62 -> 1
          63 -> 170
          64 -> 196
          65 -> 230
          66 -> 45
          67 -> 117
          68 -> 176
          69 -> 144
          70 -> 245
          71 -> 93
          72 -> 249
          73 -> 225
          74 -> 149
          75 -> 70
          76 -> 26
          77 -> 167
          78 -> 21
          79 -> 88
          80 -> 118
          81 -> 200
          82 -> 89
          83 -> 208
          84 -> 78
          85 -> 105
          86 -> 67
          87 -> 29
          88 -> 52
          89 -> 214
          90 -> 168
          91 -> 175
          92 -> 235
          93 -> 79
          94 -> 210
          95 -> 48
          96 -> 8
          97 -> 109
          98 -> 188
          99 -> 130
          100 -> 44
          101 -> 108
          102 -> 166
          103 -> 104
          104 -> 233
          105 -> 68
          106 -> 226
          107 -> 15
          108 -> 100
          109 -> 39
          110 -> 55
          111 -> 159
          112 -> 112
          113 -> 90
          114 -> 151
          115 -> 106
          116 -> 206
          117 -> 140
          118 -> 218
          119 -> 248
          120 -> 157
          121 -> 0
          122 -> 211
          123 -> 203
          124 -> 115
          125 -> 224
          126 -> 4
          127 -> 232
          128 -> 53
          129 -> 145
          130 -> 69
          131 -> 57
          132 -> 61
          133 -> 113
          134 -> 152
          135 -> 195
          136 -> 91
          137 -> 246
          138 -> 138
          139 -> 74
          140 -> 228
          141 -> 215
          142 -> 180
          143 -> 143
          144 -> 7
          145 -> 51
          146 -> 148
          147 -> 156
          148 -> 81
          149 -> 12
          150 -> 65
          151 -> 227
          152 -> 77
          153 -> 92
          154 -> 163
          155 -> 231
          156 -> 197
          157 -> 58
          158 -> 253
          159 -> 238
          160 -> 141
          161 -> 207
          162 -> 20
          163 -> 189
          164 -> 96
          165 -> 135
          166 -> 32
          167 -> 27
          168 -> 179
          169 -> 126
          170 -> 139
          171 -> 23
          172 -> 122
          173 -> 2
          174 -> 99
          175 -> 174
          176 -> 221
          177 -> 171
          178 -> 190
          179 -> 155
          180 -> 147
          181 -> 252
          182 -> 98
          183 -> 146
          184 -> 217
          185 -> 184
          186 -> 41
          187 -> 213
          188 -> 133
          189 -> 124
          190 -> 229
          191 -> 128
          192 -> 193
          193 -> 237
          194 -> 212
          195 -> 191
          196 -> 3
          197 -> 18
          198 -> 199
          199 -> 38
          200 -> 84
          201 -> 242
          202 -> 181
          203 -> 49
          204 -> 209
          205 -> 46
          206 -> 60
          207 -> 72
          208 -> 14
          209 -> 80
          210 -> 6
          211 -> 223
          212 -> 204
          213 -> 110
          214 -> 97
          215 -> 13
          216 -> 87
          217 -> 164
          218 -> 187
          219 -> 94
          220 -> 16
          221 -> 185
          222 -> 75
          223 -> 121
          224 -> 50
          225 -> 186
          226 -> 66
          227 -> 132
          228 -> 101
          229 -> 125
          230 -> 119
          231 -> 205
          232 -> 255
          233 -> 127
          234 -> 59
          235 -> 22
          236 -> 33
          237 -> 24
          238 -> 172
          239 -> 137
          240 -> 136
          241 -> 11
          242 -> 9
          243 -> 116
          244 -> 10
          245 -> 19
          246 -> 103
          247 -> 35
          248 -> 25
          249 -> 86
          250 -> 220
          251 -> 34
          252 -> 134
          253 -> 95
          254 -> 54
          else -> 251
        }
        // Both starting keys come from salt xor seed minus base, wrapped into 0..255; for example,
        // a low byte of 10 with base 30 gives −20 + 256 = 236.
        val mixed = salt xor seed
        var even = (mixed and 0xff) - base
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - base
        if (odd < 0) {
          odd += 256
        }
        // Even and odd positions use separate keys. After each character its key is rotated right
        // by 3 within 8 bits and xored with the decoded character, so a key of 1 rotates to 32,
        // and each output depends on all earlier characters of the same parity.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor even).toChar()
            even = (((even ushr 3) or (even shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Interning lets every caller share one instance of each decoded entry.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }

    // Decodes and caches an entry of the session string table.
    private fun decryptSessionString(id: Int, salt: Int, seed: Int): String {
      // Works like decryptString but with its own slot constant, offset table and cache, for the
      // session table.
      val index = (id xor seed xor 0x6245) and 0xffff
      if (decryptedSessionStrings[index] == null) {
        val chars = encryptedSessionStrings[index]!!.toCharArray()
        val base = when (chars[0].code and 0xff) {
          0 -> 215
          1 -> 29
          2 -> 94
          3 -> 51
          4 -> 122
          5 -> 115
          6 -> 103
          7 -> 59
          8 -> 251
          9 -> 239
          10 -> 211
          11 -> 91
          12 -> 70
          13 -> 219
          14 -> 250
          15 -> 87
          16 -> 16
          17 -> 84
          18 -> 63
          19 -> 12
          20 -> 81
          21 -> 246
          22 -> 142
          23 -> 168
          24 -> 116
          25 -> 208
          26 -> 206
          27 -> 60
          28 -> 204
          29 -> 235
          30 -> 176
          31 -> 209
          32 -> 162
          33 -> 194
          34 -> 143
          35 -> 213
          36 -> 197
          37 -> 6
          38 -> 222
          39 -> 151
          40 -> 164
          41 -> 19
          42 -> 218
          43 -> 90
          44 -> 33
          45 -> 89
          46 -> 174
          47 -> 120
          48 -> 124
          49 -> 244
          50 -> 26
          51 -> 188
          52 -> 50
          53 -> 82
          54 -> 240
          55 -> 86
          56 -> 20
          57 -> 179
          58 -> 144
          59 -> 123
          60 -> 7
          61 -> 114
          62 -> 192
          63 -> 85
          64 -> 110
          65 -> 136
          66 -> 232
          67 -> 11
          68 -> 155
          69 -> 22
          70 -> 53
          71 -> 158
          72 -> 242
          73 -> 185
          74 -> 241
          75 -> 62
          76 -> 3
          77 -> 37
          78 -> 160
          79 -> 154
          80 -> 69
          81 -> 52
          82 -> 140
          83 -> 25
          84 -> 207
          85 -> 170
          86 -> 21
          87 -> 159
          88 -> 0
          89 -> 183
          90 -> 132
          91 -> 202
          92 -> 220
          93 -> 40
          94 -> 141
          95 -> 175
          96 -> 169
          97 -> 226
          98 -> 45
          99 -> 99
          100 -> 106
          101 -> 67
          102 -> 23
          103 -> 181
          104 -> 203
          105 -> 150
          106 -> 35
          107 -> 178
          108 -> 112
          109 -> 243
          110 -> 41
          111 -> 8
          112 -> 210
          113 -> 255
          114 -> 253
          115 -> 190
          116 -> 57
          117 -> 17
          118 -> 75
          119 -> 72
          120 -> 134
          121 -> 128
          122 -> 149
          123 -> 71
          124 -> 182
          125 -> 139
          126 -> 46
          127 -> 147
          128 -> 100
          129 -> 184
          130 -> 44
          131 -> 109
          132 -> 148
          133 -> 92
          134 -> 193
          135 -> 18
          136 -> 30
          137 -> 233
          138 -> 137
          139 -> 97
          140 -> 64
          141 -> 58
          142 -> 234
          143 -> 1
          144 -> 117
          145 -> 221
          146 -> 111
          147 -> 95
          148 -> 125
          149 -> 15
          150 -> 80
          151 -> 127
          152 -> 55
          153 -> 229
          154 -> 27
          155 -> 145
          156 -> 227
          157 -> 157
          158 -> 42
          159 -> 83
          160 -> 171
          161 -> 119
          162 -> 236
          163 -> 173
          164 -> 96
          165 -> 47
          166 -> 163
          167 -> 93
          168 -> 2
          169 -> 113
          170 -> 4
          171 -> 224
          172 -> 237
          173 -> 108
          174 -> 107
          175 -> 216
          176 -> 10
          177 -> 48
          178 -> 101
          179 -> 254
          180 -> 66
          181 -> 138
          182 -> 191
          183 -> 61
          184 -> 205
          185 -> 146
          186 -> 14
          187 -> 5
          188 -> 76
          189 -> 24
          190 -> 34
          191 -> 196
          192 -> 238
          193 -> 13
          194 -> 104
          195 -> 88
          196 -> 126
          197 -> 248
          198 -> 31
          199 -> 189
          200 -> 79
          201 -> 201
          202 -> 161
          203 -> 56
          204 -> 74
          205 -> 65
          206 -> 129
          207 -> 118
          208 -> 39
          209 -> 231
          210 -> 225
          211 -> 98
          212 -> 247
          213 -> 153
          214 -> 135
          215 -> 230
          216 -> 180
          217 -> 165
          218 -> 49
          219 -> 68
          220 -> 252
          221 -> 167
          222 -> 43
          223 -> 245
          224 -> 177
          225 -> 217
          226 -> 156
          227 -> 73
          228 -> 54
          229 -> 249
          230 -> 102
          231 -> 166
          232 -> 131
          233 -> 172
          234 -> 130
          235 -> 200
          236 -> 198
          237 -> 105
          238 -> 121
          239 -> 186
          240 -> 228
          241 -> 32
          242 -> 223
          243 -> 152
          244 -> 9
          245 -> 187
          246 -> 78
          247 -> 77
          248 -> 38
          249 -> 195
          250 -> 36
          251 -> 212
          252 -> 199
          253 -> 28
          254 -> 214
          else -> 133
        }
        // Starting keys are derived as in decryptString: salt xor seed minus base, wrapped into
        // 0..255.
        val mixed = salt xor seed
        var even = (mixed and 0xff) - base
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - base
        if (odd < 0) {
          odd += 256
        }
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor even).toChar()
            even = (((even ushr 3) or (even shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[position].code) and 0xff
          }
        }
        decryptedSessionStrings[index] = String(chars).intern()
      }
      return decryptedSessionStrings[index]!!
    }
  }
}
