// Stand-in for the host platform: CheckboxTreeBase (a tree whose nodes carry check boxes).
package com.intellij.ui;

import com.intellij.ui.treeStructure.Tree;

public class CheckboxTreeBase extends Tree {
}
