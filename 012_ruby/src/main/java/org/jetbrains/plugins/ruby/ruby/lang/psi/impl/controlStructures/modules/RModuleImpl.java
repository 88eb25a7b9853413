package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RModuleStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/** A module definition read from its stub: its name and documentation symbols. */
public class RModuleImpl extends RContainerBase<RModuleStub> implements RModule, PsiNameIdentifierOwner {
  public RModuleImpl(RModuleStub stub) {
    super(stub);
  }

  @Override
  public FQN getFQN() {
    return getStub().getFQN();
  }

  @Override
  public FQN getFQNWithNesting() {
    return getStub().getFQNWithNesting();
  }

  @Override
  public Map<String, DocumentationSymbol<?>> getDocumentationSymbols() {
    return getStub().getDocumentationSymbols();
  }

  @Override
  public Type getSymbolType() {
    return Type.MODULE;
  }

  @Override
  public RName getModuleName() {
    return null;
  }

  @Override
  public List<RField> getFieldsDeclarations() {
    return List.of();
  }

  @Override
  public PsiElement getNameIdentifier() {
    return null;
  }
}
