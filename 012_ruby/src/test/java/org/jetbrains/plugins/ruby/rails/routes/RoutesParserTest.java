/*
 * Hands a routes parser a PSI tree built by hand from fake elements and checks the routes it
 * reads, each rendered as name, controller action and path. The helpers build calls, block calls,
 * strings, symbols and key options, making each fake element answer the getters that are read from
 * it. The first test covers root, a named matcher, a resource limited with only, and a namespace
 * holding a matcher and a resource limited with except. The second shows that a route's own action
 * option takes over from the one its scope gives.
 */
package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.plugins.ruby.rails.RailsWebBrowserUrlProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The routes a routes file declares, read from its calls as the Ruby PSI gives them (no parser runs here, so the
 * test builds the elements of the file):
 * <pre>
 * Rails.application.routes.draw do
 *   root "pages#home"
 *   get "about", to: "pages#about"
 *   resources :users, only: :index
 *   namespace :admin do
 *     get "stats", to: "stats#index"
 *     resources :posts, except: :destroy
 *   end
 * end
 * </pre>
 */
class RoutesParserTest {
  @Test
  void matchersAndResourcesGiveRoutesToTheirActionsBelowTheirScopes(@TempDir Path dir) {
    ApplicationImpl.boot();
    // The parser is built on a module, so a Ruby module is made in a fresh project in the
    // temporary directory.
    Module module = ModuleManager.getInstance(new ProjectImpl(dir)).newModule(dir.resolve("shop.iml").toString(), "RUBY_MODULE");
    RCall root = call("root", string("pages#home"));
    RCall about = call("get", string("about"), option("to", string("pages#about")));
    RCall users = call("resources", symbol("users"), option("only", symbol("index")));
    RCall stats = call("get", string("stats"), option("to", string("stats#index")));
    RCall posts = call("resources", symbol("posts"), option("except", symbol("destroy")));
    // The namespace block sits inside the draw block, so stats and posts are read below admin.
    PsiFile file = FakePsi.element(PsiFile.class, "routes.rb",
                                   block(call("draw"), root, about, users, block(call("namespace", symbol("admin")), stats, posts)));

    List<RailsRoute> routes = new RoutesParser(module).getRoutes(file);

    // root gets an empty path, and admin_stats carries the namespace on both its name and its
    // path. posts keeps six actions once destroy is excluded, and paths with a variable show it as
    // the substitutor renders it, 1.
    assertEquals(List.of("root -> PagesController::home at ", "about -> PagesController::about at about",
                         "UsersController::index at users",
                         "admin_stats -> Admin::StatsController::index at admin/stats",
                         "Admin::PostsController::index at admin/posts", "Admin::PostsController::create at admin/posts",
                         "Admin::PostsController::new at admin/posts/new", "Admin::PostsController::edit at admin/posts/1/edit",
                         "Admin::PostsController::show at admin/posts/1", "Admin::PostsController::update at admin/posts/1"),
                 routes.stream().map(RoutesParserTest::describe).toList());
  }

  @Test
  void aRoutesOwnActionWinsOverTheActionOfItsScope(@TempDir Path dir) {
    ApplicationImpl.boot();
    Module module = ModuleManager.getInstance(new ProjectImpl(dir)).newModule(dir.resolve("shop.iml").toString(), "RUBY_MODULE");
    RCall contact = call("get", string("contact"), option("action", symbol("write")));
    // The scope names both a controller and an action. contact's own action, write, is the one
    // that ends up in the route.
    PsiFile file = FakePsi.element(PsiFile.class, "routes.rb", block(call("draw"), block(
      call("scope", option("controller", string("pages")), option("action", symbol("home"))), contact)));

    assertEquals(List.of("contact -> PagesController::write at contact"),
                 new RoutesParser(module).getRoutes(file).stream().map(RoutesParserTest::describe).toList());
  }

  /** The route's target and path, after its name for a matcher's route (a resource's names need the inflection rules). */
  private static String describe(RailsRoute route) {
    // The first navigation target is the call that declares the route. Routes from resources get
    // no name prefix, because their names need the inflection rules.
    RCall declaration = (RCall)route.getNavigationTargets(null, null).get(0);
    return (declaration.getCommand().equals("resources") ? "" : route.getPrefix() + " -> ") + route.getTarget() + " at " +
           route.getPath().getPresentation(RailsWebBrowserUrlProvider.URL_PATH_VARIABLE_SUBSTITUTOR);
  }

  private static RCall call(String command, RPsiElement... arguments) {
    // Each answer makes the fake element return a value from the named getter; the calls nest so
    // that one element answers both getters.
    return FakePsi.answer(FakePsi.answer(FakePsi.element(RCall.class, command, arguments), "getCommand", command),
                          "getArguments", List.of(arguments));
  }

  /** The call with a block holding the statements. */
  private static RBlockCall block(RCall call, PsiElement... statements) {
    RCodeBlock body = FakePsi.element(RCodeBlock.class, "do end", statements);
    // The block call and its body point at each other: the body answers getBlockCall and the block
    // call answers getBlock. This lets the parser walk the tree in either direction.
    RBlockCall blockCall = FakePsi.answer(FakePsi.answer(FakePsi.element(RBlockCall.class, call.getCommand(), call, body),
                                                         "getCall", call), "getCommand", call.getCommand());
    FakePsi.answer(body, "getBlockCall", blockCall);
    return FakePsi.answer(blockCall, "getBlock", body);
  }

  private static RStringLiteral string(String content) {
    // The element's text keeps the quotes, while getContent and getContentValue give the bare
    // content.
    return FakePsi.answer(FakePsi.answer(FakePsi.element(RStringLiteral.class, '"' + content + '"'), "getContent", content),
                          "getContentValue", content);
  }

  private static RSymbol symbol(String name) {
    return FakePsi.answer(FakePsi.element(RSymbol.class, ":" + name), "getValue", name);
  }

  private static RAssoc option(String key, RPsiElement value) {
    // An option answers getKeyText with the key string and getKey with a symbol, and its text
    // reads like "key: value".
    return FakePsi.answer(FakePsi.answer(FakePsi.answer(FakePsi.element(RAssoc.class, key + ": " + value.getText(), value),
                                                        "getKeyText", key), "getKey", symbol(key)), "getValue", value);
  }
}
