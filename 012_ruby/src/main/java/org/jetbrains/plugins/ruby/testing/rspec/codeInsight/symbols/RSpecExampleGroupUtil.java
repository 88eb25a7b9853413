package org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols;

import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RSpecExampleGroupUtil {
    private static final FQN RSPEC_2x_EXAMPLE_GROUP = FQN.Builder.fromString("RSpec::Core::ExampleGroup");

    /** RSpec's own matchers whose names look like dynamic "be_"/"have_" predicate matchers. */
    public static final Set<String> STATIC_MATCHERS =
        Set.of("be_a", "be_an", "be_a_kind_of", "be_an_instance_of", "be_kind_of", "be_instance_of", "be_between",
               "be_within", "be_nil", "be_truthy", "be_falsey", "be_falsy", "have_attributes");

    private RSpecExampleGroupUtil() {
    }

    /**
     * The RSpec 2.x example group base class of the project, or null when RSpec 2.x is not loaded.
     */
    public static @Nullable RClass getDefaultExampleGroupBaseClass_RSpec2x(@NotNull Project project) {
        final RContainer container = RubyFQNUtil.findContainerByFQN(project, Type.CLASS.asSet(), RSPEC_2x_EXAMPLE_GROUP, null);
        return container instanceof RClass ? (RClass)container : null;
    }
}
