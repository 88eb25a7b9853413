/*
 * Exposes the app/javascript folders that RailsPaths finds for the module as load paths labelled
 * "./app/javascript/".
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public final class RailsAppJavascriptPathProvider implements SprocketAssetsPathProvider {

    @Override
    public @NotNull List<? extends LoadPathDescriptor> getLoadPath(@NotNull Module module, @Nullable AssetsGroup type) {
        // Only the javascripts group or the any-type request (null) gets these folders; any other
        // group gets an empty list.
        if (type != null && type != AssetsGroup.JAVASCRIPTS) return Collections.emptyList();

        List<LoadPathDescriptor> descriptors = new ArrayList<>();
        Collection<VirtualFile> files = RailsPaths.getInstance(module).findFiles("app", "javascript");
        for (VirtualFile file : files) {
            // The descriptor's group is the requested type as passed, so an any-type request
            // yields descriptors with a null group and type.
            descriptors.add(new LoadPathDescriptorImpl(file, type, "./app/javascript/", false));
        }
        return descriptors;
    }
}
