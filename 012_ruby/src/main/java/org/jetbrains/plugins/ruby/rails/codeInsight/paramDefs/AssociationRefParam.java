/*
 * Resolves and completes the model named by an association call's argument, building on
 * ModelRefParam. Resolution asks AssociationsUtil.resolveToModels about the whole call. createItem
 * turns a model file under a root into a symbol lookup item. Singular associations keep the
 * singular name, while other associations are pluralized, both in completion and on rename. For
 * namespaced models, the insert handler can append a class_name option when the inserted name does
 * not resolve.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefImplUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class AssociationRefParam extends ModelRefParam {

    @Override
    public String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
        // For a singular association the new class name is only underscored, so UserProfile
        // becomes user_profile.
        if (AssociationsUtil.isSingularAssociation(context.getCall())) {
            return NamingConventions.toUnderscoreCase(newName, context.getModule());
        }

        // Other associations are pluralized first and then underscored, so UserProfile becomes
        // UserProfiles and then user_profiles; without a module there is no inflector and null is
        // returned.
        InflectorService inflector = ObjectUtils.doIfNotNull(context.getModule(), InflectorService::getInstance);
        return inflector != null ? inflector.underscore(inflector.pluralize(newName)) : null;
    }

    @NotNull
    @Override
    public List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
        // The models are copied into a new ArrayList so the result is a list of its own.
        return new ArrayList<>(AssociationsUtil.resolveToModels(context.getCall()));
    }

    @Nullable
    @Override
    public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
        // Gives null when the call resolves to no model or to several models.
        return ContainerUtil.getOnlyItem(multiResolve(context));
    }

    @Override
    public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement element) {
        final String message = RBundle.message("inspection.paramdef.association.warning",
                getTextPresentationForPsiElement(element));

        return InspectionResult.createWarningResult(element, message);
    }

    @Nullable
    @Override
    protected PsiElement resolveReferenceForInspectionHook(@NotNull RubyCallArgumentContext context) {
        // The inspection takes the first model instead of requiring exactly one, so a call with
        // several matching models still gets an element here while resolveReference gives null.
        return ContainerUtil.getFirstItem(multiResolve(context));
    }

    @Override
    protected String getItemName(RubyCallArgumentContext context, String extension) {
        // StringUtil.pluralize is used here, not the module inflector used by handleRename; for
        // example, comment stays comment for a singular association and becomes comments
        // otherwise.
        return AssociationsUtil.isSingularAssociation(context.getCall()) ? extension : StringUtil.pluralize(extension);
    }

    @Nullable
    @Override
    protected LookupElement createItem(@NotNull RubyCallArgumentContext context,
                                       @NotNull VirtualFile root,
                                       @NotNull VirtualFile file,
                                       @NotNull Predicate<String> lookupStringFilter) {
        // The candidate name starts from the file's base name, so comment.rb gives comment or
        // comments.
        String modelName = getItemName(context, file.getNameWithoutExtension());
        if (StringUtil.isEmpty(modelName)) {
            return null;
        }

        VirtualFile contextFile = RubyPsiUtil.getVirtualFileFromElement(context.getCall());

        // The file that holds the call itself is never offered, so a model is not suggested in its
        // own associations.
        if (!Comparing.equal(file, contextFile)) {
            String relativePath = VfsUtilCore.getRelativePath(file, root, '/');
            // A file that is not under the given root has no relative path and is skipped.
            if (relativePath == null) {
                return null;
            }

            String fileName = FileUtilRt.getNameWithoutExtension(relativePath);
            final String className = NamingConventions.toCamelCase(fileName, context.getModule());

            // namespaced models get a name built from the whole relative path
            if (className.contains("::")) {
                // If admin/user.rb yields a class name containing ::, the slashes become
                // underscores, giving admin_user, or admin_users for a plural association.
                modelName = getItemName(context, fileName.replaceAll("/", "_"));
            }

            // The filter is tested against the final name, after any namespace rewrite.
            if (lookupStringFilter.test(modelName)) {
                AssociationInsertHandler insertionHandler = new AssociationInsertHandler(context.getCall(), className);
                return ParamDefImplUtil.
                        createLookupElement(modelName, LookupItemType.Symbol, context.getArgumentElement(),
                                RailsIcons.RAILS_MODEL_ICON, insertionHandler, null);
            }
        }

        return null;
    }

    private static final class AssociationInsertHandler implements InsertHandler<LookupElement> {

        /**
         * The association call being completed; it is resolved again when the item is inserted.
         */
        private final RCall myCall;
        /**
         * Camel-case class name built from the model's relative path; it is written into the
         * class_name option when one is added.
         */
        private final String myClassName;

        @Override
        public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
            final Editor editor = context.getEditor();
            // The tail offset is the end of the inserted lookup string, where the option is
            // appended.
            final int tailOffset = context.getTailOffset();

            // unresolved namespaced model: add an explicit :class_name option
            if (myClassName.contains("::") && AssociationsUtil.resolveToModels(myCall).isEmpty()) {
                final String insert = ", :class_name => '" + myClassName + "'";
                editor.getDocument().insertString(tailOffset, insert);
                // The caret moves past the appended text so typing continues after the option.
                editor.getCaretModel().moveToOffset(tailOffset + insert.length());
            }
        }

        private AssociationInsertHandler(@NotNull RCall call, @NotNull String className) {
            myCall = call;
            myClassName = className;
        }
    }
}
