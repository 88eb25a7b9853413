// Stand-in for the host platform: collaboration session API.
package com.intellij.ide.async;

public interface SessionApi {
}
