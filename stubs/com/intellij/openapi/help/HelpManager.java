// Stand-in for the host platform: opens help topics; there is no help here, so a topic asked for is logged.
package com.intellij.openapi.help;

import com.intellij.openapi.diagnostic.Logger;

public class HelpManager {
  private static final Logger LOG = Logger.getInstance(HelpManager.class);
  private static final HelpManager INSTANCE = new HelpManager();

  public static HelpManager getInstance() {
    return INSTANCE;
  }

  public void invokeHelp(String helpId) {
    LOG.info("help topic asked for: " + helpId);
  }
}
