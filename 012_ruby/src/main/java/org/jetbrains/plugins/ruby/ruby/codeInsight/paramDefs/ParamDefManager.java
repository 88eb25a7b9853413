/*
 * Application-wide registry of parameter definitions. It maps method FQNs to match expressions,
 * and also tracks the short method names seen and the FQNs marked for highlighting. On
 * construction, and again whenever the provider extension point changes, it clears all three
 * collections and asks every ParamDefProvider to register into it. Lookups normalize
 * singleton-class FQNs, while registration stores keys exactly as given. The collections are
 * unsynchronized and are returned live by the getters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefOr;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

@Service
public final class ParamDefManager implements Disposable {
  private static final Logger LOG = Logger.getInstance(ParamDefManager.class);
  /**
   * FQNs that may be registered more than once; their expressions are combined rather than
   * rejected.
   */
  private static final Set<FQN> KNOWN_DUPLICATES = Set.of(FQN.of("ActiveModel::Validations::ClassMethods.validates"));
  private final Map<FQN, ParamDefExpression> myFullPath2ParamDefExprTable;
  private final Set<String> myMethodNames;
  private final Set<FQN> myHighlightedFQNs;

  public ParamDefManager() {
    myFullPath2ParamDefExprTable = new HashMap<>();
    myMethodNames = new HashSet<>();
    myHighlightedFQNs = new HashSet<>();
    collectParamDefsFromExtensions();

    // Passing this as the parent disposable ties the listener's lifetime to the service.
    ParamDefProvider.EP_NAME.addChangeListener(this::collectParamDefsFromExtensions, this);
  }

  @Override
  public void dispose() {

  }

  @NotNull
  public Set<String> getMethodNames() {
    return myMethodNames;
  }

  @NotNull
  public Set<FQN> getHighlightedFQNs() {
    return myHighlightedFQNs;
  }

  public void registerParamDefExpression(@NotNull FQN methodFqn, @NotNull ParamDefExpression expression) {
    registerParamDefExpression(methodFqn, expression, true);
  }

  public void registerParamDefExpression(@NotNull FQN methodFqn, @NotNull ParamDefExpression expression, boolean highlight) {
    // Any other repeat is logged and ignored. The first expression is kept, and neither the name
    // set nor the highlight set changes.
    if (myFullPath2ParamDefExprTable.containsKey(methodFqn) && !KNOWN_DUPLICATES.contains(methodFqn)) {
      LOG.error("%s is already a registered parameter definition".formatted(methodFqn));
      return;
    }

    // Only the last segment is recorded, e.g. "validates" for
    // ActiveModel::Validations::ClassMethods.validates.
    myMethodNames.add(methodFqn.getShortName());
    if (highlight) {
      myHighlightedFQNs.add(methodFqn);
    }
    // known duplicates are combined with the existing definition as alternatives
    myFullPath2ParamDefExprTable.merge(methodFqn, expression, (it, it2) -> new ParamDefOr(it, it2));
  }

  public void registerParamDefCopy(@NotNull FQN originalMethodFqn, @NotNull FQN methodFqn) {
    // The original must already be registered, so copies have to come after their source in
    // provider order.
    if (!myFullPath2ParamDefExprTable.containsKey(originalMethodFqn)) {
      LOG.error("%s is not a registered parameter definition".formatted(originalMethodFqn));
      return;
    }

    ParamDefExpression expression = myFullPath2ParamDefExprTable.get(originalMethodFqn);
    // The copy inherits the original's highlight flag and shares the same expression object, then
    // goes through the normal duplicate check.
    boolean highlight = myHighlightedFQNs.contains(originalMethodFqn);
    registerParamDefExpression(methodFqn, expression, highlight);
  }

  public void registerParamDefHighlight(@NotNull FQN methodFqn) {
    myHighlightedFQNs.add(methodFqn);
  }

  @Nullable
  public ParamDefExpression getParamDefExpression(@NotNull FQN methodFqn) {
    return myFullPath2ParamDefExprTable.get(RObjectClass.makeNonSingletonClassFqn(methodFqn));
  }

  @TestOnly
  public void unregisterParamDef(@NotNull FQN fqn) {
    myFullPath2ParamDefExprTable.remove(fqn);
    myMethodNames.remove(fqn.getShortName());
    myHighlightedFQNs.remove(fqn);
  }

  private void collectParamDefsFromExtensions() {
    // Clearing first lets a re-collection register everything again without tripping the duplicate
    // check.
    myFullPath2ParamDefExprTable.clear();
    myMethodNames.clear();
    myHighlightedFQNs.clear();
    for (ParamDefProvider provider : ParamDefProvider.EP_NAME.getExtensionList()) {
      provider.registerParamDefs(this);
    }
  }

  @NotNull
  public static ParamDefManager getInstance() {
    return ApplicationManager.getApplication().getService(ParamDefManager.class);
  }
}
