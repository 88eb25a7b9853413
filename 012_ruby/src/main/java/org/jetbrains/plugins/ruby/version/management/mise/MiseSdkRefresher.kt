package org.jetbrains.plugins.ruby.version.management.mise

import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VFileProperty
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.ruby.version.management.RubySdkInfo
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandlerBase
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase
import java.nio.file.Paths
import java.util.stream.Stream

class MiseSdkRefresher : SdkRefresherVmBase() {
  /**
   * Default installs location, used only when neither environment variable yields a path.
   */
  private val INSTALLATIONS_ROOT_PATH = FileUtil.join("~", ".local", "share", "mise", "installs", "ruby")

  override fun getVersionManagerHandler(): RubyVersionManagerHandlerBase<*> {
    return getMiseHandlerInstance()
  }

  override fun getPossibleVersionManagersPaths(): List<String> {
    return listOf(MISE_BIN_PATH)
  }

  /**
   * The first source that yields a path wins, so exactly one root is ever returned.
   */
  override fun getInstallationsRootsPathNames(): List<String> {
    // MISE_DATA_DIR takes precedence, then XDG_DATA_HOME, then the default location
    getPathByEnvironmentVariable("MISE_DATA_DIR", Paths.get("installs", "ruby"))?.let {
      return listOf(it.toString())
    }

    getPathByEnvironmentVariable("XDG_DATA_HOME", Paths.get("mise", "installs", "ruby"))?.let {
      return listOf(it.toString())
    }

    return listOf(INSTALLATIONS_ROOT_PATH)
  }

  override fun getSdkInfosForInterpreterHome(versionManagerPathName: String,
                                             interpreterHome: VirtualFile): Stream<out RubySdkInfo> {
    // installs dir contains symbolic link with alias, such as 3.1 -> 3.1.7.
    // We should not add such things to RubySdkInfos in order not to confuse a user, so we ignore it.
    return if (interpreterHome.`is`(VFileProperty.SYMLINK)) Stream.empty() else super.getSdkInfosForInterpreterHome(versionManagerPathName,
                                                                                                                    interpreterHome)
  }
}
