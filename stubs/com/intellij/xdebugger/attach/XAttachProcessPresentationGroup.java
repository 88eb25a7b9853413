// Stand-in for the host platform: a presentation group of processes.
package com.intellij.xdebugger.attach;

import com.intellij.execution.process.ProcessInfo;

public interface XAttachProcessPresentationGroup extends XAttachPresentationGroup<ProcessInfo> {
}
