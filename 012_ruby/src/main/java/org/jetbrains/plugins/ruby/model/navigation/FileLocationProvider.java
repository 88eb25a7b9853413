/*
 * Extension point for computing the location text and icon shown for a file. Providers are asked
 * in extension order and the first non-null answer wins; if every provider returns null, the
 * platform's default fileLocation result is used instead.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.codeInsight.navigation.UtilKt;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.TextWithIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileLocationProvider {

    ExtensionPointName<FileLocationProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.fileLocationProvider");

    /**
     * Returns the location text and icon for the file.
     * If <code>null</code> is returned, then next FileLocationProvider from the Extension Point is used.
     */
    @Nullable TextWithIcon getFileLocation(@NotNull Project project, @NotNull VirtualFile file);

    /**
     * For example, with two providers where the first returns null and the second returns a value,
     * the second value is returned and any later providers are not called.
     */
    static @Nullable TextWithIcon getFileLocationWithProviders(@NotNull Project project, @NotNull VirtualFile file) {
        for (FileLocationProvider locationProvider : EP_NAME.getExtensions()) {
            TextWithIcon result = locationProvider.getFileLocation(project, file);
            if (result != null) {
                return result;
            }
        }
        return UtilKt.fileLocation(project, file);
    }
}
