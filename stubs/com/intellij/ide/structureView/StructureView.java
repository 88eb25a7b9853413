// Stand-in for the host platform: the structure view of a file, showing its tree model.
package com.intellij.ide.structureView;

public interface StructureView {
  StructureViewModel getTreeModel();
}
