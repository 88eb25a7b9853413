// Stand-in for the host platform: where an element's description is shown (usage view, rename dialog, ...).
package com.intellij.psi;

public abstract class ElementDescriptionLocation {
}
