/*
 * Base visitor with one overridable method per Ruby element kind, each forwarding by default to
 * one shared fallback. A subclass handles only the kinds it overrides and lets the rest reach that
 * fallback. The methods never call each other, so a subtype's visit skips its supertype's; for
 * example, visitRFid never reaches visitRIdentifier. In RubyRecursiveElementVisitor the fallback
 * descends into children, so an override there that does not call super stops the walk below that
 * element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RNextStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRedoStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRetryStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUntilStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhileStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBeginEndBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RIfModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUnlessModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUntilModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RWhileModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolMatchingExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

/**
 * Visits Ruby elements: each {@code visitX} falls back to {@link #visitElement}.
 */
public abstract class RubyElementVisitor extends PsiElementVisitor {
  /**
   * Fallback only; in a recursive visitor, overriding this without calling super skips the alias
   * statement's children.
   */
  public void visitRAliasStatement(RAliasStatement aliasStatement) {
    visitElement(aliasStatement);
  }

  /**
   * The default hands the argument straight to visitElement; nothing here links it to
   * visitRIdentifier or the other name visits.
   */
  public void visitRArgument(RArgument argument) {
    visitElement(argument);
  }

  public void visitRArray(RArray array) {
    visitElement(array);
  }

  public void visitRArrayIndexing(RArrayIndexing arrayIndexing) {
    visitElement(arrayIndexing);
  }

  /**
   * Separate from visitRSelfAssignmentExpression; neither forwards to the other, so override both
   * to see every assignment.
   */
  public void visitRAssignmentExpression(RAssignmentExpression assignmentExpression) {
    visitElement(assignmentExpression);
  }

  public void visitRAssoc(RAssoc assoc) {
    visitElement(assoc);
  }

  /**
   * Distinct from visitRAssoc; overriding visitRAssoc alone does not reach keys dispatched here.
   */
  public void visitRAssocKey(RAssocKey assocKey) {
    visitElement(assocKey);
  }

  public void visitRAssocList(RAssocList assocList) {
    visitElement(assocList);
  }

  /**
   * The default is the shared fallback; in a recursive visitor, that fallback is what walks into
   * the block's children.
   */
  public void visitRBeginEndBlockStatement(RBeginEndBlockStatement beginEndBlockStatement) {
    visitElement(beginEndBlockStatement);
  }

  /**
   * Does not reach visitRBoolBinExpression or visitRBoolMatchingExpression; each of those is its
   * own entry point with its own fallback.
   */
  public void visitRBinaryExpression(RBinaryExpression binaryExpression) {
    visitElement(binaryExpression);
  }

  /**
   * Separate from visitRDoBlockCall and visitRCall; override each one that a visitor must see.
   */
  public void visitRBlockCall(RBlockCall blockCall) {
    visitElement(blockCall);
  }

  public void visitRBodyStatement(RBodyStatement bodyStatement) {
    visitElement(bodyStatement);
  }

  public void visitRBoolBinExpression(RBoolBinExpression boolBinExpression) {
    visitElement(boolBinExpression);
  }

  public void visitRBoolMatchingExpression(RBoolMatchingExpression boolMatchingExpression) {
    visitElement(boolMatchingExpression);
  }

  public void visitRBoolNegExpression(RBoolNegExpression boolNegExpression) {
    visitElement(boolNegExpression);
  }

  /**
   * Separate from visitRCodeBlock; a visitor that overrides only visitRCodeBlock misses what comes
   * here.
   */
  public void visitRBraceCodeBlock(RBraceCodeBlock braceCodeBlock) {
    visitElement(braceCodeBlock);
  }

  public void visitRBreakStatement(RBreakStatement breakStatement) {
    visitElement(breakStatement);
  }

  /**
   * In RubySystemCallVisitor, visitRequireCall and visitLoadCall forward here, so an override of
   * this also sees those calls unless they are overridden too.
   */
  public void visitRCall(RCall call) {
    visitElement(call);
  }

  public void visitRCaseStatement(RCaseStatement caseStatement) {
    visitElement(caseStatement);
  }

  /**
   * Handles class elements, whose stubs are RClassStubImpl; RObjectClass has its own entry,
   * visitRObjectClass.
   */
  public void visitRClass(RClass rClass) {
    visitElement(rClass);
  }

  /**
   * Goes straight to visitElement because there is no shared field visit; override
   * visitRInstanceVariable as well to cover both kinds of field.
   */
  public void visitRClassVariable(RClassVariable classVariable) {
    visitElement(classVariable);
  }

  /**
   * Block bodies routed here do not pass through visitRBraceCodeBlock; override both if a visitor
   * needs every block.
   */
  public void visitRCodeBlock(RCodeBlock codeBlock) {
    visitElement(codeBlock);
  }

  public void visitRColonReference(RColonReference colonReference) {
    visitElement(colonReference);
  }

  public void visitRCompoundStatement(RCompoundStatement compoundStatement) {
    visitElement(compoundStatement);
  }

  public void visitRCondition(RCondition condition) {
    visitElement(condition);
  }

  /**
   * Separate from visitRIfStatement, visitRUnlessStatement and the modifier visits; none of them
   * forwards here.
   */
  public void visitRConditionalStatement(RConditionalStatement conditionalStatement) {
    visitElement(conditionalStatement);
  }

  /**
   * RConstant is an RPossibleCall, but this default does not pass through visitRPossibleCall.
   */
  public void visitRConstant(RConstant constant) {
    visitElement(constant);
  }

  public void visitRDoBlockCall(RDoBlockCall doBlockCall) {
    visitElement(doBlockCall);
  }

  /**
   * Separate from visitRColonReference and visitRReference; overriding visitRReference does not
   * catch what is dispatched here.
   */
  public void visitRDotReference(RDotReference dotReference) {
    visitElement(dotReference);
  }

  /**
   * Sibling of visitRElseBlock; neither forwards to the other or to the statement visits.
   */
  public void visitRElsifBlock(RElsifBlock elsifBlock) {
    visitElement(elsifBlock);
  }

  public void visitRElseBlock(RElseBlock elseBlock) {
    visitElement(elseBlock);
  }

  public void visitRSuperClass(RSuperClass superClass) {
    visitElement(superClass);
  }

  public void visitRExpressionSubstitution(RExpressionSubstitution expressionSubstitution) {
    visitElement(expressionSubstitution);
  }

  /**
   * RFName extends RName, yet this default skips visitRName and goes to visitElement.
   */
  public void visitRFName(RFName fName) {
    visitElement(fName);
  }

  /**
   * RFid extends RIdentifier, yet this default skips visitRIdentifier and goes to visitElement.
   */
  public void visitRFid(RFid fid) {
    visitElement(fid);
  }

  /**
   * Entry point for a whole file; in a recursive visitor, the default here starts the descent
   * through the file's children.
   */
  public void visitRFile(RFile file) {
    visitElement(file);
  }

  /**
   * For loops only; while and until loops have their own visits, including their modifier forms.
   */
  public void visitRForStatement(RForStatement forStatement) {
    visitElement(forStatement);
  }

  public void visitRGlobalVariable(RGlobalVariable globalVariable) {
    visitElement(globalVariable);
  }

  /**
   * Separate from visitRHeredocValue and visitRStringLiteral; neither is reached from here.
   */
  public void visitRHeredocId(RHeredocId heredocId) {
    visitElement(heredocId);
  }

  public void visitRHeredocValue(RHeredocValue heredocValue) {
    visitElement(heredocValue);
  }

  /**
   * Not reached by visitRFid; elements of that subtype need their own override.
   */
  public void visitRIdentifier(RIdentifier identifier) {
    visitElement(identifier);
  }

  /**
   * Modifier form, kept apart from visitRIfStatement; override both to see every if.
   */
  public void visitRIfModStatement(RIfModStatement ifModStatement) {
    visitElement(ifModStatement);
  }

  public void visitRIfStatement(RIfStatement ifStatement) {
    visitElement(ifStatement);
  }

  /**
   * Paired with visitRClassVariable; neither forwards to the other.
   */
  public void visitRInstanceVariable(RInstanceVariable instanceVariable) {
    visitElement(instanceVariable);
  }

  public void visitRLambda(RLambda lambda) {
    visitElement(lambda);
  }

  /**
   * Separate from visitRLambda and from the block call visits.
   */
  public void visitRLambdaCall(RLambdaCall lambdaCall) {
    visitElement(lambdaCall);
  }

  /**
   * Lists of expressions come here, not to visitRArray.
   */
  public void visitRListOfExpressions(RListOfExpressions listOfExpressions) {
    visitElement(listOfExpressions);
  }

  /**
   * Separate from visitRSingletonMethod; overriding only this one misses singleton methods
   * dispatched there.
   */
  public void visitRMethod(RMethod method) {
    visitElement(method);
  }

  public void visitRModule(RModule module) {
    visitElement(module);
  }

  public void visitRName(RName name) {
    visitElement(name);
  }

  public void visitRNextStatement(RNextStatement nextStatement) {
    visitElement(nextStatement);
  }

  /**
   * Object classes come here, not to visitRClass, even though the stubs of both extend
   * RNamespaceStubImplBase.
   */
  public void visitRObjectClass(RObjectClass objectClass) {
    visitElement(objectClass);
  }

  /**
   * Catch-all only for what is dispatched here; visitRConstant, visitRIdentifier and
   * visitRPseudoConstant do not forward to it, though their types extend RPossibleCall.
   */
  public void visitRPossibleCall(RPossibleCall possibleCall) {
    visitElement(possibleCall);
  }

  /**
   * One entry for every keyword value; to branch on which keyword it is, call getCommand, whose
   * default returns the element text.
   */
  public void visitRPseudoConstant(RPseudoConstant pseudoConstant) {
    visitElement(pseudoConstant);
  }

  public void visitRRedoStatement(RRedoStatement redoStatement) {
    visitElement(redoStatement);
  }

  /**
   * The element type of RReferenceStub; visitRDotReference and visitRColonReference do not forward
   * here.
   */
  public void visitRReference(RReference reference) {
    visitElement(reference);
  }

  /**
   * Fallback only; recursive visitors reach the rescue block's children through visitElement.
   */
  public void visitRRescueBlock(RRescueBlock rescueBlock) {
    visitElement(rescueBlock);
  }

  public void visitRRetryStatement(RRetryStatement retryStatement) {
    visitElement(retryStatement);
  }

  public void visitRReturnStatement(RReturnStatement returnStatement) {
    visitElement(returnStatement);
  }

  /**
   * Kept apart from visitRAssignmentExpression; neither forwards to the other.
   */
  public void visitRSelfAssignmentExpression(RSelfAssignmentExpression selfAssignmentExpression) {
    visitElement(selfAssignmentExpression);
  }

  public void visitRSingletonMethod(RSingletonMethod singletonMethod) {
    visitElement(singletonMethod);
  }

  /**
   * Not reached from visitRWords, visitRHeredocValue or visitRExpressionSubstitution.
   */
  public void visitRStringLiteral(RStringLiteral stringLiteral) {
    visitElement(stringLiteral);
  }

  /**
   * Symbols have no path to visitRStringLiteral; handle them here.
   */
  public void visitRSymbol(RSymbol symbol) {
    visitElement(symbol);
  }

  public void visitRTernaryExpression(RTernaryExpression ternaryExpression) {
    visitElement(ternaryExpression);
  }

  /**
   * Separate from visitRColonReference and visitRConstant.
   */
  public void visitRTopConstReference(RTopConstReference topConstReference) {
    visitElement(topConstReference);
  }

  public void visitRUnaryExpression(RUnaryExpression unaryExpression) {
    visitElement(unaryExpression);
  }

  /**
   * Modifier form of unless, separate from visitRUnlessStatement.
   */
  public void visitRUnlessModStatement(RUnlessModStatement unlessModStatement) {
    visitElement(unlessModStatement);
  }

  public void visitRUnlessStatement(RUnlessStatement unlessStatement) {
    visitElement(unlessStatement);
  }

  /**
   * Modifier form, separate from visitRUntilStatement and from the while visits.
   */
  public void visitRUntilModStatement(RUntilModStatement untilModStatement) {
    visitElement(untilModStatement);
  }

  public void visitRUntilStatement(RUntilStatement untilStatement) {
    visitElement(untilStatement);
  }

  /**
   * Modifier form, separate from visitRWhileStatement; override both to see every while loop.
   */
  public void visitRWhileModStatement(RWhileModStatement whileModStatement) {
    visitElement(whileModStatement);
  }

  public void visitRWhileStatement(RWhileStatement whileStatement) {
    visitElement(whileStatement);
  }

  /**
   * Word lists come here; this default does not forward to visitRStringLiteral or visitRArray.
   */
  public void visitRWords(RWords words) {
    visitElement(words);
  }

  /**
   * Last fallback like the rest; a recursive visitor that overrides it must call super to reach
   * this statement's children.
   */
  public void visitRYieldStatement(RYieldStatement yieldStatement) {
    visitElement(yieldStatement);
  }
}
