// Stand-in for the host platform: a rename usage at a range of a file.
package com.intellij.refactoring.rename.api;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.usages.impl.rules.UsageType;

public interface PsiRenameUsage extends RenameUsage {
  @Override
  Pointer<? extends PsiRenameUsage> createPointer();

  PsiFile getFile();

  TextRange getRange();

  default UsageType getUsageType() {
    return null;
  }

  static PsiRenameUsage defaultPsiRenameUsage(PsiUsage usage) {
    return new DefaultPsiRenameUsage(usage);
  }

  record DefaultPsiRenameUsage(PsiUsage usage) implements PsiRenameUsage {
    @Override
    public Pointer<DefaultPsiRenameUsage> createPointer() {
      return Pointer.delegatingPointer(usage.createPointer(), DefaultPsiRenameUsage::new);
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
  }
}
