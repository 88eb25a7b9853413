/*
 * Turns a Rails migration file at the context location into a Rake run configuration for the
 * db:migrate task, and tells whether an existing Rake configuration matches such a context. Both
 * setupConfigurationFromContext and isConfigurationFromContext resolve the location through
 * getMigrationFromLocation, and both return false when there is no location or the containing file
 * is not a migration. Setup asks the Rake configuration type for a fresh settings object only to
 * borrow its generated name. It then copies the name, module and working directory onto the given
 * configuration and lets registered Ruby run configuration extensions adjust it.
 */
package org.jetbrains.plugins.ruby.rails.run;

import com.intellij.execution.Location;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsMigration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationExtensionsManager;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationType;

/**
 * Creates run configuration from migration file.
 */
public final class MigrationRunConfigurationProducer extends LazyRunConfigurationProducer<RakeRunConfiguration>
        implements Cloneable {
    /**
     * Rake task handed to the Rake type's factory in setup, and the exact task name that
     * isConfigurationFromContext accepts.
     */
    @NonNls public static final String RAKE_MIGRATE_TASK_NAME = "db:migrate";

    @Override
    protected boolean setupConfigurationFromContext(@NotNull final RakeRunConfiguration configuration,
                                                    @NotNull final ConfigurationContext context,
                                                    @NotNull final Ref sourceElement) {
        final Location location = context.getLocation();
        if (location == null) return false;
        final RailsMigration migration = getMigrationFromLocation(location);
        if (migration == null) return false;

        // This settings object is neither registered nor returned; only its configuration's name
        // is read below.
        final RunnerAndConfigurationSettings settings =
                RakeRunConfigurationType.getInstance().createConfiguration(migration.getModule(), RAKE_MIGRATE_TASK_NAME);

        // The task name and the display name both come from that generated name. The task runs for the
        // migration's module in its Rails application's root, where the Rakefile is.
        configuration.setTaskName(settings.getConfiguration().getName());
        configuration.setName(settings.getConfiguration().getName());
        configuration.setModule(migration.getModule());
        configuration.setWorkingDirectory(RailsFacetUtil.getRailsAppHomeDirPath(migration.getModule()));

        // Extensions run after module and working directory are set, so they see the configuration
        // in its final shape.
        RubyRunConfigurationExtensionsManager.getInstance().extendCreatedConfiguration(configuration, location);

        return true;
    }

    @Nullable
    private static RailsMigration getMigrationFromLocation(@NotNull final Location location) {
        PsiElement element = location.getPsiElement();
        // A PSI element outside any file has no containing file, which yields null here instead of
        // a migration.
        final PsiFile file = element.getContainingFile();

        // Any file that RailsMigration.fromFile does not recognise also gives null, so callers
        // treat it as not a migration context.
        return file == null ? null : RailsMigration.fromFile(file);
    }

    @Override
    public boolean isConfigurationFromContext(@NotNull final RakeRunConfiguration configuration,
                                              @NotNull final ConfigurationContext context) {
        final Location location = context.getLocation();
        if (location == null) return false;
        final RailsMigration migration = getMigrationFromLocation(location);
        if (migration == null) return false;

        // Only the task name is compared, exactly and case-sensitively; module and which migration
        // file are not checked, so any db:migrate Rake configuration matches any migration
        // context.
        return RAKE_MIGRATE_TASK_NAME.equals(configuration.getTaskName());
    }

    @NotNull
    public ConfigurationFactory getConfigurationFactory() {
        // Takes the first factory of the Rake type, so that type must expose at least one or this
        // throws ArrayIndexOutOfBoundsException.
        return RakeRunConfigurationType.getInstance().getConfigurationFactories()[0];
    }
}
