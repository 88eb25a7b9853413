// Stand-in for the host platform: a value shown in the debugger.
package com.intellij.xdebugger.frame;

public abstract class XValue {
}
