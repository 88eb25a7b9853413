/*
 * Records installs and uninstalls of Ruby SDKs done through a version manager as one IDE activity
 * with start and finish fields. Callers build the start fields with createActivityStartedFields
 * and the finish fields with createActivityFinishedFields, then pass them to
 * ACTION_USING_VERSION_MANAGER_ACTIVITY. Both helpers reuse the field objects registered on the
 * activity, so the pairs they return match its declared schema.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.IdeActivityDefinition;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.BooleanEventField;
import com.intellij.internal.statistic.eventLog.events.ClassEventField;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventPair;
import com.intellij.internal.statistic.eventLog.events.StringEventField;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.version.management.SdkInstaller;

public class RubySdkInstallationCollector extends CounterUsagesCollector {

  private static final EventLogGroup GROUP = new EventLogGroup("ruby.sdk.installation", 1);

  /**
   * Only "install" and "uninstall" are declared as allowed values for the action field.
   */
  private static final StringEventField ACTION_FIELD = EventFields.String("action", List.of("install", "uninstall"));
  private static final BooleanEventField SUCCESSFUL = EventFields.Boolean("successful");
  private static final ClassEventField INSTALLER = EventFields.Class("installer");

  /**
   * The start of the activity carries action, version and installer class, and the finish carries
   * only the success flag.
   */
  public static final IdeActivityDefinition ACTION_USING_VERSION_MANAGER_ACTIVITY = GROUP.registerIdeActivity(
    "action.using.version.manager", new EventField[]{ACTION_FIELD, EventFields.Version, INSTALLER}, new EventField[]{SUCCESSFUL}
  );

  /**
   * The list holds the three start fields in the same order as they are registered on the
   * activity.
   */
  public static @NotNull List<@NotNull EventPair<?>> createActivityStartedFields(@NotNull String action,
                                                                                 @NotNull String version,
                                                                                 @NotNull Class<? extends SdkInstaller> installer) {
    return List.of(ACTION_FIELD.with(action), EventFields.Version.with(version), INSTALLER.with(installer));
  }

  /**
   * Call this when the action ends to get the pair for the activity's finish field.
   */
  public static @NotNull List<@NotNull EventPair<?>> createActivityFinishedFields(boolean isSuccessful) {
    return List.of(SUCCESSFUL.with(isSuccessful));
  }

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }
}
