/*
 * Dispatches an access or a condition to one visit method, chosen by the first interface it
 * matches in a fixed order. Every visit method is empty, so a subclass overrides only the kinds it
 * handles. A value that matches no branch produces no call at all. Plain writes, parameter
 * accesses without a type, class and module accesses all fall into that group.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.*;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.Condition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.KindOfCondition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.RespondsToCondition;

/**
 * Calls the visit method of an access's or condition's kind; a kind without one is passed over.
 */
public class RubyUsagesVisitor {
  /**
   * Only the first matching branch runs, so an access implementing several of these interfaces
   * reaches just one visit method.
   */
  public void accept(@NotNull Access access) {
    // Tested first because RescueBlockParameterAccess also extends ExplicitTypeAccess; moved
    // lower, rescue parameters would reach visitExplicitTypeAccess instead.
    if (access instanceof RescueBlockParameterAccess rescueBlockParameterAccess) {
      visitRescueBlockParameterAccess(rescueBlockParameterAccess);
    }
    else if (access instanceof ExplicitTypeAccess explicitTypeAccess) {
      visitExplicitTypeAccess(explicitTypeAccess);
    }
    else if (access instanceof FieldWriteAccess fieldWriteAccess) {
      visitFieldWriteAccess(fieldWriteAccess);
    }
    else if (access instanceof ConstantAccess constantAccess) {
      visitConstantAccess(constantAccess);
    }
    else if (access instanceof CallAccess callAccess) {
      visitCallAccess(callAccess);
    }
    else if (access instanceof ObjectClassAccess objectClassAccess) {
      visitObjectClassAccess(objectClassAccess);
    }
    else if (access instanceof SingletonMethodAccess singletonMethodAccess) {
      visitSingletonMethodAccess(singletonMethodAccess);
    }
  }

  /**
   * A condition that is neither kind is ignored.
   */
  public void accept(@NotNull Condition condition) {
    if (condition instanceof KindOfCondition kindOfCondition) {
      visitKindOfCondition(kindOfCondition);
    }
    else if (condition instanceof RespondsToCondition respondsToCondition) {
      visitRespondsToCondition(respondsToCondition);
    }
  }

  /**
   * Empty by default; each visit method is a hook for subclasses.
   */
  public void visitRescueBlockParameterAccess(@NotNull RescueBlockParameterAccess access) {
  }

  public void visitExplicitTypeAccess(@NotNull ExplicitTypeAccess access) {
  }

  public void visitFieldWriteAccess(@NotNull FieldWriteAccess access) {
  }

  public void visitConstantAccess(@NotNull ConstantAccess access) {
  }

  public void visitCallAccess(@NotNull CallAccess access) {
  }

  public void visitObjectClassAccess(@NotNull ObjectClassAccess access) {
  }

  public void visitSingletonMethodAccess(@NotNull SingletonMethodAccess access) {
  }

  public void visitKindOfCondition(@NotNull KindOfCondition condition) {
  }

  public void visitRespondsToCondition(@NotNull RespondsToCondition condition) {
  }
}
