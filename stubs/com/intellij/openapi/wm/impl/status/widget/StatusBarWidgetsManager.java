// Stand-in for the host platform: the project service that creates the status bar widgets. There is no status
// bar here.
package com.intellij.openapi.wm.impl.status.widget;

import com.intellij.openapi.components.Service;

@Service(Service.Level.PROJECT)
public final class StatusBarWidgetsManager {
}
