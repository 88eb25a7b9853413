/*
 * Holds a Ruby library's metadata as persistent library properties: name, version, source kind,
 * require paths and dependencies with version bounds. The object serves as its own saved state,
 * and each class has a no-argument constructor so the XML serializer can create it.
 */
package org.jetbrains.plugins.ruby.library

import com.intellij.openapi.roots.libraries.LibraryProperties
import com.intellij.util.xmlb.XmlSerializerUtil

data class RubyLibraryProperties(
  var name: String?,
  var version: String?,
  var url: String?,
  var readme: String?,
  var ref: String?,
  var additionalInfo: AdditionalInfo,
  var requirePaths: List<String> = emptyList(),
  var dependencies: List<Dependency> = emptyList(),
  var isFromPath: Boolean,
  var isGit: Boolean,
  var isRemote: Boolean
) : LibraryProperties<RubyLibraryProperties>() {
  /**
   * Defaults are null strings, empty lists and false flags.
   */
  constructor() : this(null, null, null, null, null, AdditionalInfo(), emptyList(), emptyList(), false, false, false)

  override fun getState(): RubyLibraryProperties {
    return this
  }

  override fun loadState(state: RubyLibraryProperties) {
    // Copies the fields into this object instead of replacing it, because getState hands out this
    // same instance.
    XmlSerializerUtil.copyBean(state, this)
  }

  data class AdditionalInfo(
    var authors: String?,
    var email: String?,
    var homepage: String?,
    var summary: String?
  ) {
    constructor() : this(null, null, null, null)
  }

  data class Dependency(
    var name: String?,
    var bounds: List<Bound>,
    var url: String?,
    var lib: String?,
    var ref: String?,
    var platforms: List<String>,
    var isDoRequire: Boolean,
    var isGit: Boolean,
    var fromPath: Boolean,
    var groups: List<String>
  ) {
    constructor() : this(null, emptyList(), null, null, null, emptyList(), false, false, false, emptyList())

    data class Bound(
      var operator: String?,
      var version: String?
    ) {
      constructor() : this(null, null)
    }
  }
}
