package org.jetbrains.plugins.ruby.gem.bundler

import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class GemfileLockTest {
  @Test
  fun readsTheGemsALockFileNames(@TempDir dir: Path) {
    val lockPath = dir.resolve("Gemfile.lock")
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

    val lock = GemfileLock.from(LocalFileSystem.getInstance().findFileByNioFile(lockPath))!!

    // racc is only a dependency of nokogiri and "unknown" has no spec: neither is resolved
    assertEquals(listOf("nokogiri 1.15.4 x86_64-linux", "rack 3.0.0 null", "rake 13.0.6 null", "bundler 2.4.10 null"),
                 lock.resolvedDependencies().map { "${it.name} ${it.version} ${it.platform}" })
    assertEquals(listOf("x86_64-linux"), lock.platforms)
    assertEquals("ruby 3.1.2p20", lock.rubyVersion)
    val git = lock.specSections.filterIsInstance<GemfileLock.GitSection>().single()
    assertEquals("0123456789ab", git.shortRevision)
    assertEquals("main", git.branch)
    assertEquals(true, lock.dependencies.single { it.name == "rack" }.isPinned)
  }

  @Test
  fun textWithoutSectionsIsNoLockFile() {
    assertNull(GemfileLock.from("  orphan line\n"))
  }
}
