// Stand-in for the host platform: a rename usage at a range of a file that updates that range.
package com.intellij.refactoring.rename.api;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.usages.impl.rules.UsageType;

public interface PsiModifiableRenameUsage extends PsiRenameUsage, ModifiableRenameUsage {
  @Override
  Pointer<? extends PsiModifiableRenameUsage> createPointer();

  static PsiModifiableRenameUsage defaultPsiModifiableRenameUsage(PsiUsage usage) {
    return new DefaultPsiModifiableRenameUsage(usage);
  }

  record DefaultPsiModifiableRenameUsage(PsiUsage usage) implements PsiModifiableRenameUsage {
    @Override
    public Pointer<DefaultPsiModifiableRenameUsage> createPointer() {
      return Pointer.delegatingPointer(usage.createPointer(), DefaultPsiModifiableRenameUsage::new);
    }

    @Override
    public boolean getDeclaration() {
      return usage.getDeclaration();
    }

    @Override
    public PsiFile getFile() {
      return usage.getFile();
    }

    @Override
    public TextRange getRange() {
      return usage.getRange();
    }

    @Override
    public UsageType getUsageType() {
      return usage.getUsageType();
    }

    @Override
    public FileUpdater getFileUpdater() {
      return newName -> newName;
    }
  }
}
