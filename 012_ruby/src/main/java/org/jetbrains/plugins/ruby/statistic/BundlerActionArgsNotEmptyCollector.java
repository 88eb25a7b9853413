/*
 * Counter collector that logs an event each time a Bundler action dialog is executed, recording
 * which action ran and whether its arguments were empty. Callers use the static method, which logs
 * immediately.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.bundler.actions.BundlerActionType;

public final class BundlerActionArgsNotEmptyCollector extends CounterUsagesCollector {
  private static final EventLogGroup GROUP = new EventLogGroup("ruby.bundler.actions", 2);
  /**
   * The event is named "args.exist", but its boolean field is "isArgsEmpty" and the caller's flag
   * is passed straight through, so true means the arguments were empty.
   */
  private static final EventId2<BundlerActionType, Boolean> BUNDLER_ACTION_ARGS_EXIST =
    GROUP.registerEvent("args.exist",
                        EventFields.Enum("actionName", BundlerActionType.class),
                        EventFields.Boolean("isArgsEmpty"));

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }

  public static void logBundlerActionDialogExecuted(@NotNull BundlerActionType taskType, boolean isArgsEmpty) {
    BUNDLER_ACTION_ARGS_EXIST.log(taskType, isArgsEmpty);
  }
}
