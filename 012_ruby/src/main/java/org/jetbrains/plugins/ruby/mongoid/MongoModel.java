/*
 * Wraps a Ruby class that counts as a Mongoid document and pulls out its declared fields.
 * fromClass creates a wrapper only when MongoidUtil finds Mongoid among the class's includes, so
 * processFields runs only on such classes. processFields visits each call of the FIELD call type
 * in the class body. It hands a MongoField to the consumer only when the call's second argument is
 * a type association.
 */
package org.jetbrains.plugins.ruby.mongoid;

import com.intellij.util.Consumer;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class MongoModel {
    private final RClass myClass;

    private MongoModel(@NotNull RClass aClass) {
        myClass = aClass;
    }

    public RClass getRClass() {
        return myClass;
    }

    /**
     * Returns null when Mongoid is not included. During dumb mode MongoidUtil also reports false,
     * so null is returned then as well.
     */
    @Nullable
    public static MongoModel fromClass(@NotNull RClass rClass) {
        if (MongoidUtil.isMongoidIncluded(rClass)) {
            return new MongoModel(rClass);
        }

        return null;
    }

    public void processFields(@NotNull final Consumer<MongoField> fieldConsumer) {
        getRClass().processCallsOfType(
                MongoidCallTypeProvider.FIELD,
                (Consumer<RCall>) call -> {
                    final List<String> methodArguments = call.getData(MongoidCallTypeProvider.FIELD);

                    // The FIELD call data is the list of names taken from the call, and it must
                    // hold exactly one name; a call with zero or several names is skipped.
                    if (methodArguments.size() != 1) {
                        return;
                    }

                    final String fieldName = methodArguments.get(0);
                    final List<RPsiElement> arguments = call.getArguments();

                    // Options are read only from the second argument, so a bare field call with
                    // just a name produces no MongoField.
                    if (arguments.size() < 2) {
                        return;
                    }

                    final RPsiElement fieldOptions = arguments.get(1);

                    if (fieldOptions instanceof RAssoc) {
                        final RPsiElement key = ((RAssoc) fieldOptions).getKey();
                        // Only an RAssoc whose key text equals type is used, and the source text
                        // of its value becomes the data type; any other key, or a missing key or
                        // value, yields nothing.
                        if (key != null && key.getText().equals(MongoidUtil.TYPE_KEY)) {
                            RPsiElement fieldTypePsi = ((RAssoc) fieldOptions).getValue();
                            if (fieldTypePsi != null) {
                                String fieldTypeName = fieldTypePsi.getText();

                                MongoField field = new MongoField(fieldName, fieldTypeName);
                                fieldConsumer.consume(field);
                            }
                        }
                    }
                }
        );
    }
}
