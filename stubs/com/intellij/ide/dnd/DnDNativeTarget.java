// Stand-in for the host platform: a drop target for things dragged from outside the IDE (files of the system's file
// manager): the dragged data comes as an event info.
package com.intellij.ide.dnd;

import java.awt.datatransfer.Transferable;

public interface DnDNativeTarget extends DnDTarget {
  final class EventInfo {
    private final Transferable transferable;

    public EventInfo(Transferable transferable) {
      this.transferable = transferable;
    }

    public Transferable getTransferable() {
      return transferable;
    }
  }
}
