/*
 * Reports three integer metrics about the Ruby debugger type renderers: how many exist, how many
 * are enabled and how many are disabled. The list is read through
 * RubyTypeRenderersSettings.getInstance(), which takes no project, so the project argument plays
 * no part in the numbers. Read access is requested so the platform calls getMetrics inside a read
 * action.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.renderers.RubyNodeTypeRendererData;
import org.jetbrains.plugins.ruby.ruby.debugger.renderers.RubyTypeRenderersSettings;

public final class RubyDebuggerTypeRenderersProjectCollector extends ProjectUsagesCollector {
    private static final EventLogGroup GROUP = new EventLogGroup("ruby.settings.debugger.type.renderers", 1);

    private static final EventId1<Integer> EXISTING_TYPE_RENDERERS =
            GROUP.registerEvent("existing.type.renderers",
                                EventFields.Int("numberExistingTypeRenderers"));

    private static final EventId1<Integer> ENABLED_TYPE_RENDERERS =
            GROUP.registerEvent("enabled.type.renderers",
                                EventFields.Int("numberEnabledTypeRenderers"));

    private static final EventId1<Integer> DISABLED_TYPE_RENDERERS =
            GROUP.registerEvent("disabled.type.renderers",
                                EventFields.Int("numberDisabledTypeRenderers"));

    @NotNull
    @Override
    protected Set<MetricEvent> getMetrics(@NotNull Project project) {
        List<RubyNodeTypeRendererData> typeRenderers = RubyTypeRenderersSettings.getInstance().getRenderers();

        int numberOfExistingTypeRenderers = typeRenderers.size();
        // Enabled and disabled renderers are counted in two separate passes over the same list
        // with opposite filters, so with 5 renderers of which 3 are enabled the metrics come out
        // as 5, 3 and 2.
        int numberOfEnabledTypeRenderers = typeRenderers.stream().filter(RubyNodeTypeRendererData::isEnabled).toList().size();
        int numberOfDisabledTypeRenderers = typeRenderers.stream().filter(renderer -> !renderer.isEnabled()).toList().size();

        // An empty renderer list still yields all three metrics, each with the value 0.
        return Set.of(
                EXISTING_TYPE_RENDERERS.metric(numberOfExistingTypeRenderers),
                ENABLED_TYPE_RENDERERS.metric(numberOfEnabledTypeRenderers),
                DISABLED_TYPE_RENDERERS.metric(numberOfDisabledTypeRenderers)
        );
    }

    /**
     * Makes the platform run getMetrics inside a read action.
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
