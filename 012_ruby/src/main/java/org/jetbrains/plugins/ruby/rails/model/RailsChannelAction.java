/*
 * Models one action of an Action Cable channel: a method of a channel class that clients can call.
 * fromMethod first filters the method with validateMethod and then resolves its enclosing class
 * through RailsChannel.fromClass, so an action exists only when both checks pass.
 */
package org.jetbrains.plugins.ruby.rails.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RailsChannelAction extends RailsItem {
  private final RMethod myMethod;
  private final RailsChannel myChannel;
  public static final List<String> SUBSCRIPTION_METHODS = List.of("subscribed", "unsubscribed");

  protected RailsChannelAction(@NotNull RailsChannel channel, @NotNull RMethod method) {
    super(channel.getModule());
    myMethod = method;
    myChannel = channel;
  }

  @NotNull
  @Override
  public String getName() {
    String result = myMethod.getName();
    assert result != null;
    return result;
  }

  @Nullable
  public static RailsChannelAction fromMethod(@NotNull RMethod method) {
    if (!validateMethod(method)) return null;

    RContainer container = method.getParentContainer();
    // Methods whose parent container is not a class cannot be actions.
    if (!(container instanceof RClass)) return null;
    RailsChannel channel = RailsChannel.fromClass((RClass)container);
    if (channel == null) return null;

    return new RailsChannelAction(channel, method);
  }

  private static boolean validateMethod(RMethod method) {
    // Singleton methods, non-public methods and the subscribed and unsubscribed callbacks are
    // excluded; for example, a public instance method speak passes.
    return !(method instanceof RSingletonMethod)
           && method.getVisibility()==Visibility.PUBLIC
           && !SUBSCRIPTION_METHODS.contains(method.getName());
  }

  public RMethod getMethod() {
    return myMethod;
  }

  public RailsChannel getChannel(){
    return myChannel;
  }
}
