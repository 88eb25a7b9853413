/*
 * Builds Sprockets load-path descriptors from base directories that each subclass supplies through
 * getBaseDirs, labelled with the subclass's getPresentableName. getLoadPath asks for the base
 * directories on every call. For each one it either picks the subdirectories named by one assets
 * group, or lists the children that belong to no group. getExtendedRootLoadPaths instead returns
 * one descriptor per base directory, with no group.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketsConstants;

public abstract class BaseRailsAssetsPathProvider implements SprocketAssetsPathProvider {

    protected abstract @NotNull List<VirtualFile> getBaseDirs(@NotNull Module module);

    @Override
    public @NotNull List<? extends LoadPathDescriptor> getLoadPath(@NotNull Module module, @Nullable AssetsGroup type) {
        List<LoadPathDescriptor> descriptors = new ArrayList<>();
        for (VirtualFile assetsDir : getBaseDirs(module)) {
            if (type != null) {
                for (String dirName : type.getDirectoryNames()) {
                    VirtualFile dir = assetsDir.findFileByRelativePath(dirName);
                    // Missing subdirectories are skipped. The label is the prefix followed by the
                    // group name, so for the lib provider it reads "./lib/assets/" plus that name.
                    if (dir != null) descriptors.add(new LoadPathDescriptorImpl(dir, type, getPresentableName() + type.getName(), false));
                }
            } else {
                // With no group requested, each child whose name matches an assets group is
                // dropped by returning null to mapNotNull. The rest keep their own presentable
                // name and get no group.
                descriptors.addAll(ContainerUtil.mapNotNull(assetsDir.getChildren(), file ->
                        SprocketsConstants.isMatchesAssetsGroup(file.getName()) ? null :
                                new LoadPathDescriptorImpl(file, null, file.getPresentableName(), false)));
            }
        }
        return descriptors;
    }

    protected abstract @NotNull String getPresentableName();

    public @NotNull List<LoadPathDescriptor> getExtendedRootLoadPaths(@NotNull Module module) {
        return ContainerUtil.map(getBaseDirs(module), dir -> new LoadPathDescriptorImpl(dir, null, getPresentableName(), false));
    }
}
