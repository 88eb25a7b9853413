/*
 * Holds Rack helpers for run setups. It names the config file, the gem, the default port and the
 * server choices, and finds the module's config.ru. It also resolves the rackup script path
 * through the project's gems. The local server address can be overridden by a system property.
 */
package org.jetbrains.plugins.ruby.rack;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ArrayUtilRt;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class RackUtil {
  public static final String RACK_CONFIG = "config.ru";
  public static final String RACK_GEM_NAME = "rack";
  private static final String RACK_GEM_EXECUTABLE = "rackup";

  public static final int PORT = 9292;

  public static final String RACK_ENV = "RACK_ENV";
  /**
   * Read once at class load: the property value if it is set, otherwise the loopback address.
   */
  public static final String RACK_SERVER_LOCALHOST =
    System.getProperty("ruby.server.localhost.ip.address", InetAddress.getLoopbackAddress().getHostAddress());

  public static boolean isRackConfig(PsiFile file) {
    // Needs a Ruby PSI file and an exact, case-sensitive name match.
    return file instanceof RFile && RACK_CONFIG.equals(file.getName());
  }

  public static boolean isRackConfig(@NotNull VirtualFile file) {
    // Unlike the PSI overload, this match ignores case, so Config.RU also counts.
    return RACK_CONFIG.equalsIgnoreCase(file.getName());
  }

  /**
   * Returns the names in enum declaration order: default, WEBrick, Thin.
   */
  public static String[] getSupportedServers() {
    RackServers[] servers = RackServers.values();

    List<String> presentableNames = new ArrayList<>();
    for (RackServers server : servers) {
      presentableNames.add(server.getServerName());
    }
    return ArrayUtilRt.toStringArray(presentableNames);
  }

  public enum RackServers {
    DEFAULT("default"), WEBRICK("WEBrick"), THIN("Thin");

    @NonNls private final String myServerName;

    RackServers(String serverName) {
      myServerName = serverName;
    }

    public String getServerName() {
      return myServerName;
    }

    public String getCommandOption() {
      // Lowercases the shown name, so WEBRICK gives webrick and THIN gives thin.
      return StringUtil.toLowerCase(myServerName);
    }
  }

  public static @Nullable VirtualFile findRackConfig(@NotNull Module module) {
    // Modules without Ruby support get null at once.
    if (!RModuleUtil.getInstance().hasRubySupport(module)) return null;

    VirtualFile moduleFile = module.getModuleFile();
    if (moduleFile != null) {
      // Looks for config.ru two levels above the module file, in the parent of the folder that
      // holds it. If the file is absent there, null is returned without trying the project base
      // directory.
      VirtualFile moduleDirVFile = moduleFile.getParent().getParent();
      return moduleDirVFile.findFileByRelativePath(RACK_CONFIG);
    }
    // Reached only for modules with no module file; falls back to the project base directory, and
    // null if there is none.
    VirtualFile contentRoot = module.getProject().getBaseDir();
    if (contentRoot != null) {
      return contentRoot.findFileByRelativePath(RACK_CONFIG);
    }

    return null;
  }

  @Nullable
  public static String findRackupExecutablePath(@NotNull Module module, @NotNull Sdk sdk) {
    GemInfo gem = RubyProjectGemSearchService.Companion.findGem(module, RACK_GEM_NAME);
    // Null when the rack gem is not among the module's gems; otherwise the path of the rackup
    // script from that gem for the given SDK.
    return gem != null ? RubyGemExecutionContext.getScriptPath(sdk, module, RACK_GEM_NAME, RACK_GEM_EXECUTABLE) : null;
  }
}
