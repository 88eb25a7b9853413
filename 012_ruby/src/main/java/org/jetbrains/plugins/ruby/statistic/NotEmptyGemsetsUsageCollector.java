/*
 * Measures how often rbenv and RVM gemset SDKs actually contain gems and reports one "gemset"
 * event per manager type carrying that average. getMetrics scans all Ruby SDKs with a home path,
 * hasGems checks whether any of an SDK's gem directories has an entry, addUsage records the result
 * in a per-type map keyed by home path, and getAverage turns each map's values into one float.
 * Both the "rbenv" and "rvm" events are always produced, with 0 when a type has no SDKs.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.FloatEventField;
import com.intellij.internal.statistic.eventLog.events.StringEventField;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;
import org.jetbrains.plugins.ruby.version.management.rvm.RVMSupportUtil;

public final class NotEmptyGemsetsUsageCollector extends ProjectUsagesCollector {
  private static final EventLogGroup GROUP = new EventLogGroup("ruby.not.empty.gemsets", 3);
  /**
   * Package-visible field whose allowed values are "rbenv" and "rvm"; getAverage is only called
   * with one of these two strings.
   */
  static final StringEventField TYPE = EventFields.String("type", List.of("rbenv", "rvm"));
  private static final FloatEventField AVERAGE = EventFields.Float("average");
  private static final VarargEventId GEMSET = GROUP.registerVarargEvent("gemset", TYPE, AVERAGE);
  private static final Logger LOG = Logger.getInstance(NotEmptyGemsetsUsageCollector.class);

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }

  @NotNull
  @Override
  public Set<MetricEvent> getMetrics(@NotNull Project project) {
    Map<String, Integer> rbenvSdkToGemsets = new HashMap<>();
    Map<String, Integer> rvmSdkToGemsets = new HashMap<>();
    for (Sdk sdk : RubySdkUtil.getAllRubySdks()) {
      String path = sdk.getHomePath();
      if (path == null) {
        continue;
      }

      // The two checks are independent rather than else-if, so an SDK that matches both is
      // recorded in both maps.
      if (RbenvGemsetManager.isGemsetSdk(sdk)) {
        addUsage(rbenvSdkToGemsets, path, hasGems(sdk));
      }
      if (RVMSupportUtil.getGemsetName(sdk) != null) {
        addUsage(rvmSdkToGemsets, path, hasGems(sdk));
      }
    }

    Set<MetricEvent> usageDescriptors = new HashSet<>();
    usageDescriptors.add(getAverage("rbenv", rbenvSdkToGemsets.values()));
    usageDescriptors.add(getAverage("rvm", rvmSdkToGemsets.values()));

    return usageDescriptors;
  }

  private static MetricEvent getAverage(@NotNull String type, @NotNull Collection<Integer> collection) {
    // Values are averaged as ints and cast to float; an empty map gives 0. With three rbenv home
    // paths holding 1, 1 and 0, the average is about 0.667.
    float gemsAverage = (float)collection.stream().mapToInt(value -> value).average().orElse(0);
    return GEMSET.metric(TYPE.with(type), AVERAGE.with(gemsAverage));
  }

  @SuppressWarnings("ConstantConditions")
  private static boolean hasGems(@NotNull Sdk sdk) {
    // An SDK with empty RbConfig is treated as having no gems without touching the disk.
    if (RbConfig.notNullFrom(sdk).isEmpty()) {
      return false;
    }

    Set<String> urls = GemUtil.determineGemUrlsForSDK(sdk);
    for (String url : urls) {
      try {
        Path dir = Paths.get(VfsUtilCore.urlToPath(url));
        if (dir.toFile().exists()) {
          // A directory counts as having gems as soon as it yields one entry; a path that exists
          // but is a regular file makes newDirectoryStream throw, which ends the check.
          try (DirectoryStream<Path> paths = Files.newDirectoryStream(dir)) {
            if (paths.iterator().hasNext()) {
              return true;
            }
          }
        }
      }
      catch (IOException e) {
        LOG.warn(e);
        // Any IOException stops the scan and reports no gems, even if later URLs were not checked.
        return false;
      }
    }

    return false;
  }

  private static void addUsage(@NotNull Map<String, Integer> usages, @NotNull String name, boolean hasGems) {
    // A hit adds 1 to the count for that home path, while a miss resets it to 0. For distinct
    // paths each value is therefore 0 or 1, and the average is the share of gemset SDKs with gems.
    // Two SDKs sharing one path that both have gems store 2, and a later miss on that path erases
    // the earlier hits.
    usages.put(name, hasGems ? usages.getOrDefault(name, 0) + 1 : 0);
  }
}
