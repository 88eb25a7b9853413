package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.codeInsight.completion.InsertionContext;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyAbstractMethodInsertHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Insert handlers given by the full name of the method they are for ({@code Kernel::require}).
 */
public abstract class RubyStaticInsertHandlersProvider implements RubyInsertHandlerProvider {
  private static final String CARET = "<caret>";
  private final Map<String, MethodInsertHandlerCreator> myCreators = new HashMap<>();

  /** The creator serves the methods of the class or module with the given full name. */
  protected void describe(@NotNull String containerFqn, @Nullable MethodInsertHandlerCreator creator, String @NotNull ... methodNames) {
    for (String methodName : methodNames) {
      // The key is the container name, separator and method name, matching the full path
      // getHandlerFor looks up. Describing the same name again replaces the creator; a null
      // creator makes the lookup return null.
      myCreators.put(containerFqn + FQN.SEPARATOR + methodName, creator);
    }
  }

  @Override
  public @Nullable MethodInsertHandlerCreator getHandlerFor(@NotNull Symbol symbol) {
    FQN fqn = symbol.getFQNWithNesting();
    // A symbol with no qualified name gets no handler.
    return fqn == null ? null : myCreators.get(fqn.getFullPath());
  }

  /** A call that takes a block: a do...end block with the caret in its body. */
  protected static @NotNull MethodInsertHandlerCreator blockCall() {
    return simpleAfterMethod(" do\n<caret>\nend");
  }

  /** A call whose arguments are still to be typed: the caret before a do...end block. */
  protected static @NotNull MethodInsertHandlerCreator blockCallWithoutArgs() {
    return simpleAfterMethod(" <caret> do\n\nend");
  }

  /** Inserts the text after the method name and puts the caret where the text marks it with {@code <caret>}. */
  protected static @NotNull MethodInsertHandlerCreator simpleAfterMethod(@NotNull String textWithCaret) {
    // Only the first marker sets the caret, though every marker is removed. Example: "
    // do\n<caret>\nend" gives caret 4 and text " do\n\nend" of 8 characters, so the caret lands on
    // the empty body line. With no marker, the caret goes to the end of the text.
    int caret = textWithCaret.indexOf(CARET);
    String text = textWithCaret.replace(CARET, "");
    int caretShift = caret < 0 ? text.length() : caret;
    return methodDeclaration -> new RubyAbstractMethodInsertHandler(methodDeclaration) {
      @Override
      public void handleInsertMethodSignature(InsertionContext context, RPsiElement method, String lookupItem) {
        // The tail offset is right after the completed method name.
        int offset = context.getTailOffset();
        context.getEditor().getDocument().insertString(offset, text);
        context.getEditor().getCaretModel().moveToOffset(offset + caretShift);
      }
    };
  }
}
