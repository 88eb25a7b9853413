package app.diagram;

import diagram.view.support.RealizerConfigL;

/**
 * A named configuration of a generic realizer: one fragment per fragment type, any of them null.
 */
class NodeRealizerConfig {
  /**
   * The name is fixed at construction. The fragments below are package-visible and not final, so
   * package code may set, replace or clear any of them, and any may stay null.
   */
  final String name;
  NodeRealizerConfigA nodeRealizerConfigA;
  LinkFactory linkFactory;
  RealizerConfigC realizerConfigC;
  RealizerConfigD realizerConfigD;
  RealizerConfigE realizerConfigE;
  RealizerConfigF realizerConfigF;
  RealizerConfigG realizerConfigG;
  RealizerConfigH realizerConfigH;
  RealizerConfigI realizerConfigI;
  RealizerConfigJ realizerConfigJ;
  RealizerConfigK realizerConfigK;
  RealizerConfigL realizerConfigL;
  RealizerConfigM realizerConfigM;
  RealizerConfigN realizerConfigN;
  RealizerConfigO realizerConfigO;
  RealizerConfigP realizerConfigP;
  RealizerConfigQ realizerConfigQ;

  NodeRealizerConfig(String name) {
    this.name = name;
  }
}
