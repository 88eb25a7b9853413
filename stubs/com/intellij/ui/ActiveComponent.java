// Stand-in for the host platform: a component of a popup's title bar (a button) that may be switched on and off.
package com.intellij.ui;

public interface ActiveComponent {
}
