// Stand-in for the host platform: a usages-view descriptor that counts references the usual way.
package com.intellij.refactoring.ui;

import com.intellij.usageView.UsageViewDescriptor;

public abstract class UsageViewDescriptorAdapter implements UsageViewDescriptor {
}
