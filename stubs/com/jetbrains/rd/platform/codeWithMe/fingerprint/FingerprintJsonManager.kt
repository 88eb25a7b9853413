// Stand-in for the host platform: reads the session fingerprints kept in a JSON file (one "fingerprint" string per
// entry of a top-level array); a session's fingerprint is added to the system folder's file. A missing file gives none.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import com.intellij.openapi.application.PathManager
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.nio.file.Files
import java.nio.file.Path

class FingerprintJsonManager {
  val projectFingerprintFilePath: Path
    get() = PathManager.getSystemDir().resolve("fingerprints.json")

  companion object {
    /** The name of the file, in a log folder, that lists the fingerprints of that folder's sessions. */
    const val SESSIONS_JSON: String = "sessions.json"
  }

  fun getFingerprints(path: Path, createIfAbsent: Boolean): List<Fingerprint> {
    if (!Files.exists(path)) return emptyList()
    return (Json.parseToJsonElement(Files.readString(path)) as JsonArray).mapNotNull { entry ->
      entry.jsonObject["fingerprint"]?.jsonPrimitive?.content?.let(::Fingerprint)
    }
  }

  fun writeSessionFingerprint(fingerprint: ClientFingerprint) {
    val path = projectFingerprintFilePath
    val entries = if (Files.exists(path)) Json.parseToJsonElement(Files.readString(path)) as JsonArray else JsonArray(emptyList())
    val entry = JsonObject(mapOf("fingerprint" to JsonPrimitive("${fingerprint.serverUri} ${fingerprint.backendVersion}")))
    Files.createDirectories(path.parent)
    Files.writeString(path, JsonArray(entries + entry).toString())
  }
}
