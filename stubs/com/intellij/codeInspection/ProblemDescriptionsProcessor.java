// Stand-in for the host platform: where a whole-scope inspection may hand problems on elements of its own; the file
// checks here report through their problems holder instead.
package com.intellij.codeInspection;

public interface ProblemDescriptionsProcessor {
}
