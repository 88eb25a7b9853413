/*
 * Extension point through which plugins answer Ruby questions per module: which SDK and settings a
 * module uses, whether it has Ruby support, and how to update its facet SDK.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.settings.RSupportPerModuleSettings;

public interface RubySupportProvider {
    /**
     * Implementations are registered under this id and enumerated through EP_NAME.
     */
    ExtensionPointName<RubySupportProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubySupportProvider");
    @Nullable Sdk findRubySdk(Module module);
    @Nullable Sdk findRubySdkFromOrderEntry(OrderEntry entry);
    @Nullable RSupportPerModuleSettings findRubySettings(@NotNull Module module);
    boolean hasRubySupport(@NotNull Module module);
    boolean updateFacetSdk(@NotNull Module module, @Nullable Sdk sdk);
}
