/*
 * Stores, at application level, the Rails facet choices made in the project wizard: a database
 * name, whether to skip TUnit files, and the template list. The platform persists them in
 * `rubysettings.xml`.
 */
package org.jetbrains.plugins.ruby.rails.facet;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.SettingsCategory;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.ArrayUtilRt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
        name = "RailsApplicationSettings",
        storages = {@Storage("rubysettings.xml")},
        category = SettingsCategory.CODE
)
public class RailsApplicationSettings implements PersistentStateComponent<RailsApplicationSettings> {

    @Nullable
    public String wizardRailsFacetPreconfigureDBName = null;
    public boolean wizardRailsFacetPreconfigureSkipTUnitFiles = false;
    // Starts as an empty array rather than null, so readers can iterate it without a null check.
    public String @NotNull [] wizardRailsFacetTemplates = ArrayUtilRt.EMPTY_STRING_ARRAY;

    public static RailsApplicationSettings getInstance() {
        return ApplicationManager.getApplication().getService(RailsApplicationSettings.class);
    }

    public RailsApplicationSettings() {
    }

    @Override
    public RailsApplicationSettings getState() {
        // Returning `this` makes the component's own public fields the serialized state.
        return this;
    }

    @Override
    public void loadState(@NotNull RailsApplicationSettings settings) {
        this.wizardRailsFacetPreconfigureDBName = settings.wizardRailsFacetPreconfigureDBName;
        this.wizardRailsFacetPreconfigureSkipTUnitFiles = settings.wizardRailsFacetPreconfigureSkipTUnitFiles;
        // The array reference is assigned directly, so this component and `settings` share the
        // same array.
        this.wizardRailsFacetTemplates = settings.wizardRailsFacetTemplates;
    }
}
