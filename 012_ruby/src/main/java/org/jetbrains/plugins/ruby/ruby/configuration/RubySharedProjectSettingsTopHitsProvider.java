/*
 * Exposes the shared Ruby project flag to the IDE's options search as a single on/off entry, so
 * the user can toggle it without opening a settings page. Each getOptions call looks up the
 * project's settings service and returns a one-element list whose option reads and writes that
 * service directly. Turning the option on also posts a warning balloon, while turning it off stays
 * silent.
 */
package org.jetbrains.plugins.ruby.ruby.configuration;

import com.intellij.ide.ui.OptionsSearchTopHitProvider;
import com.intellij.ide.ui.search.BooleanOptionDescription;
import com.intellij.ide.ui.search.OptionDescription;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public final class RubySharedProjectSettingsTopHitsProvider implements OptionsSearchTopHitProvider.ProjectLevelProvider {
    @Override
    public @NotNull String getId() {
        // Identifier for this provider's group of search hits.
        return "ruby.project.shared";
    }

    @Override
    public @NotNull Collection<OptionDescription> getOptions(final @NotNull Project project) {
        // Fetched once per call and captured by the anonymous option below, so every read and
        // write hits the same project's service.
        final var rubySharedProjectSettings = RubySharedProjectSettings.getInstance(project);
        return List.of(
                new BooleanOptionDescription(RBundle.message("label.run.bundle.check.with.dry.run"), null) {
                    @Override
                    public boolean isOptionEnabled() {
                        return rubySharedProjectSettings.isUseDryBundleCheck();
                    }

                    @Override
                    public void setOptionState(final boolean enabled) {
                        // The flag is stored before the notification is sent, so the warning is
                        // shown only after the new value is already in effect.
                        rubySharedProjectSettings.setUseDryBundleCheck(enabled);
                        if (enabled) {
                            // The warning goes out only when the option is switched on, under the
                            // "RUBY_SHARED_SETTINGS" notification group.
                            Notifications.Bus.notify(new Notification(
                                    "RUBY_SHARED_SETTINGS",
                                    RBundle.message("notification.bundle.check.dry.run.title"),
                                    RBundle.message("notification.bundle.check.dry.run.message"),
                                    NotificationType.WARNING
                            ));
                        }
                    }
                }
        );
    }
}
