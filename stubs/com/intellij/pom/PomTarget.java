// Stand-in for the host platform: something declared in code that can be searched for and navigated to.
package com.intellij.pom;

public interface PomTarget extends Navigatable {
}
