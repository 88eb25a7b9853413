package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.ViewableMap

/** Which extra data of a file a value is: the file, and the id and version of the provider that gave it. */
data class RdVirtualFileExtraKey(val fileId: RdFileId, val providerId: String, val version: Int)

/** The extra data of its files a client is sent (the latest value of each provider for each file). */
class VirtualFileExtrasModel {
  /**
   * A new version or provider id makes a new key, so an older entry stays until it is removed.
   */
  val values: ViewableMap<RdVirtualFileExtraKey, Any> = ViewableMap()
}

/**
 * There is one extras model per solution, created on first access.
 */
val Solution.virtualFileExtrasModel: VirtualFileExtrasModel
  get() = getOrCreateExtension(VirtualFileExtrasModel::class) { VirtualFileExtrasModel() }
