/*
 * Records how one usage or condition of a symbolic expression refines its inferred Ruby type,
 * writing the result into a map from expressions to types that the caller passes in. The static
 * entry points build a fresh visitor for each access or condition and dispatch it through accept,
 * so only the matching visit method runs. Most visits derive the new type from a snapshot of the
 * expression's type taken at construction. They add a member symbol for a written field, a read
 * constant or a called method, or they narrow the type for kind-of checks. Two supplied functions
 * resolve PSI elements to symbolic expressions and expressions to types.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors;

import com.intellij.openapi.project.Project;
import com.intellij.util.NotNullFunction;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.CallSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.CallAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ConstantAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ExplicitTypeAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.FieldWriteAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ObjectClassAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RescueBlockParameterAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.SingletonMethodAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.Condition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.KindOfCondition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.RespondsToCondition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.visitor.RubyUsagesVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * Holds state for one event only, since some visits reassign myOldType as they run.
 */
public final class TypeInferenceUsagesVisitor extends RubyUsagesVisitor
{
	/**
	 * Maps a PSI element, such as a rescue variable or a kind-of argument, to the symbolic
	 * expression that keys the type map.
	 */
	@NotNull
	private final NotNullFunction<RPsiElement, SymbolicExpression> myGetSymbolicExpression;
	/**
	 * Resolves an expression to its current type, both for the snapshot and for argument and
	 * receiver types.
	 */
	@NotNull
	private final NotNullFunction<SymbolicExpression, RType> myGetType;
	/**
	 * Passed in by the caller; every visit reports its result by putting into this map.
	 */
	@NotNull
	private final Map<SymbolicExpression, RType> myTypeMap;
	@NotNull
	private final SymbolicExpression myExpression;
	/**
	 * Not final: the object class and responds-to visits reassign it.
	 */
	@NotNull
	private RType myOldType;
	/**
	 * Context for member lookups, and the source of the project for the Object lookup.
	 */
	@NotNull
	private final RPsiElement myElement;

	/**
	 * Private; instances are created only by processAccess and processCondition.
	 */
	private TypeInferenceUsagesVisitor(@NotNull SymbolicExpression expression, @NotNull RPsiElement element, @NotNull NotNullFunction<RPsiElement, SymbolicExpression> getSymbolicExpression,
			@NotNull NotNullFunction<SymbolicExpression, RType> getType, @NotNull Map<SymbolicExpression, RType> typeMap)
	{
		myExpression = expression;
		myElement = element;
		myGetSymbolicExpression = getSymbolicExpression;
		myGetType = getType;
		myTypeMap = typeMap;
		// Snapshot of the expression's type before this event. Member additions build on this
		// snapshot; an object class body advances it per method, so its methods accumulate.
		myOldType = getType.fun(expression);
	}

	@Override
	public void visitRescueBlockParameterAccess(@NotNull RescueBlockParameterAccess access)
	{
		RPsiElement element = access.getElement();
		// The rescue variable gets its own map entry, independent of myExpression.
		SymbolicExpression exceptionVariable = myGetSymbolicExpression.fun(element);
		RType type = null;
		if(access.getTypeElement() != null)
		{
			SymbolicExpression exceptionSymbolicExpression = myGetSymbolicExpression.fun(access.getTypeElement());
			type = myGetType.fun(exceptionSymbolicExpression);
			// A class reference resolves to a module type whose generic type is the instance type,
			// so a variable rescued as Foo is typed as a Foo instance; any other type is dropped.
			if(type instanceof RModuleType)
			{
				type = ((RModuleType) type).getGenericType();
			}
			else
			{
				type = null;
			}
		}

		// Covers a missing type element, a non-module type and an empty generic type: all fall
		// back to Exception.
		if(RTypeUtilCore.isNullOrEmpty(type))
		{
			type = RTypeFactory.createTypeClassName(element.getProject(), "Exception", Visibility.PUBLIC);
		}

		myTypeMap.put(exceptionVariable, type);
	}

	@Override
	public void visitExplicitTypeAccess(@NotNull ExplicitTypeAccess access)
	{
		RType type = access.getType();

		// Only fills an empty slot, so an explicit type never overwrites a type already in the
		// map.
		if(RTypeUtilCore.isNotEmpty(type) && RTypeUtilCore.isNullOrEmpty(myTypeMap.get(myExpression)))
		{
			myTypeMap.put(myExpression, type);
		}
	}

	@Override
	public void visitFieldWriteAccess(@NotNull FieldWriteAccess access)
	{
		RPsiElement field = access.getField();
		// Skips the reference the user is currently completing, so a half-typed name is not
		// recorded as a member.
		if(field.getUserData(ReferenceCompletionUtilCore.REFERENCE_BEING_COMPLETED) == null)
		{
			// A write to field foo is recorded as the setter name foo=.
			final String text = field.getText() + "=";
			addMemberToRType(text, Type.FIELD_WRITE_ACCESS, access.getFullReference());
		}
	}

	@Override
	public void visitConstantAccess(@NotNull ConstantAccess access)
	{
		RConstant constant = access.getConstant();
		if(constant.getUserData(ReferenceCompletionUtilCore.REFERENCE_BEING_COMPLETED) == null)
		{
			final String text = constant.getText();
			addMemberToRType(text, Type.CONSTANT_ACCESS, access.getFullReference());
		}
	}

	@Override
	public void visitCallAccess(@NotNull CallAccess access)
	{
		RPsiElement call = access.getCall();
		if(call.getUserData(ReferenceCompletionUtilCore.REFERENCE_BEING_COMPLETED) == null)
		{
			String text = call.getText();
			addMemberToRType(text, Type.CALL_ACCESS, access.getFullReference());
		}
	}

	@Override
	public void visitObjectClassAccess(@NotNull ObjectClassAccess access)
	{
		RObjectClass rObjectClass = access.getObjectClass();

		for(RMethod method : RContainerUtilCore.selectElementsByType(rObjectClass.getStructureElements(), RMethod.class))
		{
			// Singleton methods are left out of the accumulated type here.
			if(method instanceof RSingletonMethod)
			{
				continue;
			}
			// Each method builds on the type accumulated so far, so every non-singleton method is
			// kept in the map. See the snapshot note above.
			myOldType = RTypeUtil.addMember(myOldType, new RMethodSymbolImpl(method, null));
			myTypeMap.put(myExpression, myOldType);
		}
	}

	@Override
	public void visitSingletonMethodAccess(@NotNull SingletonMethodAccess access)
	{
		RSingletonMethod method = access.getSingletonMethod();
		// Built from the snapshot, not from the map entry, so one singleton method is added to the
		// pre-event type.
		RType type = RTypeUtil.addMember(myOldType, new RMethodSymbolImpl(method, null));
		myTypeMap.put(myExpression, type);
	}

	@Override
	public void visitKindOfCondition(@NotNull KindOfCondition kindOfCondition)
	{
		final List<RType> types = new ArrayList<RType>();
		// Each argument's type is split into union members, and only module types contribute. For
		// example, with a snapshot of Integer | String and a check against Integer, the filter
		// yields Integer. With a snapshot of String and a check against Numeric, the filter is
		// empty, so Numeric is added.
		for(RPsiElement argument : kindOfCondition.getArguments())
		{
			for(RType type : RTypeUtil.flattenUnionType(myGetType.fun(myGetSymbolicExpression.fun(argument))))
			{
				if(type instanceof RModuleType)
				{
					final RType newType = ((RModuleType) type).getGenericType();
					// keep the known subtypes of the checked class, otherwise narrow to the class itself
					if(!types.addAll(ContainerUtil.filter(RTypeUtil.flattenUnionType(myOldType),
							candidate -> RTypeUtil.isSubtype(candidate, newType) == ThreeState.YES)))
					{
						types.add(newType);
					}
				}
			}
		}

		// If no argument resolved to a module type, the existing map entry is left untouched.
		if(!types.isEmpty())
		{
			myTypeMap.put(myExpression, RTypeUtil.union(types));
		}
	}

	@Override
	public void visitRespondsToCondition(@NotNull RespondsToCondition respondsToCondition)
	{
		// Without an explicit receiver there is nothing to refine.
		final RPsiElement receiver = respondsToCondition.getFullReference().getReceiver();
		if(receiver == null)
		{
			return;
		}
		final SymbolicExpression expression = myGetSymbolicExpression.fun(receiver);
		final List<RPsiElement> args = respondsToCondition.getArgs();
		// Only the single-argument form is handled; that argument's name is used as the method
		// name.
		if(args.size() == 1)
		{
			final String text = args.get(0).getName();
			// Re-snapshots from the receiver's type, so the member is added to that type, though
			// the result is still stored under myExpression.
			myOldType = myGetType.fun(expression);
			if(text != null)
			{
				addMemberToRType(text, Type.CALL_ACCESS, respondsToCondition.getFullReference());
			}
		}
	}

	private void addMemberToRType(@NotNull String text, @NotNull Type accessType, @NotNull RPsiElement reference)
	{
		// Adds nothing if the name already resolves on the snapshot or on Object, so methods every
		// object has are not recorded as evidence about the type.
		if(myOldType.getMemberForName(text, Symbol.Filter.ACCEPT_ALL, myElement) == null && getObjectResults(myElement.getProject(), text) == null)
		{
			// Built from the snapshot rather than the map entry, and replaces whatever the map
			// held for myExpression.
			final RType type = RTypeUtil.addMember(myOldType, new CallSymbol(text, accessType, reference));
			myTypeMap.put(myExpression, type);
		}
	}

	@Nullable
	private static Symbol getObjectResults(Project project, String name)
	{
		// Resolves Object by fully qualified name and looks the name up on it; null means Object
		// has no member with that name.
		return RTypeFactory.createTypeByFQN(project, "Object").getMemberForName(name, Symbol.Filter.ACCEPT_ALL, null);
	}

	public static void processAccess(@NotNull Access access, @NotNull SymbolicExpression expression, @NotNull RPsiElement element,
			@NotNull NotNullFunction<RPsiElement, SymbolicExpression> getSymbolicExpression, @NotNull NotNullFunction<SymbolicExpression, RType> getType,
			@NotNull Map<SymbolicExpression, RType> typeMap)
	{
		// One visitor per access; accept dispatches to the visit method for the access's concrete
		// kind.
		new TypeInferenceUsagesVisitor(expression, element, getSymbolicExpression, getType, typeMap).accept(access);
	}

	public static void processCondition(@NotNull Condition condition, @NotNull SymbolicExpression expression, @NotNull RPsiElement element,
			@NotNull NotNullFunction<RPsiElement, SymbolicExpression> getSymbolicExpression, @NotNull NotNullFunction<SymbolicExpression, RType> getType,
			@NotNull Map<SymbolicExpression, RType> typeMap)
	{
		// Same as processAccess but for conditions, which reach visitKindOfCondition or
		// visitRespondsToCondition.
		new TypeInferenceUsagesVisitor(expression, element, getSymbolicExpression, getType, typeMap).accept(condition);
	}
}
