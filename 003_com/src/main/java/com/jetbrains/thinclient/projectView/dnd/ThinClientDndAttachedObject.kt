package com.jetbrains.thinclient.projectView.dnd

import java.awt.datatransfer.Transferable

/** What is dragged onto a client's project view pane. */
sealed class ThinClientDndAttachedObject {
  /** Nodes of the pane, by id. */
  class ProjectViewItems(val ids: List<Int>) : ThinClientDndAttachedObject()

  /** Files of the client's machine, as the system's drag gives them. */
  class LocalFiles(val filesTransferable: Transferable?) : ThinClientDndAttachedObject()
}
