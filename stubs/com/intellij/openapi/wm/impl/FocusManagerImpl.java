// Stand-in for the host platform: the focus manager's implementation; only its focus-request log is used.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.wm.IdeFocusManager;

public class FocusManagerImpl extends IdeFocusManager {
  public static final Logger FOCUS_REQUESTS_LOG = Logger.getInstance("#com.intellij.focus.requests");
}
