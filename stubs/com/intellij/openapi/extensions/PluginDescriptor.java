// Stand-in for the host platform: a plugin as its descriptor states it.
package com.intellij.openapi.extensions;

public interface PluginDescriptor {
}
