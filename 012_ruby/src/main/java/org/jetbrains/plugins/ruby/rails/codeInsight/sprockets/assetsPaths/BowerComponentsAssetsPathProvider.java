/*
 * Reports the bower_components directories that RailsPaths resolves from the "app" and
 * "../bower_components" path parts as load paths.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.SmartList;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public final class BowerComponentsAssetsPathProvider implements SprocketAssetsPathProvider {

    @Override
    public @NotNull List<? extends LoadPathDescriptor> getLoadPath(@NotNull Module module, @Nullable AssetsGroup type) {
        // The requested group is ignored, so the list is the same for any type, including null.
        // Each found directory becomes a descriptor with no group, not a gem root, labelled with
        // the fixed text "./bower_components".
        List<LoadPathDescriptor> bowerComponents = new SmartList<>();
        Collection<VirtualFile> files = RailsPaths.getInstance(module).findFiles("app", "../bower_components");
        for (VirtualFile file : files) {
            bowerComponents.add(new LoadPathDescriptorImpl(file, null, "./bower_components", false));
        }
        return bowerComponents;
    }
}
