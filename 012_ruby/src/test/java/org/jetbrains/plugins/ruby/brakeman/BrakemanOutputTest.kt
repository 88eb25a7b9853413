/*
 * Tests how Brakeman's JSON report becomes warnings, errors, severities and inspection problems,
 * and how the YAML config loader reads keys. The `report` string is parsed directly by the first
 * two tests and is also written as report.json into a project for the last test. The last test
 * must run its steps in order: set the module's gems from the lockfile, enable the inspection, run
 * the global inspections, and only then call checkFile on one file with the same context. Running
 * checkFile before the global run would leave it no Brakeman output to read.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.analysis.AnalysisScope
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptionsProcessor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.ex.InspectionManagerEx
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.util.TextRange
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.ruby.RubyTestProject
import org.jetbrains.plugins.ruby.brakeman.utils.getProperty
import org.jetbrains.plugins.ruby.brakeman.utils.loadList
import org.jetbrains.plugins.ruby.brakeman.utils.loadWithExceptionHandling
import org.jetbrains.plugins.ruby.gem.GemManager
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsChangeWatcher
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.nio.file.Path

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
    // The assertions rely on snake_case keys such as warning_type and cwe_id ending up in
    // camelCase properties.
    val response = gson.fromJson(report, BrakemanResponse::class.java)

    // The destructuring takes the first two warnings in report order; a list with fewer than two
    // would throw IndexOutOfBoundsException.
    val (sql, redirect) = response.warnings
    assertEquals("app/models/user.rb", sql.file)
    assertEquals(12, sql.line)
    assertEquals(Confidence.HIGH, sql.confidence)
    assertEquals("SQL Injection", sql.warningType)
    assertEquals(listOf(89), sql.cweId)
    assertEquals("12 - SQL Injection", sql.toResultTreeMessage())
    assertEquals(Confidence.WEAK, redirect.confidence)
    // A missing cwe_id key reads back as null, not as an empty list.
    assertNull(redirect.cweId)
    // The comparison uses Error's equals over its message and location.
    assertEquals(listOf(Error("parse error", "app/views/broken.html.erb")), response.errors)
  }

  @Test
  fun eachConfidenceIsShownWithTheSeverityTheInspectionMapsItTo() {
    val (sql, redirect) = gson.fromJson(report, BrakemanResponse::class.java).warnings
    val inspection = BrakemanInspection()
    // Only the High mapping is changed, and the Weak warning still gets WEAK_WARNING, so each
    // confidence is mapped by its own setting.
    inspection.highConfidenceMapping = BrakemanHighlightSeverity.INFORMATION

    assertEquals(BrakemanHighlightSeverity.INFORMATION, sql.getHighlightSeverity(inspection))
    assertEquals(BrakemanHighlightSeverity.WEAK_WARNING, redirect.getHighlightSeverity(inspection))
  }

  @Test
  fun configKeysAreReadWithOrWithoutTheSymbolColon() {
    // The first key uses the Ruby symbol form with a leading colon and the second is plain; `!!`
    // is there because the loader returns null on malformed YAML.
    val config = loadWithExceptionHandling(":output_files:\n- report.json\nskip_checks:\n- CheckRender\n")!!
    // Asking for "output_files" finds the key written as ":output_files".
    assertEquals(listOf("report.json"), config.getProperty("output_files"))
    assertEquals(listOf("CheckRender"), loadList<String>(config, "skip_checks"))
    // The unclosed flow sequence is malformed YAML, so the loader returns null instead of
    // throwing.
    assertNull(loadWithExceptionHandling("key: [unclosed"))
  }

  /**
   * A run of the enabled Brakeman inspection runs Brakeman (through the bundled proxy script, with the module's Ruby and
   * bundle) before it looks at the files, and a file's warnings become problems on their lines. The bundle holds a
   * stand-in of the brakeman gem (a path gem beside the project) that prints [report] as Brakeman's output.
   */
  @Test
  fun scannerOutputBecomesProblemsOnTheFilesOfARun(@TempDir dir: Path) {
    Files.createDirectories(dir.resolve("brakeman/lib"))
    // The gemspec name and version match the brakeman spec under PATH in the Gemfile.lock below,
    // so the bundle resolves to this folder.
    Files.writeString(dir.resolve("brakeman/brakeman.gemspec"), "Gem::Specification.new do |s|\n  s.name = 'brakeman'\n  s.version = '6.1.2'\n" +
                                                                "  s.summary = 'the scanner'\n  s.authors = ['tests']\nend\n")
    // Brakeman.run returns an object whose report.to_json is the text of report.json, read
    // relative to the working directory. The test therefore depends on Brakeman running in the
    // project root, where report.json is written.
    Files.writeString(dir.resolve("brakeman/lib/brakeman.rb"), """
      module Brakeman
        class NoApplication < StandardError; end
        module Options
          def self.parse!(args) = [{}, nil]
        end
        def self.run(options) = Struct.new(:report).new(Struct.new(:to_json).new(File.read('report.json')))
      end
    """.trimIndent())
    val userRb = "# the user model\n".repeat(11) + "User.where(params[:q])\n"
    // The project folder "shop" sits beside "brakeman", so the Gemfile's '../brakeman' path
    // resolves to it; `use` closes the project at the end.
    RubyTestProject.open(dir.resolve("shop"), mapOf(
      "app/models/user.rb" to userRb,
      "report.json" to report,
      "Gemfile" to "gem 'brakeman', path: '../brakeman'\n",
      "Gemfile.lock" to "PATH\n  remote: ../brakeman\n  specs:\n    brakeman (6.1.2)\n\nPLATFORMS\n  ruby\n\n" +
                        "DEPENDENCIES\n  brakeman!\n\nBUNDLED WITH\n   2.3.15\n")).use { ruby ->
      // the gems of the Gemfile.lock become the module's, as a bundle run ends
      ApplicationManager.getApplication().invokeAndWait {
        // Both calls run on the application thread, and invokeAndWait blocks until they finish, so
        // the module has its gems before any inspection starts.
        GemRequirementsChangeWatcher.getInstance(ruby.module).addFileScan(ruby.project.baseDir.findChild("Gemfile")!!)
        GemManager.updateGemset(ruby.module)
      }
      // Enabling the tool in the current profile puts it among the tools that the global run below
      // executes.
      InspectionProjectProfileManager.getInstance(ruby.project).currentProfile.setToolEnabled(BrakemanInspection.shortName, true, ruby.project)
      val manager = InspectionManager.getInstance(ruby.project) as InspectionManagerEx
      val context = manager.createNewGlobalContext()
      // checkFile below gets this same context, so the Brakeman output from this whole-project run
      // is what it reads.
      context.doInspections(AnalysisScope(ruby.project))

      // The proxy answers only getDocument, with a document over userRb's text, and returns null
      // for every other call. The check therefore uses nothing else from the view provider.
      val viewProvider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FileViewProvider::class.java)) { _, method, _ ->
        if (method.name == "getDocument") DocumentImpl(userRb, true) else null
      }
      val file = FakePsi.element(PsiFile::class.java, userRb)
      // The real virtual file gives the file its project-relative path, app/models/user.rb, which
      // is how it matches the report's first warning.
      FakePsi.answer(file, "getVirtualFile", ruby.project.baseDir.findFileByRelativePath("app/models/user.rb"))
      FakePsi.answer(file, "getViewProvider", viewProvider)
      val holder = ProblemsHolder(manager, file, false)
      // `!!` fails the test if the context's tool is not the Brakeman inspection. The processor
      // object overrides nothing.
      BrakemanInspection.from(context.tools.getValue(BrakemanInspection.shortName))!!
        .checkFile(file, manager, holder, context, object : ProblemDescriptionsProcessor {})

      // Exactly one problem is expected, because the Redirect warning is for home_controller.rb,
      // not for this file.
      val problem = holder.results.single() as BrakemanProblemDescriptor
      assertEquals("12 - SQL Injection", problem.descriptionTemplate)
      // userRb has 11 × 17 = 187 characters before "User" and is 210 long, so the expected range
      // is 187 to 209. That covers the 22 characters of the call without the trailing newline.
      assertEquals(TextRange(userRb.lastIndexOf("User"), userRb.length - 1), problem.textRangeInElement)
      // With the profile's default mapping, High confidence becomes ERROR, unlike the INFORMATION
      // set by hand in the second test.
      assertEquals(BrakemanHighlightSeverity.ERROR, problem.brakemanHighlightSeverity)
    }
  }
}
