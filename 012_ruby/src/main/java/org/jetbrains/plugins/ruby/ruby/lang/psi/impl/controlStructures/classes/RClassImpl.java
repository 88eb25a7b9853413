package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/** A class definition read from its stub: its name, superclass name and documentation symbols. */
public class RClassImpl extends RClassBase implements RClass, PsiNameIdentifierOwner {
  public RClassImpl(RClassStub stub) {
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
  public FQN getSuperClassFQN() {
    return getStub().getSuperClass();
  }

  @Override
  public Map<String, DocumentationSymbol<?>> getDocumentationSymbols() {
    return getStub().getDocumentationSymbols();
  }

  @Override
  public Type getSymbolType() {
    return Type.CLASS;
  }

  @Override
  public RName getClassName() {
    return null;
  }

  @Override
  public RSuperClass getPsiSuperClass() {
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
