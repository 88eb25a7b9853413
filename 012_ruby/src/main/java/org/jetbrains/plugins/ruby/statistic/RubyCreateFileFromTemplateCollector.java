/*
 * Counts files created from Ruby file templates by logging one created event per call with the
 * template's name. The template field is declared with the seven names in ALLOWED_TEMPLATES as its
 * accepted values.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RubyCreateFileFromTemplateCollector extends CounterUsagesCollector {

    private static final List<String> ALLOWED_TEMPLATES = List.of(
            "Ruby Class",
            "Ruby Module",
            "Ruby File",
            "Minitest",
            "Minitest Spec",
            "RSpec",
            "TestUnit"
    );
    private static final EventLogGroup GROUP = new EventLogGroup("ruby.create.file.from.template", 1);
    private static final EventId1<String> EVENT = GROUP.registerEvent("created", EventFields.String("template", ALLOWED_TEMPLATES));

    @NotNull
    @Override
    public EventLogGroup getGroup() {
        return GROUP;
    }

    public static void logCreatedEvent(@NotNull FileTemplate template) {
        // The logged value is the template's name, so it must equal an entry of ALLOWED_TEMPLATES
        // exactly, e.g. "RSpec", to be one of the field's declared values.
        EVENT.log(template.getName());
    }

}
