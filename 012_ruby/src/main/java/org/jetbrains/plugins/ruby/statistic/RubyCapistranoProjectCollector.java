/*
 * Reports for each project whether it contains a file named exactly Capfile, as one boolean metric
 * in its own event log group. getMetrics searches the project's filename index for that name,
 * which is why the collector asks the platform for read access.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RubyCapistranoProjectCollector extends ProjectUsagesCollector {

    private static final EventLogGroup GROUP = new EventLogGroup("ruby.capistrano.project", 1);

    private static final EventId1<Boolean> CAPIFY_FILE = GROUP.registerEvent("capistrano.capify.file",
                                                                             EventFields.Boolean("hasCapifyFile"));

    @NotNull
    @Override
    protected Set<MetricEvent> getMetrics(@NotNull Project project) {
        // The comparison is exact and case-sensitive, so a project whose only such file is capfile
        // or Capfile.rb reports false.
        boolean projectHasCapifyFile = ContainerUtil.exists(
                FilenameIndex.getAllFilenames(project),
                fileName -> "Capfile".equals(fileName)
        );

        return Set.of(CAPIFY_FILE.metric(projectHasCapifyFile));
    }

    /**
     * Filename index lookups must run in a read action; returning true makes the platform call
     * getMetrics under one.
     */
    @Override
    protected boolean requiresReadAccess() {
        return true;
    }

    @Override
    public EventLogGroup getGroup() {
        return GROUP;
    }

}
