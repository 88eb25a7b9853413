/*
 * Adds an IDE action that starts a JRuby Nailgun server for the module in the current context.
 * `update` shows the action only when the context yields a module and a JRuby SDK, taking the
 * module SDK first and the project SDK as fallback. `actionPerformed` asks the options dialog for
 * a port and class path, stores them as user data on the project and module, and wraps a command
 * line running the interpreter with `--ng-server` in a one-off run profile. That profile is
 * launched through the default run executor, and launch failures are reported as balloon
 * notifications.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.nailgun;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ModuleRunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ColoredProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.util.PlatformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunEnvironmentProvider;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

public class JRubyRunNailgunServerAction extends DumbAwareAction {
    /**
     * Holds the chosen port on the module, wrapped in a `Ref`; written only after the user
     * confirms the dialog and before the server is launched.
     */
    public static final Key<Ref<Integer>> NAILGUN_PORT = Key.create("nailgun.port");
    /**
     * Holds the last class path on the project; the dialog reads it to prefill its field the next
     * time it opens.
     */
    public static final Key<String> NAILGUN_CLASSPATH = Key.create("nailgun.classpath");

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        // `update` runs on a background thread because it resolves the module and SDK from the
        // data context.
        return ActionUpdateThread.BGT;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        final Pair<Sdk, Module> sdkAndModule = getSdkAndModule(e.getDataContext());
        final Sdk jrubySdk = sdkAndModule.getFirst();
        // Visible only with a module and a JRuby SDK, so a project whose only SDK is plain Ruby
        // never shows the action.
        e.getPresentation().setEnabledAndVisible(sdkAndModule.getSecond() != null && jrubySdk != null && JRubySdkUtil.isJRubySDK(jrubySdk));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        final Project project = e.getProject();
        Pair<Sdk, Module> sdkAndModule = getSdkAndModule(e.getDataContext());
        final Sdk jrubySdk = sdkAndModule.getFirst();
        final Module module = sdkAndModule.getSecond();

        assert project != null;
        // Relies on `update` having enabled the action only when a module was found.
        assert module != null;

        if (jrubySdk == null) {
            // Unlike `update`, this path checks only for a missing SDK, not its JRuby type.
            showNailgunMessage(NotificationType.ERROR, RBundle.message("sdk.error.jruby.jdk.type.incorrect", RBundle.message("nailgun.server")));
            return;
        }

        // `first` is -1 when the dialog was cancelled; `second` is null when the class path field
        // was not shown.
        final Pair<Integer, String> serverOptions = NailgunServerOptionsDialog.showDialog(project);
        int port = serverOptions.first;
        final String classPath = serverOptions.second;

        // Runs before the cancel check, so a cancelled dialog stores the null class path it
        // returned.
        project.putUserData(NAILGUN_CLASSPATH, classPath);

        if (port == -1) {
            return;
        }

        // Reached only after a confirmed dialog, so the stored port is always a positive number or
        // the default.
        module.putUserData(NAILGUN_PORT, new Ref<>(port));

        final ModuleRunProfile runProfile = new ModuleRunProfile() {

            @Override
            public @NotNull RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
                // The command line is rebuilt on each call from the captured module, SDK, port and
                // class path.
                final GeneralCommandLine cmdLine = createCommandLine(module, jrubySdk, port, classPath);
                return new CommandLineState(env) {
                    @Override
                    protected @NotNull ProcessHandler startProcess() throws ExecutionException {
                        ColoredProcessHandler processHandler = new ColoredProcessHandler(cmdLine);
                        // Makes the run console print the exit code when the server process ends.
                        ProcessTerminatedListener.attach(processHandler);
                        return processHandler;
                    }
                };
            }

            @Override
            public @NotNull String getName() {
                return RBundle.message("nailgun.server.name");
            }

            @Override
            public @Nullable Icon getIcon() {
                return null;
            }
        };

        try {
            ExecutionEnvironmentBuilder
                    .create(project, DefaultRunExecutor.getRunExecutorInstance(), runProfile)
                    .buildAndExecute();
        } catch (Exception ex) {
            showNailgunMessage(NotificationType.ERROR, RBundle.message("nailgun.server.fail"));
        }
    }

    /**
     * Falls back to the default project so `getSdk` still has a root manager; the returned module
     * may be null.
     */
    static @NotNull Pair<Sdk, Module> getSdkAndModule(DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        Module module = RModuleUtil.getInstance().getModule(dataContext);

        if (project == null) {
            project = ProjectManager.getInstance().getDefaultProject();
        }

        final Sdk sdk = getSdk(project, module);
        return Pair.create(sdk, module);
    }

    static @Nullable Sdk getSdk(Project project, Module module) {
        // The module's own Ruby SDK wins; the project SDK is used only when no module SDK is
        // found.
        Sdk jrubySdk = RModuleUtil.getInstance().findRubySdkForModule(module);
        if (jrubySdk == null) {
            ProjectRootManager prm = Objects.requireNonNull(
                ProjectRootManager.getInstance(project), "Unable to get root manager for " + project
            );
            jrubySdk = prm.getProjectSdk();
        }
        return jrubySdk;
    }

    private static GeneralCommandLine createCommandLine(Module module, Sdk jrubySdk, int port, @Nullable String classPath) {
        final String jrubyExecutablePath = RubySdkAdditionalData.getInterpreterPathFor(jrubySdk);
        List<String> cmd = new ArrayList<>();
        cmd.add(jrubyExecutablePath);
        cmd.add("--ng-server");
        // The default port is left off so the interpreter picks its own; for example 2113 gives
        // `[path, --ng-server]`, while 3000 gives `[path, --ng-server, 3000]`.
        if (port != NailgunServerOptionsDialog.DEFAULT_PORT) {
            cmd.add(String.valueOf(port));
        }
        final GeneralCommandLine cmdLine = new GeneralCommandLine(cmd);
        final Map<String, String> env = cmdLine.getEnvironment();
        final RubyRunner runner = RunnerUtil.getRunner(jrubySdk, module);
        // Parent environment goes in first so a `CLASSPATH` set next can override it.
        env.putAll(runner.getParentEnv());
        addClassPathEnv(module, jrubySdk, classPath, env);
        return cmdLine;
    }

    private static void addClassPathEnv(Module module, Sdk jrubySdk, String classPath, Map<String, String> env) {
        // Null means the field was hidden or the dialog skipped, so run-configuration providers
        // fill the environment; an empty string adds nothing; any other value becomes `CLASSPATH`.
        if (classPath == null) {
            RunEnvironmentProvider.processRunConfig(jrubySdk, module, env);
        } else if (!classPath.isEmpty()) {
            env.put("CLASSPATH", classPath);
        }
    }

    private static void showNailgunMessage(NotificationType notificationType, @NlsContexts.NotificationContent @NotNull String message) {
        Notifications.Bus.notify(new Notification("Nailgun Server Debug", RBundle.message("nailgun.server.name"), message, notificationType));
    }

    private static class NailgunServerOptionsDialog extends DialogWrapper {

        /**
         * `showClassPath` comes from `PlatformUtils.isRubyMine()` in `showDialog`; the class path
         * field is prefilled from the project's stored value.
         */
        protected NailgunServerOptionsDialog(@Nullable Project project, boolean showClassPath) {
            super(project);
            this.showClassPathField = showClassPath;
            setTitle(RBundle.message("nailgun.server.settings"));
            nailgunPanel = new JRubyNailgunSettingsPanel(
                showClassPath,
                project != null ? project.getUserData(NAILGUN_CLASSPATH) : ""
            ) {
                @Override
                protected void validate(String port, String classPath) {
                    boolean enableOk = true;
                    try {
                        final int p = Integer.parseInt(port);
                        if (p <= 0) {
                            enableOk = false;
                        }
                    } catch (NumberFormatException e) {
                        enableOk = false;
                    }
                    setOKActionEnabled(enableOk);
                }
            };
            init();
        }

        @Override
        protected @Nullable JComponent createCenterPanel() {
            return nailgunPanel.getMainPanel();
        }

        public int getPort() {
            // Parsing here assumes `validate` allowed OK only for a number, so call it only after
            // an OK exit.
            return Integer.parseInt(nailgunPanel.getPort());
        }

        public String getClassPath() {
            // Null when the field is hidden, which routes `addClassPathEnv` to the
            // run-configuration providers.
            return showClassPathField ? nailgunPanel.getClassPath() : null;
        }

        private final boolean showClassPathField;
        private final JRubyNailgunSettingsPanel nailgunPanel;
        public static final int DEFAULT_PORT = 2113;

        public static @NotNull Pair<Integer, String> showDialog(@NotNull Project project) {
            final Application application = ApplicationManager.getApplication();
            // In tests and headless runs no dialog is shown and the default port with a null class
            // path is returned.
            if (application.isUnitTestMode() || application.isHeadlessEnvironment()) {
                return Pair.create(DEFAULT_PORT, null);
            }

            final NailgunServerOptionsDialog dialog = new NailgunServerOptionsDialog(project, PlatformUtils.isRubyMine());
            dialog.show();
            if (dialog.getExitCode() == OK_EXIT_CODE) {
                return Pair.create(dialog.getPort(), dialog.getClassPath());
            }
            // The -1 port is the cancel signal that `actionPerformed` checks before storing
            // anything on the module.
            return Pair.create(-1, null);
        }
    }
}
