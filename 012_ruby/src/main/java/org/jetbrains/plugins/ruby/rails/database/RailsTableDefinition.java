/*
 * Collects the columns found for one Rails table and keeps a link to the PSI element that declared
 * the table. Fields are appended in call order and looked up by name.
 */
package org.jetbrains.plugins.ruby.rails.database;

import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RailsTableDefinition {
    /**
     * This is a smart pointer, so the declaration can still be found after PSI edits;
     * getDeclaration yields null once the element is gone.
     */
    private final SmartPsiElementPointer<?> myDeclaration;
    private final List<MigrationField> myFields;

    public RailsTableDefinition(@NotNull final PsiElement declaration) {
        myDeclaration = SmartPointerManager.createPointer(declaration);
        myFields = new ArrayList<MigrationField>();
    }

    public void addField(@NotNull final MigrationField field) {
        myFields.add(field);
    }

    @Nullable
    public MigrationField findFieldByName(@NotNull final String name) {
        // This is a linear scan. With duplicate names the earliest added field wins, and the
        // result is null if no field matches.
        return ContainerUtil.find(myFields, field -> name.equals(field.getName()));
    }

    @Nullable
    public PsiElement getDeclaration() {
        return myDeclaration.getElement();
    }

    @NotNull
    public List<MigrationField> getFields() {
        // The list itself is returned, not a copy, so changes made through it change this
        // definition.
        return myFields;
    }
}
