package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.ProtocolExtModel
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty

/** Settings between the backend and a client: which projects are ready to take settings, and the client's language and region. */
class SettingsModel private constructor(
  val projectIsReady: RdMap<RdProjectId, Boolean>,
  val localeAndRegion: RdOptionalProperty<LocaleAndRegionModel>,
) : ProtocolExtModel("SettingsModel", "projectIsReady" to projectIsReady, "localeAndRegion" to localeAndRegion) {
  /**
   * Booleans are keyed by project id. The optional property stays unset until a client's language
   * and region arrive.
   */
  constructor() : this(RdMap(RdProjectId, FrameworkMarshallers.Bool), RdOptionalProperty(LocaleAndRegionModel))

  /**
   * Both parts are cloned, so a clone shares no state with this model.
   */
  override fun deepClone(): SettingsModel = SettingsModel(projectIsReady.deepClone(), localeAndRegion.deepClone())
}

/**
 * There is one settings model per protocol, created on first access.
 */
val IProtocol.settingsModel: SettingsModel
  get() = getOrCreateExtension(SettingsModel::class) { SettingsModel() }
