// Stand-in for the host platform: a stub definition that builds stubs from a lighter syntax tree.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

public interface LightLanguageStubDefinition {
  FlyweightCapableTreeStructure<LighterASTNode> parseContentsLight(ASTNode chameleon);
}
