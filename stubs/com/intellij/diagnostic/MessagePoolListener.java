// Stand-in for the host platform: hears errors added to the message pool.
package com.intellij.diagnostic;

public interface MessagePoolListener {
  void newEntryAdded();
}
