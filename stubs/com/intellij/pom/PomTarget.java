// Stand-in for the host platform: something a declaration declares, which find usages and rename work on.
package com.intellij.pom;

public interface PomTarget {
}
