/*
 * Infers collection types for Ruby array literals and hash literals while summaries are built.
 * createSymbolicExpressionByPsiElement runs a fresh visitor on one element. Only the array and
 * assoc-list visits set a result, so every other element yields null. Element types come from the
 * TypeAttribute of the expressions the provider returns for the children in the given execution
 * context. Both scans are capped by a registry-configured element count.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.TypeAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class SummaryTypeInferenceVisitor extends RubyElementVisitor
{
    /**
     * Stays null unless one of the two visit methods runs.
     */
    private @Nullable SymbolicExpression myResult = null;
    private final @NotNull SymbolicExpressionProvider myProvider;
    private final @NotNull SymbolicExecutionContext myContext;

    public SummaryTypeInferenceVisitor(
            @NotNull SymbolicExpressionProvider provider,
            @NotNull SymbolicExecutionContext context)
    {
        myProvider = provider;
        myContext = context;
    }

    /**
     * Produces an Array type whose element-type list follows the literal's order, with one entry
     * per examined element.
     */
    public void visitRArray(@NotNull RArray array)
    {
        List<SerializableType> elementTypes = getCollectionElementTypes(array.getElementsIterator());
        myResult = myProvider.createTypedSymbolicExpression(
                SerializableTypeUtil.createCollectionType(SerializableTypeUtil.createFullyQualifiedType("Array"), elementTypes)
        );
    }

    @Override
    public void visitRAssocList(@NotNull RAssocList rAssocList)
    {
        // A hash is typed with a single key type and a single value type, not one pair per entry.
        Pair<SerializableType, SerializableType> elementTypes =
                getHashElementType(RubyPsiUtilCore.getChildrenIterator(rAssocList, RAssoc.class));
        myResult = myProvider.createTypedSymbolicExpression(
                SerializableTypeUtil.createHashType(
                        SerializableTypeUtil.createFullyQualifiedType("Hash"), elementTypes.first, elementTypes.second));
    }

    /**
     * A new visitor per call keeps a result from one element from leaking into the next.
     */
    public static @Nullable SymbolicExpression createSymbolicExpressionByPsiElement(
            @NotNull RPsiElement psiElement,
            @NotNull SymbolicExpressionProvider provider,
            @NotNull SymbolicExecutionContext context)
    {
        SummaryTypeInferenceVisitor visitor = new SummaryTypeInferenceVisitor(provider, context);
        psiElement.accept(visitor);
        return visitor.myResult;
    }

    /**
     * The condition uses <=, so up to max + 1 elements are examined. With the default of 120, an
     * array of 200 elements produces 121 types and the rest are dropped.
     */
    private @NotNull List<SerializableType> getCollectionElementTypes(@NotNull Iterator<? extends RPsiElement> elementsIterator)
    {
        List<SerializableType> elementTypes = new ArrayList<>();
        int counter = 0;
        while (counter <= getMaxElementsNumberToAnalyze() && elementsIterator.hasNext())
        {
            RPsiElement arg = elementsIterator.next();
            SymbolicExpression type = myProvider.getSymbolicExpression(arg, myContext);
            // Elements whose expression has no type attribute are recorded as EMPTY, which keeps
            // positions aligned with the literal.
            elementTypes.add(ObjectUtils.coalesce(type.getAttributeValue(TypeAttribute.INSTANCE), SerializableTypeUtil.EMPTY));
            ++counter;
        }
        return elementTypes;
    }

    /**
     * Scans pairs and keeps the most recent non-null key type and value type. It stops once both
     * differ from EMPTY. Example: if the first pair gives both types, later pairs are ignored; if
     * the first key has no type, a later pair's key type fills it in.
     */
    private @NotNull Pair<SerializableType, SerializableType> getHashElementType(@NotNull Iterator<? extends RAssoc> assocsIterator)
    {
        SerializableType keyType = SerializableTypeUtil.EMPTY;
        SerializableType valueType = SerializableTypeUtil.EMPTY;
        int counter = 0;
        while (counter <= getMaxElementsNumberToAnalyze() && assocsIterator.hasNext())
        {
            RAssoc assoc = assocsIterator.next();
            RPsiElement key = assoc.getKey();
            RPsiElement value = assoc.getValue();
            if (key != null)
            {
                SerializableType keyT = myProvider.getSymbolicExpression(key, myContext).getAttributeValue(TypeAttribute.INSTANCE);
                if (keyT != null)
                {
                    keyType = keyT;
                }
            }
            if (value != null)
            {
                SerializableType valueT = myProvider.getSymbolicExpression(value, myContext).getAttributeValue(TypeAttribute.INSTANCE);
                if (valueT != null)
                {
                    valueType = valueT;
                }
            }
            // The identity check against EMPTY means a type found in an earlier pair still counts
            // when a later pair lacks one.
            if (keyType != SerializableTypeUtil.EMPTY && valueType != SerializableTypeUtil.EMPTY)
            {
                break;
            }
            ++counter;
        }
        Pair pair = Pair.create(keyType, valueType);
        //noinspection unchecked
        return pair;
    }

    /**
     * The default of 120 is shared by the array scan and the hash scan.
     */
    public static int getMaxElementsNumberToAnalyze()
    {
        return Registry.intValue("ruby.max.list.size.to.analyze", 120);
    }
}
