/*
 * Shows one warning notification that sums up the errors and warnings collected while loading Rake
 * tasks. notify first checks that the project is still alive and that there is something to
 * report. It then expires any earlier notification of this kind and posts a new one. Its text and
 * first action label are chosen by which of the two lists are non-empty. The first action opens
 * the full exception list for the optional file. A second action, offered only while the
 * "rake.tasks.loading.enabled" advanced setting is on, turns that setting off.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.execution.ExecutionHelper;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.advanced.AdvancedSettings;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public final class RakeNotificationService {
  /**
   * Group id under which every notification from this class is posted.
   */
  private static final String NOTIFICATION_GROUP_ID = "Rake.ReloadTasks.Notification";

  private RakeNotificationService() {
  }

  public static void notify(@NotNull Project project,
                            @NotNull List<? extends Exception> errors,
                            @NotNull List<? extends Exception> warnings,
                            @Nullable VirtualFile file) {
    // This guard also keeps buildContent and buildActionTitle from reaching their
    // UnsupportedOperationException, which is thrown only when both lists are empty.
    if (!project.isDisposed() && (!errors.isEmpty() || !warnings.isEmpty())) {
      // Expiring older notifications first means repeated reloads replace the previous report
      // instead of stacking a new one on top.
      List<MyNotification> oldNotifications = getNotifications(project);
      for (Notification oldNotification : oldNotifications) {
        oldNotification.expire();
      }
      MyNotification notification = new MyNotification(project, errors, warnings, file);
      notification.notify(project);
    }
  }

  @NotNull
  private static List<MyNotification> getNotifications(@NotNull Project project) {
    // Wraps the array returned by the manager in an immutable list.
    return List.of(NotificationsManager.getNotificationsManager().getNotificationsOfType(MyNotification.class, project));
  }

  private static final class MyNotification extends Notification {
    private MyNotification(@NotNull Project project,
                           @NotNull List<? extends Exception> errors,
                           @NotNull List<? extends Exception> warnings,
                           @Nullable VirtualFile file) {
      // The title is left empty, so the content string with the counts is all the user reads.
      super(NOTIFICATION_GROUP_ID, "", buildContent(errors, warnings), NotificationType.WARNING);

      addAction(new DumbAwareAction(buildActionTitle(errors, warnings)) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          ExecutionHelper.showExceptions(project, errors, warnings, RBundle.message("execution.error.title.rake.tasks"), file);
          // Only the balloon is hidden, so the notification is not expired after its details are
          // shown.
          hideBalloon();
        }
      });
      // The option to stop task loading is offered only while loading is enabled. Turning it off
      // also expires this notification.
      if (AdvancedSettings.getBoolean("rake.tasks.loading.enabled")) {
        addAction(new DumbAwareAction(RBundle.message("rake.reloadTasks.notification.action.disable.title")) {
          @Override
          public void actionPerformed(@NotNull AnActionEvent e) {
            AdvancedSettings.setBoolean("rake.tasks.loading.enabled", false);
            expire();
          }
        });
      }
    }

    @NotNull
    private static @NlsActions.ActionText String buildActionTitle(@NotNull List<? extends Exception> errors,
                                                                  @NotNull List<? extends Exception> warnings) {
      // The combined case must be tested first. For example, 2 errors and 0 warnings fail this
      // test and take the errors-only title with count 2.
      if (!errors.isEmpty() && !warnings.isEmpty()) {
        return RBundle.message("rake.reloadTasks.notification.action.show.title.errors.and.warnings", errors.size(), warnings.size());
      }
      if (!errors.isEmpty()) {
        return RBundle.message("rake.reloadTasks.notification.action.show.title.errors", errors.size());
      }
      if (!warnings.isEmpty()) {
        return RBundle.message("rake.reloadTasks.notification.action.show.title.warnings", warnings.size());
      }
      throw new UnsupportedOperationException();
    }

    @NlsContexts.NotificationContent
    @NotNull
    private static String buildContent(@NotNull List<? extends Exception> errors,
                                       @NotNull List<? extends Exception> warnings) {
      // Same branch order as buildActionTitle, so the content and the action label always describe
      // the same case.
      if (!errors.isEmpty() && !warnings.isEmpty()) {
        return RBundle.message("rake.reloadTasks.notification.content.errors.and.warnings", errors.size(), warnings.size());
      }
      if (!errors.isEmpty()) {
        return RBundle.message("rake.reloadTasks.notification.content.errors", errors.size());
      }
      if (!warnings.isEmpty()) {
        return RBundle.message("rake.reloadTasks.notification.content.warnings", warnings.size());
      }
      throw new UnsupportedOperationException();
    }
  }
}
