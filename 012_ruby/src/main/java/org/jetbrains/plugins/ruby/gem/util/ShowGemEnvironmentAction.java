/*
 * Builds a diagnostic dialog that joins the output of the gem environment command with a report on
 * the IDE, OS, Java runtime, Ruby SDK, load path, gem roots and the module's gems. update enables
 * the action only when the context module has a Ruby SDK that the gem manager has registered, and
 * in RubyMine keeps it visible even when disabled. actionPerformed builds the report
 * synchronously, then runs the gem command in a background task. It passes the trimmed output back
 * through invokeLater, where either the combined text or an error dialog is shown.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.CommonBundle;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PlatformUtils;
import com.intellij.util.SystemProperties;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public class ShowGemEnvironmentAction extends AnAction implements DumbAware {

    public void update(@NotNull AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        Module module = RModuleUtil.getInstance().getModule(dataContext);
        Sdk sdk = module != null ? RModuleUtil.getInstance().findRubySdkForModule(module) : null;
        final boolean isEnabled = sdk != null && GemManager.getInstance().isRegistered(sdk);
        e.getPresentation().setEnabled(isEnabled);
        // Outside RubyMine an unusable action is hidden; in RubyMine it stays visible but greyed
        // out.
        e.getPresentation().setVisible(isEnabled || PlatformUtils.isRubyMine());
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        // BGT makes the platform call update off the UI thread, so the module and SDK lookups
        // there do not block the UI.
        return ActionUpdateThread.BGT;
    }

    public void actionPerformed(@NotNull AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        final Module module = RModuleUtil.getInstance().getModule(dataContext);
        // update enables the action only when both the module and the SDK resolve, so these are
        // expected to hold when it fires.
        assert module != null;
        final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
        assert sdk != null;

        // The report is built before the task starts and is captured by the UI lambda below, so it
        // is ready when the dialog appears.
        final String rubyMineEnvironmentInfo = collectRMGemsEnvironment(sdk, module);

        final Project project = module.getProject();

        Task task = new Task.Backgroundable(project, RBundle.message("gems.running.command.gem.environment.title")) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                // A null result is carried through each cleanup step unchanged, which later
                // selects the error dialog instead of the output dialog.
                String output = GemRunner.getRawEnvironment(module, sdk);
                // Drops the header line; the optional carriage return also matches output with
                // Windows line endings.
                output = output != null ? output.replaceAll("RubyGems Environment:(\r)?\n", "") : null;
                // Flattens list markers: a nested line such as "    - /path" becomes "  /path",
                // and a top-level "  - RUBY VERSION" loses its marker on the next line.
                output = output != null ? output.replace("    - ", "  ") : null;
                output = output != null ? output.replace("  - ", "") : null;
                final String processedOutput = output;

                // Dialogs must be shown on the UI thread, but this code runs in the background
                // task, so the result is posted there.
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (processedOutput != null) {
                        // The report follows the gem output; it already starts with a newline and
                        // a dashed separator, which keeps the two sections apart.
                        Messages.showDialog(project, "",
                                RBundle.message("gems.running.command.gem.environment.dialog.title"),
                                processedOutput + rubyMineEnvironmentInfo,
                                new String[]{CommonBundle.getOkButtonText()}, 0, 0, null);
                    } else {
                        Messages.showErrorDialog(RBundle.message("gems.running.command.gem.environment.dialog.error.message"),
                                RBundle.message("gems.running.command.gem.environment.dialog.title"));
                    }
                });
            }
        };

        // Starts the task with a progress indicator titled after the gem environment command.
        ProgressManager.getInstance().run(task);
    }

    @NlsSafe
    private static String collectRMGemsEnvironment(@NotNull Sdk sdk, @NotNull Module module) {
        StringBuilder buff = new StringBuilder();
        // The leading newline and dashed line separate this report from the gem output it is
        // appended to.
        buff.append('\n');
        buff.append("----------------------");
        buff.append('\n');

        final String rubyInterpreterPath = sdk.getHomePath();

        ApplicationInfo appInfo = ApplicationInfo.getInstance();
        buff.append("IDE: ").append(appInfo.getFullApplicationName()).append(", build #").append(appInfo.getBuild().asString()).append('\n');
        // Produces a line of the form "OS: <name> <version>[<arch>]", with no space before the
        // bracket.
        buff.append("OS: ").append(System.getProperty("os.name")).append(' ').append(SystemInfo.OS_VERSION).append('[').append(SystemInfo.OS_ARCH).append(']').append('\n');
        buff.append("Java: ").append(SystemInfo.JAVA_RUNTIME_VERSION).append('\n');


        buff.append("RubyMine SDK Environment:").append('\n');
        buff.append("Sdk: ").append(sdk.getName()).append('\n');
        buff.append("Sdk Version: ").append(sdk.getVersionString()).append('\n');
        buff.append("Ruby Interpreter: ").append(rubyInterpreterPath).append('\n');
        buff.append("RVM Sdk: ").append(RubySdkUtil.getRubySdkAdditionalData(sdk).getVersionManagerSdkAdditionalData().getPresentableText());
        buff.append("Sdk Language Level: ").append(RubyLanguageLevelService.getEffectiveLanguageLevel(sdk).getShortName()).append('\n');

        buff.append("Sdk Load Path:").append('\n');
        VirtualFile[] roots = RubySdkUtil.getSdkRoots(sdk);
        // An SDK with no roots prints a placeholder rather than leaving the heading without
        // entries.
        if (roots.length == 0) {
            buff.append("<empty>").append('\n');
        } else {
            for (VirtualFile root : roots) {
                final String path = root.getPath();
                buff.append("     ").append(shortenPath(path)).append('\n');
            }
        }

        buff.append("Sdk Gem paths: ").append('\n');
        final Collection<String> gemRootUrls = GemManager.getInstance().getGemRootUrlsForSDK(sdk);
        // Same placeholder rule as the load path when the gem manager knows no gem roots for this
        // SDK.
        if (gemRootUrls.isEmpty()) {
            buff.append("<empty>").append('\n');
        } else {
            for (String gemRootUrl : gemRootUrls) {
                buff.append("     ").append(shortenPath(gemRootUrl)).append('\n');
            }
        }
        buff.append("Gems used for '").append(module.getName()).append("':\n");

        List<GemInfo> allGems = RubyProjectGemSearchService.Companion.getAllGems(module);
        // Each gem takes two lines: name and version, then its shortened location, indented
        // further.
        for (GemInfo gem : allGems) {
            final String url = gem.getUrl();
            buff.append("     ").append(gem.getName()).append(" (").append(gem.getVersion()).append(")\n");
            buff.append("         ").append(shortenPath(url)).append("\n");
        }

        return buff.toString();
    }

    private static String shortenPath(String url) {
        return url.replace("file://", "").replace(SystemProperties.getUserHome(), "~");
    }
}
