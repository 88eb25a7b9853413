// Stand-in for the host platform: a process listener whose methods do nothing.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
}
