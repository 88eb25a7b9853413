// Stand-in for the host platform: reads and writes an inspection's options by id.
package com.intellij.codeInspection.options;

import java.lang.reflect.Field;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public interface OptionController {
  Object getOption(String bindId);

  void setOption(String bindId, Object value);

  static OptionController of(Function<String, Object> getter, BiConsumer<String, Object> setter) {
    return new OptionController() {
      @Override
      public Object getOption(String bindId) {
        return getter.apply(bindId);
      }

      @Override
      public void setOption(String bindId, Object value) {
        setter.accept(bindId, value);
      }
    };
  }

  /** A controller over the public fields of an object, each option named as its field. */
  static OptionController fieldsOf(Object obj) {
    return of(bindId -> {
      try {
        return field(obj, bindId).get(obj);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException(bindId, e);
      }
    }, (bindId, value) -> {
      try {
        field(obj, bindId).set(obj, value);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException(bindId, e);
      }
    });
  }

  private static Field field(Object obj, String name) throws NoSuchFieldException {
    for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      }
      catch (NoSuchFieldException ignored) {
      }
    }
    throw new NoSuchFieldException(name);
  }

  /** This controller, with the option bindId read from getter and written through setter. */
  default <T> OptionController onValue(String bindId, Supplier<T> getter, Consumer<T> setter) {
    OptionController parent = this;
    return of(id -> id.equals(bindId) ? getter.get() : parent.getOption(id), (id, value) -> {
      if (id.equals(bindId)) {
        @SuppressWarnings("unchecked") T t = (T)value;
        setter.accept(t);
      }
      else {
        parent.setOption(id, value);
      }
    });
  }

  /** This controller, calling listener with the new value after the option bindId is written. */
  default OptionController onValueSet(String bindId, Consumer<Object> listener) {
    OptionController parent = this;
    return of(parent::getOption, (id, value) -> {
      parent.setOption(id, value);
      if (id.equals(bindId)) listener.accept(value);
    });
  }

  /** This controller, with the options "prefix.id" served by controller under "id". */
  default OptionController onPrefix(String prefix, OptionController controller) {
    OptionController parent = this;
    String start = prefix + ".";
    return of(id -> id.startsWith(start) ? controller.getOption(id.substring(start.length())) : parent.getOption(id),
              (id, value) -> {
                if (id.startsWith(start)) {
                  controller.setOption(id.substring(start.length()), value);
                }
                else {
                  parent.setOption(id, value);
                }
              });
  }
}
