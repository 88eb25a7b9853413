/*
 * Checks which files the Ruby excluded-files contributor marks as excluded for an SDK entity. A
 * Ruby SDK has mkmf.rb and pp.rb excluded under its root. An SDK of another type gets nothing.
 * Stub SDK entities are fed to the contributor along with a registrar that records only excluded
 * roots and a storage proxy, and the test compares the recorded URLs.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.scopes

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.jps.entities.SdkRoot
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileKind
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetData
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy

class RubyExcludedFilesWorkspaceFileIndexContributorTest {
  companion object {
    @JvmStatic
    @BeforeAll
    fun boot() {
      ApplicationImpl.boot()
    }
  }

  /**
   * A URL stub that carries only its text. The expected values are built from that text.
   */
  private fun url(path: String) = object : VirtualFileUrl {
    override val url = path
  }

  /**
   * Each root is given the type "classes". entitySource throws, so the test fails if the
   * contributor ever reads it.
   */
  private fun sdk(sdkType: String, vararg rootUrls: VirtualFileUrl): SdkEntity = object : SdkEntity {
    override val name = "ruby"
    override val type = sdkType
    override val roots = rootUrls.map { SdkRoot(it, "classes") }
    override val entitySource: EntitySource get() = throw UnsupportedOperationException()
  }

  /**
   * The registrar ignores file sets and keeps only excluded root URLs, in the order they are
   * registered.
   */
  private fun excludedRoots(entity: SdkEntity): List<String> {
    val excluded = mutableListOf<String>()
    val registrar = object : WorkspaceFileSetRegistrar {
      override fun registerFileSet(root: VirtualFileUrl, kind: WorkspaceFileKind, entity: WorkspaceEntity, customData: WorkspaceFileSetData?) {}
      override fun registerExcludedRoot(excludedRoot: VirtualFileUrl, entity: WorkspaceEntity) {
        excluded += excludedRoot.url
      }
    }
    // Every storage call returns null, so the contributor is expected to work from the entity
    // alone.
    val storage = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EntityStorage::class.java)) { _, _, _ -> null } as EntityStorage
    RubyExcludedFilesWorkspaceFileIndexContributor().registerFileSets(entity, registrar, storage)
    return excluded
  }

  @Test
  fun aRubySdkExcludesItsMkmfAndPpFilesOncePerRoot() {
    // the same root given twice (the model hands out one URL object per URL)
    val lib = url("file:///ruby/lib/")
    // The same root listed twice still gives each file once. The root URL with the file name
    // appended gives mkmf.rb first, then pp.rb.
    assertEquals(listOf("file:///ruby/lib/mkmf.rb", "file:///ruby/lib/pp.rb"),
                 excludedRoots(sdk(RubySdkType.RUBY_SDK_TYPE_ID, lib, lib)))
    // A non-Ruby SDK type gets no exclusions, even though it has a root.
    assertEquals(emptyList<String>(), excludedRoots(sdk("JavaSDK", url("file:///jdk/lib"))))
  }
}
