/*
 * Tracks, per module, the RuboCop server processes that have been started, and stops them by
 * running the gem's script with "--stop-server" in each server's directory. registerServer adds an
 * entry to a per-module set held in a concurrent map, and once a module's set grows past a
 * registry limit it shows an error with an action that stops that module's servers. Module removal
 * and project closing, received through a message bus connection owned by this service, trigger
 * stopModuleServers and stopAllServers. Stopping takes a snapshot of a module's set under its
 * lock, clears the set, then runs the stop commands one by one inside a modal or background
 * progress task.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.notification.Notification;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectCloseListener;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * <p>
 * A project service used for Rubocop servers management:
 * registration, termination and stopping all running servers.
 * </p>
 */
@Service(Service.Level.PROJECT)
public final class RubocopServerService implements Disposable {

    /**
     * Identifies one running server: the working directory the stop command runs in, plus the gem
     * name and optional version used to build the execution context. As a record, equality covers
     * all three fields, so the same directory with a different gem version counts as a separate
     * entry.
     */
    public record RubocopServerInfo(@NotNull String serverPath,
                                    @NotNull String gemName,
                                    @Nullable String gemVersion) {
    }


    private static final Logger LOG = Logger.getInstance(RubocopServerService.class);

    private final Project myProject;

    /**
     * Each value is a plain HashSet, which registerServer and stopModuleServers only touch while
     * synchronized on that set itself; the concurrent map makes the lookups safe, but not changes
     * to the inner sets.
     */
    @NotNull
    private final Map<Module, Set<RubocopServerInfo>> myServerInfosByModule = new ConcurrentHashMap<>();

    public RubocopServerService(@NotNull final Project project) {
        myProject = project;

        // Passing this service as the parent disposable ties the lifetime of both subscriptions to
        // the service.
        final MessageBusConnection projectConnection = myProject.getMessageBus().connect(this);

        // a module listener: in case a module is removed, all server processes for the module should be terminated
        projectConnection.subscribe(ModuleListener.TOPIC, new ModuleListener() {
            @Override
            public void beforeModuleRemoved(@NotNull final Project project, @NotNull final Module module) {
                LOG.debug("Stopping all Rubocop servers for removed module: ", module);

                // Non-modal, so the stop commands run as a background task instead of blocking
                // module removal behind a dialog.
                stopModuleServers(module, false);
            }
        });

        // a project listener: in case a project is closed, all server processes for all modules are to be terminated
        projectConnection.subscribe(ProjectCloseListener.TOPIC, new ProjectCloseListener() {
            @Override
            public void projectClosing(final @NotNull Project project) {
                LOG.debug("Stopping all Rubocop servers for closing project: ", project);

                // Modal, so the stop commands run under a progress dialog while the project is
                // closing.
                stopAllServers(true);
            }
        });
    }

    @Override
    public void dispose() {
        // nothing
    }

    /**
     * <p>
     * Registers path of a newly started Rubocop server.
     * </p>
     *
     * @param module     The module the server path is for.
     * @param serverInfo The registered server info.
     */
    public void registerServer(@NotNull final Module module, @NotNull final RubocopServerInfo serverInfo) {
        // computeIfAbsent creates the module's set atomically, so two concurrent first
        // registrations for a module share one set instead of one replacing the other.
        @NotNull final var serverInfos = myServerInfosByModule.computeIfAbsent(module, m -> new HashSet<>());

        synchronized (serverInfos) {
            // add returns false for an info equal to one already present, so a duplicate is
            // neither logged nor counted toward the limit.
            if (serverInfos.add(serverInfo)) {
                LOG.debug("Registered Rubocop server path: module=", module, ", serverInfo=", serverInfo);

                // The limit is read from the registry on each new registration and defaults to 50.
                // With the default, the warning fires when the 51st distinct server is added and
                // again on every later addition until the set is cleared.
                if (serverInfos.size() > Registry.intValue("ruby.rubocop.server.count.limit", 50)) {
                    // too many servers are running: offer the user to stop the module's servers manually

                    LOG.warn("A limit on simultaneously running Rubocop servers is reached."
                            + "Something is wrong, please contact the support: module=%s, serverInfo=%s"
                            .formatted(module, serverInfos));

                    RubocopLinterModel.showRubocopError(
                            RBundle.message("ruby.error.rubocop.servers.too.many", module.getName()),
                            DumbAwareAction.create(
                                    RBundle.message("ruby.actions.rubocop.servers.stop.all"),
                                    (AnActionEvent e) -> {
                                        // Stops the module's servers under a modal dialog, then
                                        // expires the notification so the action can't be
                                        // triggered a second time.
                                        stopModuleServers(module, true);
                                        Notification.get(e).expire();
                                    }
                            )
                    );
                }
            }
        }
    }

    /**
     * <p>
     * Stop all running Rubocop servers for all modules.
     * </p>
     */
    @VisibleForTesting
    public void stopAllServers(final boolean isModal) {
        // Returns early so nothing is logged when no module has registered a server.
        if (myServerInfosByModule.isEmpty()) {
            return;
        }

        LOG.debug("Stopping all Rubocop servers: project=", myProject);

        // Each module's servers are handed to stopModuleServers first; only afterwards is the
        // whole map cleared, so later registerServer calls start with fresh sets.
        myServerInfosByModule.keySet().forEach(module -> stopModuleServers(module, isModal));

        myServerInfosByModule.clear();
    }

    /**
     * <p>
     * Stop all running Rubocop servers for the specified module.
     * </p>
     *
     * @param module The module to stop the servers for.
     */
    private void stopModuleServers(@NotNull final Module module, final boolean isModal) {
        @Nullable final var serverInfos = myServerInfosByModule.get(module);

        if (serverInfos == null) {
            return;
        }

        // The SDK is needed to build the gem execution context. Without one the method returns
        // before the set is cleared, so the entries stay registered.
        @Nullable final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);

        if (sdk == null) {
            LOG.warn("Failed to stop Rubocop servers due to unsupported sdk: module=%s, sdk=%s"
                    .formatted(module, sdk));

            return;
        }

        // using copy to release the synchronized block as soon as possible
        final List<RubocopServerInfo> serverInfosCopy;

        // The copy and the clear happen under the same lock that registerServer uses, so a server
        // registered concurrently lands either in this snapshot or in the emptied set for a later
        // stop.
        synchronized (serverInfos) {
            serverInfosCopy = new ArrayList<>(serverInfos);
            serverInfos.clear();
        }

        LOG.debug("Stopping Rubocop servers: module=", module, ", serverInfos=", serverInfosCopy);

        // execute the command in a progress task

        final var project = module.getProject();

        // Progress advances in equal steps per server: with 4 servers the fraction reads 0.25,
        // 0.5, 0.75, 1.0, and Math.min keeps floating-point rounding from going past 1.0.
        final Consumer<ProgressIndicator> stopServerRunnable = indicator -> {
            indicator.setIndeterminate(false);

            indicator.setText(RBundle.message("progress.text.stopping.rubocop.servers.for.module", module.getName()));
            indicator.setFraction(0.0);

            for (int i = 0; i < serverInfosCopy.size(); i++) {
                @NotNull final var serverInfo = serverInfosCopy.get(i);

                indicator.setText2(RBundle.message("progress.details.stopping.rubocop.server.at.path", serverInfo.serverPath));

                stopServer(module, sdk, serverInfo);

                indicator.setFraction(Math.min((i + 1.0) / serverInfosCopy.size(), 1.0));
            }
        };

        final Task stopServerTask;

        // Both task kinds are created non-cancellable by the false argument and run the same
        // consumer.
        if (isModal) {
            stopServerTask = new Task.Modal(project, RBundle.message("progress.title.stopping.rubocop.servers"), false) {
                @Override
                public void run(final @NotNull ProgressIndicator indicator) {
                    stopServerRunnable.accept(indicator);
                }
            };
        } else {
            stopServerTask = new Task.Backgroundable(project, RBundle.message("progress.dialog.stopping.rubocop.servers"), false) {
                @Override
                public void run(@NotNull final ProgressIndicator indicator) {
                    stopServerRunnable.accept(indicator);
                }
            };
        }

        // For the modal task this shows a dialog and waits for the stop loop to finish; for the
        // backgroundable task it returns while the loop runs separately.
        ProgressManager.getInstance().run(stopServerTask);
    }

    private static void stopServer(
            @NotNull final Module module,
            @NotNull final Sdk sdk,
            @NotNull final RubocopServerService.RubocopServerInfo serverInfo
    ) {
        LOG.debug("Stopping a Rubocop server: serverInfo=", serverInfo, ", module=", module);

        // get version of the gem the server corresponds to

        final var gemName = serverInfo.gemName;
        final var gemVersion = serverInfo.gemVersion;

        // The model supplies the gem's script name that the stop command runs.
        @NotNull final var model = RubocopLinterModel.getModel(gemName);

        // construct server stopping command

        @Nullable final var context = RubyGemExecutionContext.tryCreate(sdk, null, gemName, gemVersion);

        // When no context can be created for this gem name and version, only this server is
        // skipped; the loop in stopModuleServers goes on to the next one.
        if (context == null) {
            LOG.warn("Failed to stop Rubocop server due to unsupported context: serverInfo=%s, module=%s, sdk=%s, context=%s"
                    .formatted(serverInfo, module, sdk, context));

            return;
        }

        // The chained results are discarded, and executeScript below is called on the context
        // itself.
        context
                .withProject(module.getProject())
                .withGemScriptName(model.getGemScriptName())
                .withArguments(List.of("--stop-server"))
                .withWorkingDirPath(serverInfo.serverPath);

        // execute the command
        try {
            final ProcessOutput output = context.executeScript();

            LOG.debug("Rubocop server stopping output: ", output);

            // Every failure is only logged and no exception escapes, so one server that fails to
            // stop does not prevent the remaining ones from being stopped.
            if (output == null) {
                LOG.warn("Rubocop server stopping output is null");
            } else if (!output.isExitCodeSet()) {
                LOG.warn("Rubocop server stopping was interrupted or never finished");
            } else if (output.getExitCode() != 0) {
                LOG.warn("Rubocop server stopping failed due to an error");
            }
        } catch (ExecutionException e) {
            LOG.warn("Failed to stop Rubocop server: " + e.getMessage());
        }
    }

    @NotNull
    public static RubocopServerService getInstance(@NotNull final Project project) {
        // Returns the project-level instance that the platform's service container creates for
        // this project.
        return project.getService(RubocopServerService.class);
    }
}
