// Stand-in for the host platform: collaboration session type.
package com.intellij.ide.async;

public class SessionResult {
}
