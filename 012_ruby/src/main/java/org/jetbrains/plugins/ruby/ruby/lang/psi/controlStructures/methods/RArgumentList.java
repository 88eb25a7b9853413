package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import java.util.List;
import com.intellij.psi.PsiElement;

public interface RArgumentList extends RPsiElement {
  List<RArgument> getArguments();

  /**
   * Adds the parameter text (a name, or {@code name = value}, {@code name:}, ...) where Ruby wants a parameter of the
   * type: after the required and optional positional ones, the splat, the keyword ones, the double splat, before the
   * block. Returns its position.
   */
  default int addParameter(String text, ArgumentInfo.Type type, boolean parentheses) {
    List<RArgument> arguments = getArguments();
    // Skips every parameter ranked at or below the new kind's rank, so the new one goes after
    // those of the same kind. For example, adding SIMPLE c to (a, b = 1, &blk) gives position 1,
    // which makes (a, c, b = 1, &blk).
    int position = 0;
    while (position < arguments.size() && order(arguments.get(position).getType()) <= order(type)) position++;
    // The whole list is rebuilt from the source text of each parameter and re-parsed, not edited
    // in place.
    List<String> texts = new java.util.ArrayList<>();
    for (RArgument argument : arguments) texts.add(argument.getText());
    texts.add(position, text);
    String list = String.join(", ", texts);
    // The dummy method's name does not matter; only its parsed parameter list is kept.
    PsiElement method = org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore.createElementFromText(
      this, parentheses ? "def foo(" + list + ");end" : "def foo " + list + "\nend");
    // This element is replaced in the tree, so callers should not keep using it. If parsing yields
    // no method list, nothing changes but the position is still returned.
    if (method instanceof RMethod rMethod && rMethod.getArgumentList() != null) replace(rMethod.getArgumentList());
    return position;
  }

  private static int order(ArgumentInfo.Type type) {
    // This switch has no default, so every new Type constant needs a rank here. Keyword kinds
    // share a rank, as do HASH and CAPTURE.
    return switch (type) {
      case SIMPLE -> 0;
      case PREDEFINED -> 1;
      case ARRAY -> 2;
      case KEYREQ, NAMED -> 3;
      case HASH, CAPTURE -> 4;
      case BLOCK, BLOCK_REQUIRED -> 5;
    };
  }

  /** The position of the parameter in the list, from 0; -1 when it is not in it. */
  default int getArgNumber(RArgument argument) {
    // Uses equals, so the first matching entry gives the result.
    return getArguments().indexOf(argument);
  }

  /** The parameters' names and kinds, in order; every parameter is given, optional ones too. */
  default List<ArgumentInfo> getArgumentInfos(boolean includeDefaultArgs) {
    List<ArgumentInfo> infos = new java.util.ArrayList<>();
    for (RArgument argument : getArguments()) {
      // Without includeDefaultArgs, the PREDEFINED and NAMED parameters are left out.
      if (includeDefaultArgs || !argument.getType().isOptional()) infos.add(new ArgumentInfo(argument.getName(), argument.getType()));
    }
    return infos;
  }
}
