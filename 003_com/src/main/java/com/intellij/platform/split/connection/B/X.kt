package com.intellij.platform.split.connection.B

/**
 * What a backend told of its product (obfuscated leftover): [z] its product code, [E] its build, [B] its version,
 * [L] its edition, [m] its plugins, and [isPluginProduct] whether the product itself comes as one of them.
 */
class X(
  private val productCode: String,
  private val build: String,
  private val version: String,
  private val edition: String,
  private val plugins: List<Plugin>,
  private val pluginProduct: Boolean,
) {
  fun z(): String = productCode

  fun E(): String = build

  fun B(): String = version

  fun L(): String = edition

  fun m(): List<Plugin> = plugins

  fun isPluginProduct(): Boolean = pluginProduct

  /** One backend plugin: [c] its name, [B] its id, [q] its product code, [m] its version. */
  class Plugin(private val name: String, private val id: String, private val code: String?, private val version: String) {
    fun c(): String = name

    fun B(): String = id

    /**
     * Only the plugin's product code may be null. Its other fields are non-null Kotlin strings.
     */
    fun q(): String? = code

    fun m(): String = version
  }

  /**
   * Only the product code and the build appear, separated by a space. For example, code "AB" and
   * build "1.2" give "AB 1.2".
   */
  override fun toString(): String = "$productCode $build"
}
