/*
 * Builds the structure view tree for Rails routes files, where each node wraps a route call and
 * its children are the route calls nested under it. getElementPsiChildren gathers candidates with
 * a recursive visitor that stops at each route call. It expands scope-like calls either into one
 * folder node or into their nested routes. createTreeElement wraps each route call in this same
 * class, so the walk repeats one level down. getPresentation then picks a matcher, resources or
 * scope presentation for the node's call, after resolving an argument placeholder to its call.
 */
package org.jetbrains.plugins.ruby.rails.structure;

import com.intellij.icons.AllIcons;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsRoutesPsiUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;

public class RailsRoutesStructureViewElement extends RubyStructureViewElement {
  /**
   * Commands whose scope calls stay as their own folder node when they carry a name or a path
   * option; other scope calls are flattened into their parent.
   */
  private static final List<String> ROUTES_SCOPE_STRUCTURE_NODE_NAMES = List.of("scope", "namespace");

  public RailsRoutesStructureViewElement(@Nullable RPsiElement element) {
    super(element);
  }

  @Override
  protected boolean canElementHaveChildren() {
    RPsiElement element = getOriginalElement();
    // Only the file root, scope calls and resources calls can be expanded; any other call, such as
    // get or root, is a leaf.
    return element instanceof RFile ||
           element != null &&
           (RailsRoutesPsiUtil.isRouteScopeCall(element) || RailsRoutesPsiUtil.isRouteResourcesCall(element));
  }

  @Override
  @NotNull
  public Collection<StructureViewTreeElement> getChildrenBase() {
    RPsiElement element = getElement();
    if (element == null) return Collections.emptyList();

    // A LinkedHashSet keeps source order while dropping an element that is reached twice.
    final Collection<RPsiElement> elements = new LinkedHashSet<>();

    if (canElementHaveChildren()) {
      final List<? extends RPsiElement> children = getElementPsiChildren();
      for (final RPsiElement child : children) {
        processPsiChild(child, elements);
      }
    }

    return ContainerUtil.map(elements, child -> createTreeElement(child, false));
  }

  @Override
  protected boolean processPsiChild(@NotNull RPsiElement child, @NotNull Collection<RPsiElement> elements) {
    // Route calls are kept as they are; anything else goes through the Ruby structure rules of the
    // base class.
    if (RailsRoutesPsiUtil.isRouteCall(child)) {
      elements.add(child);
      return true;
    }

    return super.processPsiChild(child, elements);
  }

  @Override
  @NotNull
  public ItemPresentation getPresentation() {
    RPsiElement element = getOriginalElement();
    if (element == null) return this;

    // The checks run in this order, so a call matching more than one kind gets the matcher
    // presentation first, then resources, then scope.
    if (RailsRoutesPsiUtil.isRouteMatcherCall(element)) {
      return getRouteMatcherCallPresentation((RPossibleCall)element);
    }

    if (RailsRoutesPsiUtil.isRouteResourcesCall(element)) {
      return getRouteResourcesCallPresentation((RPossibleCall)element);
    }

    if (RailsRoutesPsiUtil.isRouteScopeCall(element)) {
      return getRouteScopeCallPresentation((RPossibleCall)element);
    }

    // otherwise use the element's own presentation, falling back to this StructureViewElement
    ItemPresentation originalPresentation = ObjectUtils.doIfNotNull(getOriginalElement(), o -> o.getPresentation());
    return originalPresentation == null ? this : originalPresentation;
  }

  @Override
  @NotNull
  protected List<? extends RPsiElement> getElementPsiChildren() {
    RPsiElement element = getElement();
    return element == null ? Collections.emptyList() : getRoutesInElement(element);
  }

  @Override
  @NotNull
  protected RubyStructureViewElement createTreeElement(@NotNull RPsiElement element, boolean inherited) {
    return RailsRoutesPsiUtil.isRouteCall(element)
           ? new RailsRoutesStructureViewElement(element)
           : super.createTreeElement(element, inherited);
  }

  @Override
  @Nullable
  protected RPsiElement getOriginalElement() {
    RPsiElement element = getElement();
    // When the element is a placeholder for a call argument, the call that owns it is used, so
    // route checks and presentations see the route call rather than the argument.
    return ObjectUtils.coalesce(ArgumentFakePsiElement.getCallByArgument(element), element);
  }

  /*
  Returns a list of element's descendant route calls that can be a node in the structure view tree.
  Scope calls (namespace/scope ...) are resolved via getScopedRoutes.
   */
  @NotNull
  private static List<? extends RPsiElement> getRoutesInElement(@NotNull final RPsiElement element) {
    final List<RPsiStructureElement> structureElements = new ArrayList<>();

    // The collector does not descend into a route call, so a route's nested routes are left for
    // that route's own node to gather.
    final RubyRecursiveElementVisitor collector = new RContainerUtil.RPsiElementCollector(structureElements, element) {
      @Override
      public void visitRBlockCall(@NotNull RBlockCall blockCall) {
        if (RailsRoutesPsiUtil.isRouteCall(blockCall)) {
          myElements.add(blockCall);
        }
        else {
          super.visitRBlockCall(blockCall);
        }
      }

      @Override
      public void visitRCall(@NotNull RCall rCall) {
        // Skips the plain call inside the container block call. For a container such as resources
        // :users do ... end, its own resources :users call would otherwise be listed as its own
        // child.
        if (!(myContainer instanceof RBlockCall && ((RBlockCall)myContainer).getCall().equals(rCall))) {
          if (RailsRoutesPsiUtil.isRouteCall(rCall)) {
            myElements.add(rCall);
          }
          else {
            super.visitRCall(rCall);
          }
        }
      }
    };
    element.acceptChildren(collector);

    // Each scope call is replaced by what getScopedRoutes returns: the call itself, its nested
    // routes, or nothing.
    final List<RPsiElement> routes = new ArrayList<>();
    for (RPsiElement elem : structureElements) {
      if (RailsRoutesPsiUtil.isRouteScopeCall(elem)) {
        routes.addAll(getScopedRoutes(elem));
      }
      else {
        routes.add(elem);
      }
    }
    return routes;
  }

  /*
  In case of a scoped route(which is namespace, scope ...),
  we want nested routes, which is stored in the block call,
  to be shown in the structure view (hence the name Scoped Routes).
  That means that we will want to get a list of nested structure view elements.
   */
  @NotNull
  private static List<? extends RPsiElement> getScopedRoutes(@NotNull RPsiElement element) {
    if (!RailsRoutesPsiUtil.isRouteScopeCall(element)) {
      return Collections.emptyList();
    }

    final RPossibleCall call = (RPossibleCall)element;
    final RPsiElement firstArgument = ContainerUtil.getFirstItem(call.getArguments());

    // Example: namespace :admin do ... end has a symbol first argument, so it stays one node.
    // scope module: 'admin' do ... end has a hash first argument and no path, so it falls through
    // and its block's routes are lifted into the parent.
    if (call.getCommand() != null && ROUTES_SCOPE_STRUCTURE_NODE_NAMES.contains(call.getCommand()) &&
        (firstArgument instanceof RStringLiteral ||
         firstArgument instanceof RSymbol ||
         RubyInterpretUtil.evaluateOptionValues(call, "path") != null)) {
      return List.of(call);
    }
    if (call instanceof RBlockCall) {
      return getRoutesInElement(call);
    }

    // A scope-like call with no name, no path and no block adds no node.
    return Collections.emptyList();
  }

  @NotNull
  private static ItemPresentation getRouteMatcherCallPresentation(@NotNull final RPossibleCall call) {
    return new ItemPresentation() {
      @Override
      @Nullable
      public String getPresentableText() {
        // root takes no path argument, so it always shows as /.
        if ("root".equals(call.getCommand())) {
          return "/";
        }

        if (call.getArguments().isEmpty()) return null;

        final String route = getFirstArgumentString(call);
        // A bare / is kept; otherwise one leading slash is cut, so get '/users' shows users.
        return "/".equals(route) ? route : ObjectUtils.doIfNotNull(route, path -> path.replaceFirst("^/", ""));
      }

      @Override
      @NotNull
      public Icon getIcon(boolean unused) {
        return RubyIcons.Rails.ActionMethod;
      }

      @Override
      @Nullable
      public String getLocationString() {
        final String method = call.getCommand();
        if ("match".equals(method)) {
          List<String> via = RubyInterpretUtil.evaluateOptionValues(call, "via");
          // For match the verbs come from the via option, upper-cased and comma-joined, so via:
          // [:get, :post] gives GET, POST. A missing via, or one that includes all, shows no verb.
          return via == null ? null : via.contains("all") ? null : String.join(", ", ContainerUtil.map(via, s -> s.toUpperCase(Locale.ROOT)));
        }
        else if ("root".equals(method)){
          return "GET";
        }
        // Other matchers show their own command upper-cased, so post gives POST.
        return method == null ? null : method.toUpperCase(Locale.ROOT);
      }
    };
  }

  @NotNull
  private static ItemPresentation getRouteResourcesCallPresentation(@NotNull final RPossibleCall call) {
    return new ItemPresentation() {
      @Override
      @Nullable
      public String getPresentableText() {
        return getFirstArgumentString(call);
      }

      @Override
      @NotNull
      public Icon getIcon(boolean unused) {
        return RubyIcons.Rails.Resource;
      }
    };
  }

  @NotNull
  private static ItemPresentation getRouteScopeCallPresentation(@NotNull final RPossibleCall call) {
    return new ItemPresentation() {
      @Override
      @Nullable
      public String getPresentableText() {
        String pathArgument = RubyInterpretUtil.evaluateOptionValue(call, "path");
        // An explicit path option wins; otherwise the first argument is shown with one leading
        // slash removed, so scope '/admin' shows admin.
        return pathArgument == null ? ObjectUtils.doIfNotNull(getFirstArgumentString(call), s -> s.replaceFirst("^/", "")) : pathArgument;
      }

      @Override
      @NotNull
      public Icon getIcon(boolean unused) {
        return AllIcons.Nodes.Folder;
      }
    };
  }

  @Nullable
  private static String getFirstArgumentString(@NotNull final RPossibleCall call) {
    final RPsiElement firstArgument = ContainerUtil.getFirstItem(call.getArguments());
    // For a hash first argument such as get 'about' => 'pages#about', the key text is shown.
    // Otherwise the string or symbol value is shown, or null when there are no arguments.
    if (firstArgument instanceof RAssoc) return ((RAssoc)firstArgument).getKeyText();
    return ObjectUtils.doIfNotNull(firstArgument, RubyInterpretUtil::evaluateStringOrSymbolElement);
  }
}
