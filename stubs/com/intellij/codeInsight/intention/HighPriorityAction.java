// Stand-in for the host platform: marks an intention shown first.
package com.intellij.codeInsight.intention;

public interface HighPriorityAction {
}
