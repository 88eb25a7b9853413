// Stand-in for the host platform: a hierarchy view (type or call hierarchy) shown in the hierarchy tool window.
package com.intellij.ide.hierarchy;

public interface HierarchyBrowser {
}
