package org.jetbrains.plugins.ruby.brakeman

import org.jetbrains.plugins.ruby.brakeman.utils.getProperty
import org.jetbrains.plugins.ruby.brakeman.utils.loadList
import org.jetbrains.plugins.ruby.brakeman.utils.loadWithExceptionHandling
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class BrakemanOutputTest {
  private val report = """
    {
      "scan_info": {"app_path": "/app", "brakeman_version": "6.1.2"},
      "warnings": [
        {"warning_type": "SQL Injection", "warning_code": 0, "fingerprint": "abc", "check_name": "SQL",
         "message": "Possible SQL injection", "file": "app/models/user.rb", "line": 12,
         "link": "https://brakemanscanner.org/docs/warning_types/sql_injection/", "code": "User.where(params[:q])",
         "confidence": "High", "cwe_id": [89]},
        {"warning_type": "Redirect", "warning_code": 18, "fingerprint": "def", "check_name": "Redirect",
         "message": "Possible unprotected redirect", "file": "app/controllers/home_controller.rb", "line": 3,
         "link": "https://brakemanscanner.org/docs/warning_types/redirect/", "code": null, "confidence": "Weak"}
      ],
      "errors": [{"message": "parse error", "location": "app/views/broken.html.erb"}]
    }
  """.trimIndent()

  @Test
  fun readsWarningsAndErrorsOfAReport() {
    val response = gson.fromJson(report, BrakemanResponse::class.java)

    val (sql, redirect) = response.warnings
    assertEquals("app/models/user.rb", sql.file)
    assertEquals(12, sql.line)
    assertEquals(Confidence.HIGH, sql.confidence)
    assertEquals("SQL Injection", sql.warningType)
    assertEquals(listOf(89), sql.cweId)
    assertEquals("12 - SQL Injection", sql.toResultTreeMessage())
    assertEquals(Confidence.WEAK, redirect.confidence)
    assertNull(redirect.cweId)
    assertEquals(listOf(Error("parse error", "app/views/broken.html.erb")), response.errors)
  }

  @Test
  fun eachConfidenceIsShownWithTheSeverityTheInspectionMapsItTo() {
    val (sql, redirect) = gson.fromJson(report, BrakemanResponse::class.java).warnings
    val inspection = BrakemanInspection()
    inspection.highConfidenceMapping = BrakemanHighlightSeverity.INFORMATION

    assertEquals(BrakemanHighlightSeverity.INFORMATION, sql.getHighlightSeverity(inspection))
    assertEquals(BrakemanHighlightSeverity.WEAK_WARNING, redirect.getHighlightSeverity(inspection))
  }

  @Test
  fun configKeysAreReadWithOrWithoutTheSymbolColon() {
    val config = loadWithExceptionHandling(":output_files:\n- report.json\nskip_checks:\n- CheckRender\n")!!
    assertEquals(listOf("report.json"), config.getProperty("output_files"))
    assertEquals(listOf("CheckRender"), loadList<String>(config, "skip_checks"))
    assertNull(loadWithExceptionHandling("key: [unclosed"))
  }
}
