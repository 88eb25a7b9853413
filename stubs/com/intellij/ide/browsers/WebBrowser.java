// Stand-in for the host platform: WebBrowser (a browser the user configured).
package com.intellij.ide.browsers;

import javax.swing.Icon;

public interface WebBrowser {
  Icon getIcon();
}
