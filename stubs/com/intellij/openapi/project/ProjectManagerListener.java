// Stand-in for the host platform: told of projects being opened and closed.
package com.intellij.openapi.project;

import java.util.EventListener;

public interface ProjectManagerListener extends EventListener {
}
