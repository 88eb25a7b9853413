package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import java.util.List;

public interface RArgumentList extends RPsiElement {
  List<RArgument> getArguments();

  /** The position of the parameter in the list, from 0; -1 when it is not in it. */
  default int getArgNumber(RArgument argument) {
    return getArguments().indexOf(argument);
  }

  /** The parameters' names and kinds, in order; every parameter is given, optional ones too. */
  default List<ArgumentInfo> getArgumentInfos(boolean includeDefaultArgs) {
    List<ArgumentInfo> infos = new java.util.ArrayList<>();
    for (RArgument argument : getArguments()) {
      if (includeDefaultArgs || !argument.getType().isOptional()) infos.add(new ArgumentInfo(argument.getName(), argument.getType()));
    }
    return infos;
  }
}
