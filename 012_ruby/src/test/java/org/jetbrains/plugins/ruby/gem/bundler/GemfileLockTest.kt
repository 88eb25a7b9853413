/*
 * Checks how a Gemfile.lock is read and what it does to an opened project. GemfileLock is built
 * from a written lock file or from plain text, and its sections, platforms, Ruby version and
 * resolved dependencies are compared with that text. Two tests open a project with RAKE_BUNDLE and
 * expect the locked rake first as the module's requirement and, after a local bundle run, as its
 * only gem. A bundle run whose Gemfile names an unknown gem is expected to leave one run tab whose
 * console shows that name.
 */
package org.jetbrains.plugins.ruby.gem.bundler

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.impl.ExecutionManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.LocalFileSystem
import org.jetbrains.plugins.ruby.RubyTestProject
import org.jetbrains.plugins.ruby.gem.module.ModuleGemInfrastructure
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

/**
 * A Gemfile asking for rake plus a lock whose GEM section holds the single spec rake (13.0.6), so
 * both project tests expect exactly that gem.
 */
private val RAKE_BUNDLE = mapOf("Gemfile" to "source \"https://rubygems.org\"\ngem \"rake\"\n",
                                "Gemfile.lock" to "GEM\n  remote: https://rubygems.org/\n  specs:\n    rake (13.0.6)\n\nPLATFORMS\n  ruby\n\nDEPENDENCIES\n  rake\n")

class GemfileLockTest {
  @Test
  fun readsTheGemsALockFileNames(@TempDir dir: Path) {
    val lockPath = dir.resolve("Gemfile.lock")
    // trimIndent removes the common indentation, leaving section headers at column zero, specs
    // four spaces in and a spec's own dependency (racc under nokogiri) six spaces in.
    Files.writeString(lockPath, """
      GIT
        remote: https://example.invalid/rack.git
        revision: 0123456789abcdef0123
        branch: main
        specs:
          rack (3.0.0)

      GEM
        remote: https://rubygems.invalid/
        specs:
          nokogiri (1.15.4-x86_64-linux)
            racc (~> 1.4)
          racc (1.7.1)
          rake (13.0.6)

      PLATFORMS
        x86_64-linux

      DEPENDENCIES
        nokogiri
        rack!
        rake (~> 13.0)
        unknown

      RUBY VERSION
         ruby 3.1.2p20

      BUNDLED WITH
         2.4.10
    """.trimIndent())

    // findFileByNioFile resolves the file just written, and !! fails the test if from gives null.
    // The expected resolved list below keeps the DEPENDENCIES order and takes rack's version from
    // the GIT section. It splits nokogiri's "1.15.4-x86_64-linux" into version and platform, and
    // appends bundler with the BUNDLED WITH version.
    val lock = GemfileLock.from(LocalFileSystem.getInstance().findFileByNioFile(lockPath))!!

    // racc is only a dependency of nokogiri and "unknown" has no spec: neither is resolved
    assertEquals(listOf("nokogiri 1.15.4 x86_64-linux", "rack 3.0.0 null", "rake 13.0.6 null", "bundler 2.4.10 null"),
                 lock.resolvedDependencies().map { "${it.name} ${it.version} ${it.platform}" })
    assertEquals(listOf("x86_64-linux"), lock.platforms)
    // The version line carries extra indentation in the text; the expected value has none.
    assertEquals("ruby 3.1.2p20", lock.rubyVersion)
    val git = lock.specSections.filterIsInstance<GemfileLock.GitSection>().single()
    // The expected short revision is the revision's first twelve characters.
    assertEquals("0123456789ab", git.shortRevision)
    assertEquals("main", git.branch)
    // The trailing "!" of "rack!" is expected to mark that dependency as pinned.
    assertEquals(true, lock.dependencies.single { it.name == "rack" }.isPinned)
  }

  @Test
  fun atOpenTheLockedGemsAreTheModuleRequirements(@TempDir dir: Path) {
    RubyTestProject.open(dir, RAKE_BUNDLE).use { ruby ->
      // the watcher is started by a startup activity of its own, which runs beside the module manager's: wait for its
      // reading as the fixture waits for the module
      val requirements = ModuleGemInfrastructure.getInstance(ruby.module)
      // Polls for up to 30 seconds. invokeAndWait with an empty block lets queued event-thread
      // work run between checks, and on timeout the assertion below fails on an empty list instead
      // of hanging.
      val end = System.currentTimeMillis() + 30_000
      while (requirements.requirements.isEmpty() && System.currentTimeMillis() < end) {
        ApplicationManager.getApplication().invokeAndWait {}
        Thread.sleep(10)
      }
      assertEquals(listOf("rake (13.0.6)"), requirements.requirements.map { it.description })
    }
  }

  @Test
  fun afterABundleRunTheLockedGemsAreTheModuleGems(@TempDir dir: Path) {
    RubyTestProject.open(dir, RAKE_BUNDLE).use { ruby ->
      ruby.bundleInstallLocally()

      // Only the lock's gem is expected, formatted as name and version.
      assertEquals(listOf("rake 13.0.6"), RubyProjectGemSearchService.getAllGems(ruby.module).map { "${it.name} ${it.version}" })
    }
  }

  @Test
  fun aFailingBundleRunShowsItsOutput(@TempDir dir: Path) {
    RubyTestProject.open(dir, mapOf("Gemfile" to "source \"https://rubygems.org\"\ngem \"no-such-gem-here\"\n")).use { ruby ->
      ruby.bundleInstallLocally()

      // single() fails unless exactly one run tab exists.
      val console = ExecutionManagerImpl.getAllDescriptors(ruby.project).single().executionConsole as ConsoleViewImpl
      // The console text is the failure message, so a failing run shows what the bundle run
      // printed.
      assertTrue(console.text.contains("no-such-gem-here"), console.text)
    }
  }

  @Test
  fun textWithoutSectionsIsNoLockFile() {
    // Text with no section header is expected to give null rather than an empty lock.
    assertNull(GemfileLock.from("  orphan line\n"))
  }
}
