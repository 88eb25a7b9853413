// Stand-in for the host platform: a machine whose processes a debugger can attach to.
package com.intellij.xdebugger.attach;

public interface XAttachHost {
}
