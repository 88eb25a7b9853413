/*
 * Builds the structure-view nodes for Rake files, which show task definitions, namespace
 * definitions and `Rake::Task.new`-style instantiations found in the Ruby PSI.
 * getElementPsiChildren supplies the statements of a container or of a block call's body.
 * processPsiChild first lets the Ruby base class handle each statement, and otherwise walks it
 * with collectElementsFrom. That walk goes down through if/unless, loops, begin/end, modifier
 * statements and non-Rake block calls until it reaches a Rake construct. createTreeElement makes
 * every child another instance of this class, so the same rules apply at each level, and
 * getPresentation gives Rake nodes their name and icon.
 */
package org.jetbrains.plugins.ruby.tasks.rake.structure;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUntilStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhileStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBeginEndBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.REnsureBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RIfModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUnlessModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;
import org.jetbrains.plugins.ruby.tasks.rake.RakeIcons;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;

public class RakeStructureViewElement extends RubyStructureViewElement {
  private static final Logger LOG = Logger.getInstance(RakeStructureViewElement.class);

  public RakeStructureViewElement(@Nullable RPsiElement element) {
    super(element);
  }

  @Override
  protected boolean canElementHaveChildren() {
    // Block calls such as `namespace :db do ... end` must be allowed children so that
    // getElementPsiChildren can offer the statements of their block.
    return super.canElementHaveChildren() || getElement() instanceof RBlockCall;
  }

  @Override
  protected List<? extends RPsiElement> getElementPsiChildren() {
    final RPsiElement element = getElement();
    if(element instanceof RContainer) {
      return ((RContainer)element).getStatements();
    }
    // For a block call, the children are the statements of its do/brace body; the call's own
    // arguments are not scanned.
    if (element instanceof RBlockCall) {
      final RCodeBlock codeBlock = ((RBlockCall)element).getBlock();
      final RCompoundStatement codeBlockCompoundStatement = codeBlock.getCompoundStatement();
      return codeBlockCompoundStatement.getStatements();
    }
    return Collections.emptyList();
  }

  @Override
  protected final boolean processPsiChild(@NotNull final RPsiElement child,
                                          @NotNull final Collection<RPsiElement> elements) {
    // Ruby elements that the base class already shows take priority; Rake constructs are searched
    // for only when the base class did not accept the child.
    if(super.processPsiChild(child, elements)) return true;

    final int oldSize = elements.size();

    this.collectElementsFrom(child, elements);

    // Returns true only if the walk added something. For example, an `if` whose body holds two
    // `task` calls grows the collection by 2, so the result is true.
    return oldSize != elements.size();
  }

  /**
   * Appends every task, namespace or task-instantiation element that can be reached from
   * psiElement without passing through a task or namespace call; a null element adds nothing.
   */
  private void collectElementsFrom(@Nullable final RPsiElement psiElement, final Collection<RPsiElement> elements) {
    if(psiElement == null) return;

    // A non-call statement may be a bare `X::Task.new` dot reference, which is added itself; the
    // visitor below then looks into the bodies of control structures, and any other statement kind
    // adds nothing.
    if(!(psiElement instanceof RCall || psiElement instanceof RBlockCall)) {
      // Task class instantiation: task = Rake::Task.new { ... }
      //  - behaves exactly like method call
      if ((psiElement instanceof RDotReference) && canBeTaskDefinedUsingTaskClassInstantiation(psiElement)) {
        elements.add(psiElement);
      }

      psiElement.accept(new RubyElementVisitor() {
        @Override
        public void visitRIfStatement(@NotNull RIfStatement ifStatement) {
          // Bodies are scanned in the order then-block, else-block, then each elsif, and found
          // elements are appended in that order.
          RakeStructureViewElement.this.collectElementsFromCodeBlock(ifStatement.getThenBlock(), elements);
          final RElseBlock elseBlock = ifStatement.getElseBlock();
          if (elseBlock != null) {
            RakeStructureViewElement.this.collectElementsFromCodeBlock(elseBlock.getBody(), elements);
          }
          final List<RElsifBlock> elsifBlocks = ifStatement.getElsifBlocks();
          for (RElsifBlock elsifBlock : elsifBlocks) {
            RakeStructureViewElement.this.collectElementsFromCodeBlock(elsifBlock.getBody(), elements);
          }
        }

        @Override
        public void visitRUnlessStatement(@NotNull final RUnlessStatement rUnlessStatement) {
          RakeStructureViewElement.this.collectElementsFromCodeBlock(rUnlessStatement.getThenBlock(), elements);
          final RElseBlock elseBlock = rUnlessStatement.getElseBlock();
          if (elseBlock != null) {
            RakeStructureViewElement.this.collectElementsFromCodeBlock(elseBlock.getBody(), elements);
          }
        }

        @Override
        public void visitRForStatement(@NotNull final RForStatement rForStatement) {
          RakeStructureViewElement.this.collectElementsFromCodeBlock(rForStatement.getBody(), elements);
        }

        @Override
        public void visitRUntilStatement(@NotNull final RUntilStatement rUntilStatement) {
          RakeStructureViewElement.this.collectElementsFromCodeBlock(rUntilStatement.getLoopBody(), elements);
        }

        @Override
        public void visitRWhileStatement(@NotNull final RWhileStatement rWhileStatement) {
          RakeStructureViewElement.this.collectElementsFromCodeBlock(rWhileStatement.getLoopBody(), elements);
        }

        @Override
        public void visitRBeginEndBlockStatement(@NotNull final RBeginEndBlockStatement rBeginEndBlockStatement) {
          final RBodyStatement bodyStatement = rBeginEndBlockStatement.getBody();

          // The main body is scanned first, then each rescue body, then the else body, then the
          // ensure body.
          RakeStructureViewElement.this.collectElementsFromCodeBlock(bodyStatement.getCompoundStatement(), elements);
          final Collection<RRescueBlock> rescueBlocks = bodyStatement.getRescueBlocks();
          for (RRescueBlock rescueBlock : rescueBlocks) {
            RakeStructureViewElement.this.collectElementsFromCodeBlock(rescueBlock.getBody(), elements);
          }

          final RElseBlock elseBlock = bodyStatement.getElseBlock();
          if(elseBlock != null) {
            RakeStructureViewElement.this.collectElementsFromCodeBlock(elseBlock.getBody(), elements);
          }

          final REnsureBlock ensureBlock = bodyStatement.getEnsureBlock();
          if(ensureBlock != null) {
            RakeStructureViewElement.this.collectElementsFromCodeBlock(ensureBlock.getBody(), elements);
          }
        }

        @Override
        public void visitRIfModStatement(@NotNull RIfModStatement rIfModStatement) {
          // Modifier forms such as `task :x if cond` wrap a single command, and that command goes
          // back through the full element check.
          RakeStructureViewElement.this.collectElementsFrom(rIfModStatement.getCommand(), elements);
        }

        @Override
        public void visitRUnlessModStatement(@NotNull RUnlessModStatement rUnlessModStatement) {
          RakeStructureViewElement.this.collectElementsFrom(rUnlessModStatement.getCommand(), elements);
        }
      });
      return;
    }

    //
    // A call or block call
    //
    final RPossibleCall possibleCall = (RPossibleCall)psiElement;
    // Task and namespace calls become nodes and are not scanned further here; the contents of a
    // namespace become that node's own children through getElementPsiChildren.
    if (RakeUtil.isRakeTaskCall(possibleCall) || RakeUtil.isRakeNamespaceCall(possibleCall)) {
      elements.add(psiElement);
      return;
    }
    // Unlike a task call, an instantiation does not return here, so if it is a block call its
    // block is still scanned below and tasks inside it also appear at this level.
    if (canBeTaskDefinedUsingTaskClassInstantiation(psiElement)) { // Line: task = Rake::Task.new { ... }
      elements.add(psiElement);
    }

    // Other block calls, such as `list.each do ... end`, are passed through: their statements are
    // scanned so that tasks defined inside them appear at the current level.
    if(psiElement instanceof RBlockCall) {
      final RBlockCall blockCall = (RBlockCall)psiElement;
      final RCompoundStatement compoundStatement = blockCall.getBlock().getCompoundStatement();
      final List<RPsiElement> statements = compoundStatement.getStatements();
      for (final RPsiElement rPsiElement : statements) {
        this.collectElementsFrom(rPsiElement, elements);
      }
    }
  }

  /**
   * Accepts null so that a missing then, else or loop body adds nothing.
   */
  private void collectElementsFromCodeBlock(@Nullable final RCompoundStatement compoundStatement,
                                            final Collection<RPsiElement> elements) {
    if (compoundStatement != null) {
      final List<RPsiElement> statements = compoundStatement.getStatements();

      for (RPsiElement statement : statements) {
        this.collectElementsFrom(statement, elements);
      }
    }
  }

  /**
   * Unwraps a block call to its call, and a call to its command, then looks for a dot reference
   * whose right part is `new` and whose receiver text, lowercased, ends with `::task` or
   * `::raketask`. For example, `Rake::Task.new { }` has receiver "rake::task", so the result is
   * true; `Task.new` has receiver "task", which lacks "::", so it is false.
   */
  public static boolean canBeTaskDefinedUsingTaskClassInstantiation(@NotNull PsiElement psiElement) {
    PsiElement candidateDotRef = psiElement;

    if (candidateDotRef instanceof RBlockCall) {
      final RBlockCall blockCall = (RBlockCall)psiElement;
      candidateDotRef = blockCall.getCall();
    }
    if (candidateDotRef instanceof RCall) {
      final PsiElement possibleRef = ((RCall)candidateDotRef).getPsiCommand();
      // A call whose command is not a dot reference clears the candidate, so the method returns
      // false.
      candidateDotRef = possibleRef instanceof RDotReference ? (RDotReference)possibleRef : null;
    }

    if (candidateDotRef instanceof RDotReference) {
      final RDotReference dotReference = (RDotReference) candidateDotRef;
      if (isNewInstanceDotRef(dotReference)) {
        final RPsiElement receiver = dotReference.getReceiver();
        // Lowercasing makes the suffix match case-insensitive.
        final String receiverText = StringUtil.toLowerCase(receiver.getText());
        return receiverText.endsWith("::task") || receiverText.endsWith("::raketask");
      }
    }

    return false; 
  }

  private static boolean isNewInstanceDotRef(RDotReference dotReference) {
    final RPsiElement refRightPart = dotReference.getValue();
    if (refRightPart == null) return false;
    // Only the exact text `new` counts as an instantiation.
    return "new".equals(refRightPart.getText());
  }

  @Override
  @NotNull
  protected RubyStructureViewElement createTreeElement(@NotNull final RPsiElement psiElement, final boolean inherited) {
    // The inherited flag is ignored; every child node follows the Rake rules.
    return new RakeStructureViewElement(psiElement);
  }

  @Override
  @NotNull
  public ItemPresentation getPresentation() {
    final RPsiElement element = getElement();
    if(element instanceof RPossibleCall) {
      final RPossibleCall call = (RPossibleCall)element;
      final ItemPresentation p = call.getPresentation();

      if(p == null) {
        // A call with no presentation is logged and falls back to the Ruby presentation rather
        // than failing.
        LOG.error("Presentation isn't defined for " + call.getClass().getName() + ".\n" + call.getText());
        return super.getPresentation();
      }

      String name = p.getPresentableText();
      Icon icon;

      if(RakeUtil.isRakeTaskCall(call)) {
        // A task's name comes from its first argument. For `task :build => [:deps]` that argument
        // is a hash association, so its key text is used; otherwise the string or symbol value is
        // evaluated.
        final RPsiElement nameElement = ContainerUtil.getFirstItem(call.getArguments());
        name = nameElement instanceof RAssoc
               ? ((RAssoc)nameElement).getKeyText()
               : RubyInterpretUtil.evaluateStringOrSymbolElement(nameElement);
        icon = RakeIcons.RAKE_TASK_ICON;
      } else if (canBeTaskDefinedUsingTaskClassInstantiation(call)){
        // A bare dot-reference node shows its own source text, such as `Rake::Task.new`, while
        // call forms keep the presentable text of the call.
        if (call instanceof RDotReference) {
          name = call.getText();
        }
        icon = RakeIcons.RAKE_TASK_ICON;
      } else if(RakeUtil.isRakeNamespaceCall(call)) {
        name = RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(call.getArguments()));
        icon = RakeIcons.RAKE_NAMESPACE_ICON;
      }
      else {
        // Calls that are not Rake constructs keep the ordinary Ruby presentation.
        return super.getPresentation();
      }

      // When no name could be found, the localized "unknown" text from RBundle is shown instead.
      return new PresentationData(ObjectUtils.coalesce(name, RBundle.message("ruby.presentation.unknown")),
                                  null,
                                  icon,
                                  null);
    } 
    return super.getPresentation();
  }
}
