package org.jetbrains.plugins.ruby.rails.preload;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * The preload servers a Rails test run can be started through (a DRb server such as Spork, Spring, Zeus), or none.
 */
public final class PreLoadUtil {
  private static final Logger LOG = Logger.getInstance(PreLoadUtil.class);
  /** The socket a running Zeus server keeps in the application's root. */
  private static final String ZEUS_SOCKET = ".zeus.sock";

  private PreLoadUtil() {
  }

  public enum PreLoadServer {
    None, DRb, Spring, Zeus;

    /**
     * Whether the server runs for the module. Only Zeus leaves a trace in the project to tell (its socket in a
     * content root); the others are never found running.
     */
    public boolean isRunning(@Nullable Module module) {
      // DRb, Spring and None are never reported running, nor is any server for a null module.
      if (this != Zeus || module == null) return false;
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        // Only the direct children of each content root are looked at; a socket in a subfolder is
        // not found.
        if (root.findChild(ZEUS_SOCKET) != null) return true;
      }
      return false;
    }
  }

  /** Spring and Zeus fork the preloaded application, which Windows cannot do. */
  public static void checkPreloadServerSupportEnabled(@NotNull PreLoadServer server) throws RuntimeConfigurationError {
    // Only Spring and Zeus are refused on Windows; None and DRb pass on every platform.
    if (SystemInfo.isWindows && (server == PreLoadServer.Spring || server == PreLoadServer.Zeus)) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.preload.server.not.supported", server.name()));
    }
  }

  /** Tells that the chosen server is not used for this run (one that is debugged starts the tests itself). */
  public static void showDebuggingInfo(@NotNull Project project, @NotNull PreLoadServer server) {
    if (server != PreLoadServer.None) {
      // None writes nothing to the log.
      LOG.info("The " + server + " preload server is not used for this run of " + project.getName());
    }
  }

  /** The DRb runner of Test::Unit under Spork ("testdrb" of the spork-testunit gem), of the given SDK or else the module's. */
  public static @Nullable String determinePreferredTUnitSporkDrbRunnerExecutablePath(@Nullable Module module, @Nullable Sdk sdk) {
    // An explicit SDK wins over the module's. The module may be null and is passed on as it is.
    final Sdk rubySdk = sdk != null ? sdk : RModuleUtil.getInstance().findRubySdkForModule(module);
    return RubyGemExecutionContext.getScriptPath(rubySdk, module, "spork-testunit", "testdrb");
  }
}
