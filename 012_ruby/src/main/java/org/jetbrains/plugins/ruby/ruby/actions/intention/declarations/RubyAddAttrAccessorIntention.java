/*
 * Offers to add both a reader and a writer for an instance variable used in an instance method of
 * a class. The base class decides where the action applies and inserts the code. This subclass
 * supplies the label, the accessor generator and the rule that the action stays available until
 * the class has both accessors.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.declarations;

import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyGenerateAccessorHandler;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyGeneratePropertyHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.utils.RubyPropertiesUtil;

public final class RubyAddAttrAccessorIntention extends RubyAddAttrAccessorIntentionBase {

  @Override
  public @NotNull @IntentionName String getText() {
    return RBundle.message("ruby.intentions.add.accessor");
  }

  @Override
  protected boolean hasSuchAccessor(@NotNull final RClass rClass, @NotNull final PsiReference reference) {

    final List<Symbol> readers = RubyPropertiesUtil.getReaders(rClass);
    final List<Symbol> writers = RubyPropertiesUtil.getWriters(rClass);

    // Both lists must contain a symbol that the reference resolves to. With only a reader or only
    // a writer present, this returns false and the action is still offered.
    return hasAccessor(readers, reference) && hasAccessor(writers, reference);
  }

  @Override
  public @NotNull @IntentionFamilyName String getFamilyName() {
    return RBundle.message("ruby.intentions.add.accessor");
  }

  @Override
  protected @NotNull RubyGeneratePropertyHandler getHandler() {
    return new RubyGenerateAccessorHandler();
  }
}
