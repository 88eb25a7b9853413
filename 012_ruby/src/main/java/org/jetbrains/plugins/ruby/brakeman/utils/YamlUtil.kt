/*
 * Loads YAML text into maps and reads or writes properties on them, accepting both symbol-style
 * ":name" keys and plain keys. Text goes through loadWithExceptionHandling, then getProperty or
 * loadList picks out and casts one property, and any step that fails yields null.
 */
package org.jetbrains.plugins.ruby.brakeman.utils

import com.intellij.openapi.diagnostic.Logger
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor
import org.yaml.snakeyaml.error.YAMLException

val LOG: Logger = Logger.getInstance("#org.jetbrains.plugins.ruby.brakeman.utils")
/**
 * SafeConstructor builds only standard YAML types such as maps, lists and scalars, not arbitrary
 * classes named by tags.
 */
val yaml: Yaml = Yaml(SafeConstructor(LoaderOptions()))

// Symbol-style keys (":name") are tried first, then the plain key
fun Map<Any, Any>.getProperty(property: String): Any? {
  return get(":$property") ?: get(property)
}

inline fun <reified T> loadList(map: Map<Any, Any>?, property: String): List<T>? {
  // A non-list value gives null, and list items not of type T are silently dropped: with T =
  // String, [1, "a"] becomes ["a"].
  return map?.getProperty(property)?.let { (it as? List<*>)?.filterIsInstance<T>() }
}

inline fun <reified T> load(text: String, property: String): T? {
  return loadWithExceptionHandling(text)?.getProperty(property) as? T
}

inline fun <reified T> loadList(text: String, property: String): List<T>? {
  return loadWithExceptionHandling(text)?.let { loadList(it, property) }
}

fun loadWithExceptionHandling(text: String): Map<Any, Any>? {
  return try {
    @Suppress("UNCHECKED_CAST")
    yaml.load<Map<Any, Any>>(text)
  }
  catch (e: YAMLException) {
    LOG.debug("Failed to parse the YAML file")
    null
  }
}

fun MutableMap<Any, Any>.writeToProperty(propertyName: String, value: Any): MutableMap<Any, Any> {
  // An existing non-null plain key is overwritten in place; any other key, including a brand-new
  // one, is written in ":name" form.
  val realPropertyName = if (get(propertyName) != null) propertyName else ":$propertyName"
  put(realPropertyName, value)
  return this
}
