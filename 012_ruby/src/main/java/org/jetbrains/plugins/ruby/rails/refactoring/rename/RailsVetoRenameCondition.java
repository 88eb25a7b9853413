package org.jetbrains.plugins.ruby.rails.refactoring.rename;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsActiveRecordAttributeSymbol;
import org.jetbrains.plugins.ruby.rails.database.RailsRubySchemaParser;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

/**
 * Implementation of veto rename condition for auto-generated or auto-modifiable
 * parts of the code. This utility class is used to prevent from unintentional
 * damage.
 */
public final class RailsVetoRenameCondition implements Condition<PsiElement> {

  /**
   * @return <tt>true</tt> in case the element should not be renamed
   */
  @Override
  public boolean value(PsiElement element) {
    // Synthetic elements for ActiveRecord attributes and associations have no source text of their
    // own, so renaming them is vetoed.
    if (element instanceof RailsActiveRecordAttributeSymbol.MyPsiElement) {
      return true;
    }
    if (element instanceof AssociationCallType.MyPsiElement) {
      return true;
    }
    // Schema tables, columns and primary keys are described by the schema file, and those elements
    // are vetoed as well.
    if (element instanceof RailsRubySchemaParser.MyColumnFakePsiElement ||
        element instanceof RailsRubySchemaParser.MyPrimaryKeyFakePsiElement ||
        element instanceof RailsRubySchemaParser.MyTableFakePsiElement) {
      return true;
    }
    if (isCreateTableTimestampsCall(element)) return true;
    return false;
  }

  /**
   * True only for a "timestamps" call whose containing block call is "create_table".
   */
  private static boolean isCreateTableTimestampsCall(@Nullable PsiElement element) {
    final RBlockCall parentBlockCall = RubyPsiUtil.getContainingRBlockCall(element);
    if (!RubyPsiUtil.isCallWithCommand(parentBlockCall, "create_table")) return false;
    return RubyPsiUtil.isCallWithCommand(element, "timestamps");
  }
}
