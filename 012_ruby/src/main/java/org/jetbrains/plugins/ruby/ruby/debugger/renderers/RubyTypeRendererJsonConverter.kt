/*
 * Turns the renderers enabled in the Ruby type renderer settings into a JSON array, with one
 * object per renderer holding its type and main expression.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private const val TYPE_TAG = "type"
private const val MAIN_EXPRESSION_TAG = "mainExpression"

fun getEnabledTypeRenderers(): JsonArray {
  // Settings are read afresh on each call, and no enabled renderers gives an empty array.
  val rendererObjects = RubyTypeRenderersSettings.getInstance().getEnabledRenderers().map {
    buildJsonObject {
      put(TYPE_TAG, it.type())
      put(MAIN_EXPRESSION_TAG, it.mainExpression())
    }
  }
  return buildJsonArray {
    for (rendererObject in rendererObjects) {
      add(rendererObject)
    }
  }
}
