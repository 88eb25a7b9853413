/*
 * Supplies the lib/assets directories found by RailsPaths as base directories, so group lookups
 * read lib/assets/<group dir> and each descriptor is labelled "./lib/assets/" plus the group name.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public final class LibAssetsPathProvider extends BaseRailsAssetsPathProvider {

    @Override
    protected @NotNull List<VirtualFile> getBaseDirs(@NotNull Module module) {
        return RailsPaths.getInstance(module).findFiles("lib/assets");
    }

    @Override
    protected @NotNull String getPresentableName() {
        return "./lib/assets/";
    }
}
