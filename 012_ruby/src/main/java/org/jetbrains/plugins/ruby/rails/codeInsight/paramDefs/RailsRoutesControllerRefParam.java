/*
 * Handles controller references in routes-file arguments such as "admin/posts#index", changing the
 * controller-reference behaviour it extends. Only the text before "#" counts as the reference, and
 * a rename keeps the "#action" suffix. For `resource` calls the name is pluralized before the
 * class lookup, and completion names are singularized to match. The namespace comes from the
 * enclosing routes structure, and only calls that sit in the app's routes files get one.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

@SuppressWarnings("UnstableApiUsage")
final class RailsRoutesControllerRefParam extends RailsControllerRefParam {
    RailsRoutesControllerRefParam(LookupItemType @NotNull ... lookupItemTypes) {
        super(lookupItemTypes);
    }

    @NotNull
    @Override
    public TextRange getRange(@NotNull RubyCallArgumentContext context) {
        PsiElement argument = context.getArgumentElement();

        String argText = argument.getText();
        // Example: for text 'posts#index' the first child is the one-character quote, so the range
        // is (1, 6), which covers "posts".
        if (argText.contains("#")) {
            // only the controller part before "#", skipping the leading quote or colon
            int from = argument.getFirstChild() != null ? argument.getFirstChild().getTextLength() : 0;
            return TextRange.create(from, argText.indexOf("#"));
        }

        return super.getRange(context);
    }

    @NotNull
    @Override
    public String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
        // `notNullize` turns an argument that cannot be evaluated into "", which leaves `index` at
        // -1 and adds no suffix.
        final String controller = StringUtil.notNullize(RubyInterpretUtil.evaluateStringOrSymbolElement(context.getArgumentElement()));

        int index = controller.indexOf("#");
        // The new class name is turned back into a route-style controller name, and the old
        // "#action" part, if any, is appended unchanged.
        String result = ControllersConventions.getControllerNameByClassName(newName, context.getModule()) + (index >= 0 ? controller.substring(index) : "");

        return result;
    }

    @Override
    protected @Nullable String getControllerName(@NotNull RubyCallArgumentContext context) {
        Module module = context.getModule();
        // Without a module no inflector is available, so the base lookup is used.
        if (module == null) return super.getControllerName(context);

        return Optional.ofNullable(RubyInterpretUtil.evaluateStringOrSymbolElement(context.getArgumentElement()))
            .map(x -> ObjectUtils.coalesce(StringUtil.substringBefore(x, "#"), x))    // "admin/posts#index" -> "admin/posts"
            .map(x -> isSingular(context) ? InflectorService.getInstance(module).pluralize(x) : x)
            .map(x -> ControllersConventions.getControllerClassName(x, module))
            .orElse(null);
    }

    @Override
    protected @Nullable String getLookupElementName(@NotNull VirtualFile file, @NotNull RubyCallArgumentContext context) {
        // This mirrors `getControllerName`: for `resource` calls, offered names are singularized
        // so they match what the user types.
        String name = super.getLookupElementName(file, context);
        Module module = context.getModule();
        if (module == null) return name;
        else return isSingular(context) ? InflectorService.getInstance(module).singularize(name) : name;
    }

    @Override
    protected @NotNull FQN getNamespaceFqn(@NotNull RubyCallArgumentContext context) {
        Module module = context.getModule();
        if (module == null) return FQN.INVALID;

        // During completion the call may belong to a copied file, so the original is used to check
        // membership in the routes files.
        RCall call = CompletionUtil.getOriginalOrSelf(context.getCall());

        RailsApp app = RailsApp.fromModule(module);
        // Calls outside the app's routes files have no routes namespace.
        if (app == null || !app.getRoutesFiles().contains(PsiUtilCore.getVirtualFile(call))) {
            return FQN.INVALID;
        }

        // The enclosing block call is passed when there is one, otherwise the bare call, so the
        // parser can work out the nesting.
        return RoutesParser.getInstance(module).getNamespaceFqn(ObjectUtils.coalesce(RBlockCallNavigator.getByCall(call), call));
    }

    private static boolean isSingular(@NotNull RubyCallArgumentContext context) {
        // Only the exact command "resource" counts as singular; "resources" does not.
        return context.getCall().getCommand().equals("resource");
    }
}
