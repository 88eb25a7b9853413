// Stand-in for the host platform: icons the platform names for common kinds of items.
package com.intellij.util;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public interface PlatformIcons {
  Icon PROPERTY_ICON = AllIcons.Nodes.Property;
}
