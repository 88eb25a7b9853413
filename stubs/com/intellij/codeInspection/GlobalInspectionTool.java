// Stand-in for the host platform: an inspection run over a whole scope at once.
package com.intellij.codeInspection;

public abstract class GlobalInspectionTool extends InspectionProfileEntry {
}
