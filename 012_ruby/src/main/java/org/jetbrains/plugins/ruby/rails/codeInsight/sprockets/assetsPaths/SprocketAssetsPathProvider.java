package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;

/**
 * Provide paths to look for the assets.
 */
public interface SprocketAssetsPathProvider {
    /**
     * Implementations are registered under this extension point and consulted together.
     */
    ExtensionPointName<SprocketAssetsPathProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rails.assetsPathsProvider");

    /**
     * Root directory that we need to see in asset path.
     * @param type
     *        type of assets which contains within paths. if null - any
     */
    @NotNull
    List<? extends LoadPathDescriptor> getLoadPath(@NotNull Module module, @Nullable AssetsGroup type);
}
