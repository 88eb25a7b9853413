/*
 * Boots the application, opens a project in a temporary folder and calls
 * RakeNotificationService.notify three times, counting the service's live notifications after each
 * call. The order of calls matters. A report with no problems must show nothing. The first report
 * with an exception shows one notification. The next report must expire that one, so exactly one
 * notification stays live.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** A rake-reload report replaces the project's earlier one; a reload without problems shows none. */
class RakeNotificationServiceTest {
  @Test
  void aNewReportReplacesTheEarlierOne(@TempDir Path dir) {
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    try {
      RakeNotificationService.notify(project, List.of(), List.of(), null);
      assertEquals(0, shown(project).length);

      // shown(project)[0] on the next line needs this call to have made a notification; if the
      // array were empty it would throw ArrayIndexOutOfBoundsException.
      RakeNotificationService.notify(project, List.of(new Exception("rake aborted")), List.of(), null);
      Notification first = shown(project)[0];
      RakeNotificationService.notify(project, List.of(), List.of(new Exception("no Rakefile")), null);

      assertTrue(first.isExpired());
      assertEquals(1, shown(project).length);
    }
    finally {
      ProjectManager.getInstance().closeProject(project);
    }
  }

  /** The live notifications of the rake service (its own notification class is nested in it). */
  private static Notification[] shown(Project project) {
    // Keeps only those of the project's notifications whose class is nested in
    // RakeNotificationService, so notifications from anything else the project shows do not change
    // the counts.
    return Stream.of(NotificationsManager.getNotificationsManager().getNotificationsOfType(Notification.class, project))
      .filter(n -> n.getClass().getEnclosingClass() == RakeNotificationService.class)
      .toArray(Notification[]::new);
  }
}
