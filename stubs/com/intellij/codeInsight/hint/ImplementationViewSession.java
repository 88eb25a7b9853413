// Stand-in for the host platform: what the quick-implementation popup shows for one request.
package com.intellij.codeInsight.hint;

public interface ImplementationViewSession {
}
