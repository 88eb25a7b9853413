/*
 * Offers to add a writer for an instance variable used in an instance method of a class. The base
 * class handles availability and insertion, and this subclass supplies the label, the writer
 * generator and the check that hides the action.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.declarations;

import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyGeneratePropertyHandler;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyGenerateWriterHandler;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.utils.RubyPropertiesUtil;

public final class RubyAddAttrWriterIntention extends RubyAddAttrAccessorIntentionBase{
  
  @Override
  public @NotNull @IntentionName String getText() {
    return RBundle.message("ruby.intentions.add.writer");
  }

  @Override
  protected boolean hasSuchAccessor(final @NotNull RClass rClass, final @NotNull PsiReference reference) {

    // An existing writer or reader for the variable hides the action, as in the reader intention.
    // Checking writers first does not change the result, only which list is searched first.
    return hasAccessor(RubyPropertiesUtil.getWriters(rClass), reference) ||
        hasAccessor(RubyPropertiesUtil.getReaders(rClass), reference);
  }

  @Override
  public @NotNull @IntentionFamilyName String getFamilyName() {
    return RBundle.message("ruby.intentions.add.writer");
  }

  @Override
  protected @NotNull RubyGeneratePropertyHandler getHandler() {
    return new RubyGenerateWriterHandler();
  }
}
