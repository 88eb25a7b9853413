/*
 * Tells the platform's find-usages machinery which Ruby PSI elements can be searched and how to
 * name and label them. canFindUsagesFor accepts containers other than RObjectClass, constant
 * declarations, parameter and local-variable identifiers and a fixed set of other kinds, then
 * falls back to name resolution. getType walks an ordered chain of type tests, consulting the
 * enclosing call's argument metadata and extension providers before the raw element-type name.
 * getDescriptiveName and getNodeText build display text from method formatting, assoc key text or
 * the element's presentation.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.meta.PsiPresentableMetaData;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.CommonProcessors;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RubyAliasMethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.RubyElementNameAndDescriptionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTargetElementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyWordsScanner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil;

public class RubyFindUsagesProvider implements FindUsagesProvider {

  /**
   * A new scanner is built on each call for indexing words in Ruby files.
   */
  public @Nullable WordsScanner getWordsScanner() {
    return new RubyWordsScanner();
  }

  public boolean canFindUsagesFor(final @NotNull PsiElement psiElement) {
    if (psiElement instanceof RContainer && !(psiElement instanceof RObjectClass)) {
      return true;
    }

    if (psiElement instanceof RConstant) {
      // Constants qualify only at their declaration, not at later uses.
      return RubyPsiUtilCore.isDeclaration(psiElement);
    }

    if (psiElement instanceof RIdentifier id) {
      // Any other identifier goes on to the kind checks and resolution fallback below.
      return id.isParameterDeclaration() || id.isLocalVariable();
    }

    if (psiElement instanceof RAssocKey ||
        psiElement instanceof RField ||
        psiElement instanceof RGlobalVariable ||
        psiElement instanceof RSymbol ||
        psiElement instanceof RubySearchableFakePsiElement) {
        return true;
    }

    // Fallback for everything else: the element is searchable when RubyTargetElementUtil finds at
    // least one Ruby named element for it.
    return !RubyTargetElementUtil.getRubyNamedElements(psiElement).isEmpty();
  }

  @Override
  public @Nullable String getHelpId(final @NotNull PsiElement psiElement) {
    // One help topic for every element kind.
    return "reference.dialogs.findUsages.other";
  }

  @Override
  @SuppressWarnings({"StatementWithEmptyBody", "HardCodedStringLiteral"})
  public @NotNull String getType(final @NotNull PsiElement psiElement) {
    // Order matters in this chain, because the first matching test wins. RSingletonMethod is
    // tested ahead of RMethod, so an element matching both is labelled a singleton method, and
    // isClassName also lets a non-RClass element be labelled class.
    if (psiElement instanceof RClass || RubyCallTypesCore.isClassName(psiElement)) {
      return RBundle.message("class");
    }  else if (psiElement instanceof RModule) {
      return RBundle.message("module");
    } else if (psiElement instanceof RSingletonMethod) {
      return RBundle.message("singleton.method");
    } else if (psiElement instanceof RMethod) {
      return RBundle.message("method");
    } else if (psiElement instanceof RAliasStatement || psiElement instanceof RubyAliasMethodNameFakePsiElement) {
      return RBundle.message("alias");
    } else {
      // An identifier that is neither a parameter nor a local variable goes on to the
      // call-argument lookup below.
      if (psiElement instanceof RIdentifier id) {
        if (id.isParameterDeclaration()) {
          return RBundle.message("parameter");
        } else if (id.isLocalVariable()) {
          return RBundle.message("local.variable");
        }
      }

      // For an element inside a call, this takes the first element RubyCallTypes associates with
      // that argument. When that element is presentable metadata with a non-empty type name, the
      // name beats every generic label that follows.
      RCall rCall = RubyPsiUtil.getCoveringRCall(psiElement);
      if (rCall != null) {
        CommonProcessors.FindFirstProcessor<PsiElement> proc = new CommonProcessors.FindFirstProcessor<>();
        RubyCallTypes.processElementsAtArgument(rCall, psiElement, null, proc);

        PsiElement res = proc.getFoundValue();
        if (res instanceof PsiPresentableMetaData) {
          String typeName = ((PsiPresentableMetaData)res).getTypeName();
          if (StringUtil.isNotEmpty(typeName)) {
            return typeName;
          }
        }
      }

      if (psiElement instanceof RAssocKey) {
        return RBundle.message("assoc.key");
      } else if (psiElement instanceof RSymbol) {
        return RBundle.message("symbol");
      } else if (psiElement instanceof RCall) {
        return RBundle.message("call");
      } else if (psiElement instanceof RGlobalVariable) {
        return RBundle.message("global.variable");
      } else if (psiElement instanceof RConstant) {
        return RBundle.message("constant");
      } else if (psiElement instanceof RClassVariable) {
        return RBundle.message("class.variable");
      } else if (psiElement instanceof RInstanceVariable) {
        return RBundle.message("instance.variable");
      } else {
        // Extension providers are asked in list order, and the first non-null type wins.
        final List<RubyElementNameAndDescriptionProvider> providers = RubyElementNameAndDescriptionProvider.EXTENSION_POINT_NAME.getExtensionList();
        for (RubyElementNameAndDescriptionProvider provider : providers) {
          final String type = provider.getType(psiElement);
          if (type != null) {
            return type;
          }
        }

        // Last resort: the raw element-type name with a leading "Ruby:" cut off, so "Ruby:FOO"
        // becomes "FOO"; names without that prefix are returned unchanged.
        final @NlsSafe String elementTypeName = PsiUtilCore.getElementType(psiElement).toString();
        if (elementTypeName.startsWith("Ruby:")) {
          return elementTypeName.substring(5);
        }
        return elementTypeName;
      }
    }
  }

  @Override
  public @NotNull String getDescriptiveName(final @NotNull PsiElement element) {
    // Methods are formatted by RMethodPresentationUtil with a fixed option value, assoc entries
    // show their key text, and everything else uses the node text.
    return element instanceof RMethod ? RMethodPresentationUtil.formatName((RMethod)element, 4353)
           : element instanceof RAssoc ? ((RAssoc)element).getKeyText() 
    : getNodeText(element, false);
  }

  @Override
  public @NotNull String getNodeText(final @NotNull PsiElement element, final boolean useFullName) {
    // Requires an RPsiElement: the cast throws ClassCastException for any other element.
    ItemPresentation presentation = ((RPsiElement)element).getPresentation();
    // A missing presentation or missing presentable text both yield an empty string, which keeps
    // the result non-null.
    if (presentation == null) return "";

    @Nullable String presentableText = presentation.getPresentableText();
    return StringUtil.notNullize(presentableText);
  }
}
