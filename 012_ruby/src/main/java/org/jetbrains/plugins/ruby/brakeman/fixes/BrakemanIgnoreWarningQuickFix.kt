/*
 * Adds a Brakeman warning to the JSON ignore file's ignored_warnings array and sets its updated
 * field to today's date. The base class supplies the text and writes the result back.
 */
package org.jetbrains.plugins.ruby.brakeman.fixes

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.brakeman.Warning
import org.jetbrains.plugins.ruby.brakeman.gson
import java.time.LocalDate

private val LOG = Logger.getInstance(BrakemanIgnoreWarningQuickFix::class.java)

class BrakemanIgnoreWarningQuickFix : BrakemanConfigSaveQuickFix("config", "brakeman.ignore",
                                                                 RBundle.message("inspection.brakeman.notification.config.ignoreWarning.failed",
                                                                                 "/config/brakeman.ignore"),
                                                                 RBundle.message("inspection.brakeman.notification.config.saved", "/config/brakeman.ignore")) {
  override fun getFamilyName(): String = RBundle.message("inspection.brakeman.fix.ignore")

  override fun updateFile(fileText: String, warning: Warning): String? {
    val ignoredWarnings = "ignored_warnings"
    val updated = "updated"

    // LocalDate.toString gives the ISO form, for example 2020-01-31 style year-month-day.
    val dateTime = LocalDate.now().toString()
    // A blank or empty file starts a new object holding a one-element warning list.
    return if (fileText.isBlank()) {
      val srcMap = mapOf(ignoredWarnings to listOf(warning),
                         updated to dateTime)
      gson.toJson(srcMap)
    }
    else {
      try {
        val jsonObject = gson.fromJson(fileText, JsonObject::class.java)
        val ignoredWarningsArray = jsonObject.get(ignoredWarnings).asJsonArray
        ignoredWarningsArray.add(gson.toJsonTree(warning))
        // Adding under an existing key replaces its value, so updated always holds today's date.
        jsonObject.add(updated, gson.toJsonTree(dateTime))
        gson.toJson(jsonObject)
      }
      catch (e: JsonSyntaxException) {
        LOG.warn("Failed to load brakeman.config json")
        return null
      }
    }
  }
}
