package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import java.util.ArrayList;
import java.util.List;

public interface RBlockArgumentList extends RArgumentList {
  /** The name and kind of each parameter of the block, in order. */
  default List<ArgumentInfo> getArgumentInfos() {
    // Every parameter is included, optional ones too.
    List<ArgumentInfo> infos = new ArrayList<>();
    for (RArgument argument : getArguments()) {
      infos.add(new ArgumentInfo(argument.getName(), argument.getType()));
    }
    return infos;
  }

  /** The same, with or without the implicit parameters of the block (there are none without a parser). */
  default List<ArgumentInfo> getArgumentInfos(boolean includeImplicit) {
    // The flag is ignored; both overloads return the same list.
    return getArgumentInfos();
  }
}
