/*
 * Turns RSpec helper calls such as let and subject into named Ruby symbols. `processArgument`
 * takes a call and one name, filters it through `shouldProcess`, and offers an
 * `RSpecLetSubjectSymbol` that wraps the call and name in `MyPsiElement`. `shouldProcess` judges
 * visibility from the requesting place: its kind, its resolve scope, its file name or directory,
 * and the nearest enclosing block call, container or file. `MyPsiElement` picks a type label from
 * the command and supports renaming through the argument.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubySymbolDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public class RSpecSymbolDefiningCallType extends RubySymbolDefiningCallType {
  public RSpecSymbolDefiningCallType(@NonNls String name) {
    super(name);
  }

  @Override
  protected boolean processArgument(Symbol prev,
                                    RCall call,
                                    Processor<? super Symbol> processor,
                                    String name,
                                    PsiElement place) {
    // A hidden symbol returns true, so the processor keeps going with other candidates instead of
    // stopping.
    if (!shouldProcess(call, place)) return true;
    // For a name such as user, the symbol and its fake element both carry "user", so lookup
    // matches on that name.
    return processor.process(new RSpecLetSubjectSymbol(new MyPsiElement(call, name), name, mySymbolType, prev));
  }

  // The symbol is visible only from spec files (or shared examples) in an instance or example group context
  protected static boolean shouldProcess(@NotNull RPossibleCall call, @Nullable PsiElement place) {
    // With no place to check against, visibility is not restricted.
    if (place == null) return true;
    // Only identifiers, constants and `RFid` places can refer to these symbols; any other kind of
    // place is rejected.
    if (!(place instanceof RIdentifier) &&
        !(place instanceof RConstant) &&
        !(place instanceof RFid)) {
      return false;
    }

    final VirtualFile callFile = RubyPsiUtil.getVirtualFileFromElement(call);
    // The defining file must lie in the place's resolve scope; a call whose file cannot be found
    // is rejected.
    if (callFile == null || !place.getResolveScope().contains(callFile)) {
      return false;
    }

    final VirtualFile placeFile = RubyPsiUtil.getVirtualFileFromElement(place);
    // Outside spec-named files and the shared-examples directory, nothing is visible and control
    // reaches the final false.
    if (RSpecUtil.isFileWithRSpecTestFileName(placeFile) ||
        RSpecUtil.underSpecSharedExamplesDirectory(placeFile)) {

      // The closest enclosing file, container or block call decides the context; a file or a
      // non-method container leads to false.
      final PsiElement holder = PsiTreeUtil.getParentOfType(
          place,
          PsiFile.class,
          RContainer.class,
          RBlockCall.class
      );

      if (holder instanceof RBlockCall blockCall) {
        final RPossibleCall blockCallCall = blockCall.getCall();
        // A block whose own call is the place itself, and is not an `RCall`, is skipped, as when
        // resolving foo in `foo do ... end`; otherwise the block's call decides.
        if (blockCallCall instanceof RCall || blockCallCall != place) {
          return RSpecUtil.isProbablyInInstanceContextScope(blockCallCall);
        }
      }
      // Inside a method definition, visibility depends on whether that method is within an example
      // group.
      if (holder instanceof RMethod) {
        return RSpecUtil.isProbablyInExampleGroupScope(holder);
      }
    }

    return false;
  }

  static class RSpecLetSubjectSymbol extends PsiElementSymbol<MyPsiElement> {
    RSpecLetSubjectSymbol(@NotNull final MyPsiElement psiElement,
                          @Nullable final String name,
                          @NotNull final Type type,
                          @Nullable final Symbol parent) {
      super(psiElement, name, type, parent);
    }
  }

  private static final class MyPsiElement extends ArgumentFakePsiElement {
    private MyPsiElement(@NotNull final RCall call, @NotNull String name) {
      super(call, name);
    }

    @Override
    public @Nls @NotNull String getTypeName() {
      // Maps the four let/subject commands to their own labels; any other command gets the generic
      // call label.
      return switch (this.getCall().getCommand()) {
        case "let" -> RBundle.message("let");
        case "let!" -> RBundle.message("let.bang");
        case "subject" -> RBundle.message("subject");
        case "subject!" -> RBundle.message("subject.bang");
        default -> RBundle.message("call");
      };
    }

    @NotNull
    @Override
    public Icon getIcon() {
      return AllIcons.Nodes.Method;
    }

    @Nullable
    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      // Renaming goes through the argument's name identifier; if that is not a named element,
      // nothing is renamed and null is returned.
      final PsiElement element = getNameIdentifier();
      if (!(element instanceof PsiNamedElement)) return null;
      final PsiElement renamed = ((PsiNamedElement)element).setName(name);
      // The renamed argument is traced back to its call to build a fresh wrapper under the new
      // name; null when no call is found.
      final RCall call = RCallNavigator.getByRArgument(renamed);
      return call == null ? null : new MyPsiElement(call, name);
    }
  }
}
