/*
 * Static checks and path lookups shared by Rails run configurations. The inspect methods validate
 * a configuration by throwing RuntimeConfigurationError with a bundle message on the first problem
 * and return normally when it is valid. getConsoleExecutable chooses the script that starts a
 * Rails console for a module, trying Zeus, then Spring, then script/console or bin/rails in the
 * module's content roots. setWorkingDirectory points an IRB configuration at the Rails app root,
 * or at its test/dummy app for engines.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.console.config.IrbRunConfiguration;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.ExternalRailsSettings;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.rails.preload.zeus.ZeusUtil;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

public final class RailsRunConfigurationUtil {
    /**
     * Older console script path, looked up in each content root before bin/rails.
     */
    private static final String SCRIPT_CONSOLE = "script/console";

    private RailsRunConfigurationUtil() {
    }

    public static void inspectRailsSDK(@NotNull final AbstractRubyRunConfiguration conf) throws RuntimeConfigurationError {
        // The generic SDK checks run first, so their error is reported before the missing-Rails
        // one.
        RunConfigurationUtil.inspectSDK(conf);

        final Module module = conf.getModule();
        if (!RailsUtil.hasRailsSupportInSDKOrModule(conf.getSdk(), module)) {
            throw new RuntimeConfigurationError(RBundle.message("sdk.error.no.rails.found"));
        }
    }

    public static void inspectJrubyServerGem(@NotNull RailsServerRunConfiguration conf) throws RuntimeConfigurationError {
        final String serverGem = conf.getServerType();
        final String serverGemTitle = ExternalRailsSettings.getServerGemTitle(serverGem);
        final com.intellij.openapi.projectRoots.Sdk sdk = conf.getSdk();

        // A non-JRuby SDK fails here before the gem is looked up, whatever gems are installed.
        if (!JRubySdkUtil.isJRubySDK(sdk)) {
            throw new RuntimeConfigurationError(RBundle.message("sdk.error.jruby.jdk.type.incorrect", serverGemTitle));
        }

        final Module module = conf.getModule();

        // The server type serves as both the gem name and the executable script name.
        if (!GemUtil.isGemExecutableRubyScriptExists(module, sdk, serverGem, serverGem)) {
            throw new RuntimeConfigurationError(RBundle.message("sdk.error.no.server.gem.found", serverGemTitle));
        }
    }

    public static void inspectNotJrubyServerGem(@NotNull RailsServerRunConfiguration conf) throws RuntimeConfigurationError {
        final String serverGem = conf.getServerType();

        // Default configurations and WEBrick skip the gem lookup entirely; the comparison ignores
        // case, so "WEBrick" also skips.
        if (!conf.isDefault() && !conf.getServerType().equalsIgnoreCase("webrick")) {
            GemInfo gemInfo = null;
            Module module = conf.getModule();
            if (module != null) {
                // The gem name is lowercased before searching, so server type "Puma" is looked up
                // as "puma" through the project's gem search service.
                gemInfo = RubyProjectGemSearchService.Companion.findGem(module, StringUtil.toLowerCase(serverGem));
            } else {
                // Without a module the search falls back to the SDK's gems; with neither module
                // nor SDK, gemInfo stays null and the error below is thrown.
                Sdk sdk = conf.getSdk();
                if (sdk != null) {
                    gemInfo = RubyGemSearchUtil.findGem(module, sdk, StringUtil.toLowerCase(serverGem));
                }
            }
            // A gem that is found but not valid is reported the same way as a missing one.
            if (gemInfo == null || !gemInfo.isValid()) {
                throw new RuntimeConfigurationError(RBundle.message("sdk.error.no.server.gem.found.rails3", serverGem));
            }
        }
    }

    @Nullable
    public static VirtualFile getConsoleExecutable(@NotNull Module module, boolean useZeusServer) {
        if (useZeusServer) {
            final String scriptPath = ZeusUtil.getZeusExecutable(
                module, RModuleUtil.getInstance().findRubySdkForModule(module));
            // refreshAndFindFileByPath refreshes the virtual file system first, so a newly created
            // executable is found; an unresolved path falls through to the next option.
            VirtualFile scriptFile = scriptPath != null
                ? LocalFileSystem.getInstance().refreshAndFindFileByPath(scriptPath) : null;

            if (scriptFile != null) return scriptFile;
        }

        // Spring is tried only when the same preloader flag is set, Zeus produced no file, and
        // Spring is both explicitly enabled and available for the module.
        if (useZeusServer && SpringUtil.isExplicitSpringEnabled() && SpringUtil.isSpringAvailable(module)) {
            final String scriptPath = SpringUtil.getSpringExecutable(
                module, RModuleUtil.getInstance().findRubySdkForModule(module));
            VirtualFile scriptFile = scriptPath != null
                ? LocalFileSystem.getInstance().refreshAndFindFileByPath(scriptPath) : null;

            if (scriptFile != null) return scriptFile;
        }

        // An engine looks for "test/dummy/bin/rails", a plain app for "bin/rails".
        final String console4Script = (isEngine(module) ? "test/dummy/" : "") + "bin/rails";
        // Content roots are scanned in order, and within each root script/console wins over
        // bin/rails; the first root with either file decides, and null means none had one.
        for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
            VirtualFile file = root.findFileByRelativePath(SCRIPT_CONSOLE);
            if (file != null && file.isValid()) {
                return file;
            }
            VirtualFile console4File = root.findFileByRelativePath(console4Script);
            if (console4File != null && console4File.isValid()) {
                return console4File;
            }
        }
        return null;
    }

    @Nullable
    public static String getConsoleExecutablePath(@NotNull Module module, boolean useZeusServer) {
        // Null when no console executable was found; otherwise its file system path.
        return ObjectUtils.doIfNotNull(getConsoleExecutable(module, useZeusServer), VirtualFile::getPath);
    }

    private static boolean isEngine(@NotNull Module module) {
        final RailsApp app = RailsApp.fromModule(module);
        // A module with no RailsApp is not treated as an engine.
        return app != null && app.isEngine();
    }

    public static void setWorkingDirectory(@NotNull Module module, @NotNull IrbRunConfiguration runConfiguration) {
        String workDir = RailsFacetUtil.getRailsAppHomeDirPath(module);
        if (isEngine(module)) {
            // Engines run their console from the dummy app, so a home of /work/engine becomes
            // /work/engine/test/dummy.
            workDir = workDir + "/test/dummy";
        }
        runConfiguration.setWorkingDirectory(workDir);
    }
}
