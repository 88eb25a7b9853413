/*
 * Remote object for installing a plugin descriptor, with shared slots for the loaded descriptor
 * list and an optional callback.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.plugins.IdeaPluginDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PluginLoadSession extends RemoteObject {
    @NotNull SlotRef<@NotNull List<@NotNull IdeaPluginDescriptor>> loadedPlugins = new SlotRef<>();
    @NotNull SlotRef<@Nullable Runnable> onLoaded = new SlotRef<>();

    void installPlugin(@NotNull IdeaPluginDescriptor descriptor, int context, boolean enabled, int source, byte flags);

}
