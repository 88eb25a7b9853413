/*
 * Records counter events for Capistrano tasks: one event when a task is executed and another when
 * a task is started from a popup, both carrying the task name. Both events are registered on one
 * event log group, which getGroup hands to the statistics platform. Both events also declare their
 * taskName field with the same ALLOWED_TASKS_NAME list. Callers use the two static methods, and
 * each call logs one event; the class keeps no state between calls.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Counter collector: events are logged as things happen through the static methods, not computed
 * from a project snapshot.
 */
public final class RubyCapistranoCountCollector extends CounterUsagesCollector {

    /**
     * Accepted values for the taskName field of both events. Each entry is a full task name
     * including its colon-separated namespace, so "deploy:check" and "deploy:check:directories"
     * are separate values. Editing this list changes what both events can report at once.
     */
    private static final List<String> ALLOWED_TASKS_NAME = List.of(
            //This is default list of capistrano tasks.
            "console",
            "deploy:starting",
            "deploy:print_config_variables",
            "deploy:updating",
            "deploy:reverting",
            "deploy:publishing",
            "deploy:finishing",
            "deploy:finishing_rollback",
            "deploy:finished",
            "deploy:check",
            "deploy:check:directories",
            "deploy:check:linked_dirs",
            "deploy:check:make_linked_dirs",
            "deploy:check:linked_files",
            "deploy:symlink:release",
            "deploy:symlink:shared",
            "deploy:symlink:linked_dirs",
            "deploy:symlink:linked_files",
            "deploy:cleanup",
            "deploy:cleanup_rollback",
            "deploy:log_revision",
            "deploy:revert_release",
            "deploy:new_release_path",
            "deploy:rollback_release_path",
            "deploy:set_current_revision",
            "deploy:set_previous_revision",
            "deploy:restart",
            "deploy:failed",
            "doctor",
            "doctor:environment",
            "doctor:gems",
            "doctor:variables",
            "doctor:servers",
            "deploy:started",
            "deploy:updated",
            "deploy:reverted",
            "deploy:published",
            "deploy:rollback",
            "deploy",
            "default",
            "install",
            "capify",
            "git:wrapper",
            "git:check",
            "git:clone",
            "git:update",
            "git:create_release",
            "git:set_current_revision",
            "hg:check",
            "hg:clone",
            "hg:update",
            "hg:create_release",
            "hg:set_current_revision",
            "svn:check",
            "svn:clone",
            "svn:update",
            "svn:create_release",
            "svn:set_current_revision",
            "rvm:check",
            "rvm:hook",
            "rbenv:validate",
            "rbenv:map_bins",
            "chruby:validate",
            "chruby:map_bins",
            "bundler:config",
            "bundler:install",
            "bundler:map_bins",
            "bundler:clean",
            "deploy:normalize_assets",
            "deploy:compile_assets",
            "deploy:cleanup_assets",
            "deploy:clobber_assets",
            "deploy:rollback_assets",
            "deploy:assets:precompile",
            "deploy:assets:backup_manifest",
            "deploy:assets:restore_manifest",
            "deploy:set_linked_dirs",
            "deploy:migrate",
            "deploy:migrating",
            "deploy:set_rails_env",
            "deploy:restart",
            "passenger:restart",
            "passenger:test_with_passenger",
            "passenger:rvm:hook",
            "passenger:rvm:after_rvm_path_is_set",
            "passenger:rbenv:hook",
            "passenger:chruby:hook",
            "passenger:bundler:hook",
            "composer:install_executable",
            "composer:run",
            "composer:install",
            "composer:dump_autoload",
            "composer:self_update",
            "npm:install",
            "npm:prune",
            "npm:rebuild",
            "maintenance:enable",
            "maintenance:disable",
            "deploy:set_symfony_env",
            "symfony",
            "symfony:console",
            "symfony:cache:clear",
            "symfony:cache:warmup",
            "symfony:assets:install",
            "symfony:create_cache_dir",
            "symfony:set_permissions",
            "symfony:make_console_executable",
            "deploy:set_permissions:check",
            "deploy:set_permissions:acl",
            "deploy:set_permissions:chmod",
            "deploy:set_permissions:chown",
            "deploy:set_permissions:chgrp",
            "load:defaults"
    );
    /**
     * Group id and group version. Both events below are registered on this instance, and getGroup
     * must return this same object so the platform finds them.
     */
    private static final EventLogGroup GROUP = new EventLogGroup("ruby.capistrano.count", 3);
    /**
     * Logged once per executed task, with the name in a taskName field declared with
     * ALLOWED_TASKS_NAME as its accepted values.
     */
    private static final EventId1<String> CAPISTRANO_TASK_EXECUTED =
            GROUP.registerEvent("capistrano.task.executed",
                                EventFields.String("taskName", ALLOWED_TASKS_NAME));
    /**
     * Same field definition as the executed event but a separate event id, so runs started from
     * the popup can be counted apart from executions in general.
     */
    private static final EventId1<String> RUN_CAPISTRANO_TASK_FROM_POPUP =
            GROUP.registerEvent("capistrano.task.runFromPopup",
                                EventFields.String("taskName", ALLOWED_TASKS_NAME));

    /**
     * Hands the shared group to the statistics platform, which discovers the two registered events
     * through it.
     */
    @Override
    public EventLogGroup getGroup() {
        return GROUP;
    }

    /**
     * Logs one executed event and passes taskName unchanged into the taskName field, e.g.
     * "deploy:migrate".
     */
    public static void logCapistranoTaskExecuted(@NotNull String taskName) {
        CAPISTRANO_TASK_EXECUTED.log(taskName);
    }

    /**
     * Logs only the run-from-popup event; it does not also log the executed event, so a caller
     * that wants both counted must call both methods.
     */
    public static void logRunTaskFromToolPopup(@NotNull String taskName) {
        RUN_CAPISTRANO_TASK_FROM_POPUP.log(taskName);
    }
}
