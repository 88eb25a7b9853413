/*
 * Adds the place where a completion happened to the completion group's finished event. markFile
 * tags a file with a RubyLookupUsageLocation by storing it as user data under a key. When a lookup
 * finishes, getAdditionalUsageData reads the lookup's file back through getLocationFromFile and
 * returns the location as one extra field. The nested extension declares that field on the event
 * under the same name used for the extension key and the user data key. Ruby files that were never
 * marked report COMMON, and non-Ruby files add nothing.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.codeInsight.lookup.impl.LookupResultDescriptor;
import com.intellij.codeInsight.lookup.impl.LookupUsageDescriptor;
import com.intellij.internal.statistic.eventLog.events.EnumEventField;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventPair;
import com.intellij.internal.statistic.service.fus.collectors.FeatureUsageCollectorExtension;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class RubyLookupUsageLocationDescriptor implements LookupUsageDescriptor {

    /**
     * One name shared by the extension key, the user data key and the event field, so all three
     * stay in line.
     */
    @NonNls
    static final String DESCRIPTOR_NAME = "ruby_lookup_usage_location";

    private static final Key<RubyLookupUsageLocation> DESCRIPTOR_KEY = new Key<>(DESCRIPTOR_NAME);

    @Override
    public @NotNull String getExtensionKey() {
        return DESCRIPTOR_NAME;
    }

    @Override
    public List<EventPair<?>> getAdditionalUsageData(@NotNull LookupResultDescriptor lookupResultDescriptor) {
        Lookup lookup = lookupResultDescriptor.getLookup();
        // The file is only reached when the lookup is a LookupImpl; for any other Lookup doIfCast
        // yields null, getLocationFromFile then returns null, and an empty list is returned.
        RubyLookupUsageLocation location = getLocationFromFile(ObjectUtils.doIfCast(lookup,
                                                                                    LookupImpl.class,
                                                                                    lookupObject -> lookupObject.getPsiFile()));
        // A null location means there is no file or it is not a Ruby file; returning an empty list
        // leaves the event without this field.
        if (location != null) {
            return Collections.singletonList(RubyCompletionCollectorExtension.LOOKUP_USAGE_LOCATION.with(location));
        }
        return Collections.emptyList();
    }

    /**
     * Overwrites any location stored earlier on the same file; it has to run before completion
     * happens in that file for the finished event to carry the location.
     */
    public static void markFile(@NotNull PsiFile psiFile, @NotNull RubyLookupUsageLocation location) {
        psiFile.putUserData(DESCRIPTOR_KEY, location);
    }

    public static @Nullable RubyLookupUsageLocation getLocationFromFile(@Nullable PsiFile psiFile) {
        // The language is compared by identity with the single Ruby language instance, so a file
        // in another language returns null even if markFile tagged it.
        if (psiFile != null && psiFile.getLanguage() == RubyLanguage.INSTANCE) {
            RubyLookupUsageLocation result = psiFile.getUserData(DESCRIPTOR_KEY);
            // A Ruby file that was never marked counts as ordinary completion, COMMON.
            return result == null ? RubyLookupUsageLocation.COMMON : result;
        } else {
            return null;
        }
    }

    /**
     * Declares the location field on the completion group's finished event, so that the pair built
     * in getAdditionalUsageData matches a declared field of that event.
     */
    static final class RubyCompletionCollectorExtension implements FeatureUsageCollectorExtension {

        /**
         * Enum field keyed by DESCRIPTOR_NAME whose values are the RubyLookupUsageLocation
         * constants, so adding a constant adds an accepted value.
         */
        static final EnumEventField<RubyLookupUsageLocation> LOOKUP_USAGE_LOCATION = EventFields.Enum(DESCRIPTOR_NAME,
                                                                                                      RubyLookupUsageLocation.class);

        @Override
        public String getGroupId() {
            return "completion";
        }

        @Override
        public String getEventId() {
            return "finished";
        }

        @Override
        public List<EventField> getExtensionFields() {
            return Collections.singletonList(LOOKUP_USAGE_LOCATION);
        }
    }
}
