// Stand-in for the host platform: a whole-scope inspection that looks at one file at a time.
package com.intellij.codeInspection;

public abstract class GlobalSimpleInspectionTool extends GlobalInspectionTool {
}
