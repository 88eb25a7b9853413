/*
 * Logs a counter event whenever a notification listing Ruby SDK configuration problems is shown,
 * recording the problem count and the number of available actions, in group
 * "ruby.sdk.configuration" version 1.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;
import com.intellij.openapi.project.Project;

public class RubySdkConfigurationCheckCollector extends CounterUsagesCollector {

  private static final EventLogGroup GROUP = new EventLogGroup("ruby.sdk.configuration", 1);

  private static final EventId2<Integer, Integer> NOTIFICATION_WITH_PROBLEMS_SHOWN =
    GROUP.registerEvent("notification.with.problems.shown", EventFields.Int("problems_count"), EventFields.Int("actions_available_count"));

  /**
   * The project and both counts are logged as given, problems first and then actions, matching the
   * registered field order.
   */
  public static void logNotificationWithProblemsShown(Project project, int problemsCount, int actionsAvailableCount) {
    NOTIFICATION_WITH_PROBLEMS_SHOWN.log(project, problemsCount, actionsAvailableCount);
  }

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }
}
