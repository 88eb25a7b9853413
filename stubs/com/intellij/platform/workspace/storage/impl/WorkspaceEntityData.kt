// Stand-in for the host platform: the property values of one workspace entity, seen through its
// entity or builder interface.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.WorkspaceEntity
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class WorkspaceEntityData(val entityClass: Class<out WorkspaceEntity>, val values: MutableMap<String, Any?>) : InvocationHandler {
  @Suppress("UNCHECKED_CAST")
  fun <T> proxy(face: Class<T>): T = Proxy.newProxyInstance(face.classLoader, arrayOf(face), this) as T

  fun createEntity(): WorkspaceEntity = WorkspaceEntityData(entityClass, HashMap(values)).proxy(entityClass)

  override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
    val name = method.name
    val count = args?.size ?: 0
    return when {
      method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
      name == "equals" && count == 1 -> proxy === args!![0]
      name == "hashCode" && count == 0 -> System.identityHashCode(proxy)
      name == "toString" && count == 0 -> entityClass.simpleName + values
      // An unset property reads as null (an is-getter as false) rather than failing as an
      // uninitialized field does in the platform.
      name.startsWith("get") && count == 0 -> values[property(name, 3)]
      name.startsWith("is") && count == 0 -> values[property(name, 2)] ?: false
      name.startsWith("set") && count == 1 -> { values[property(name, 3)] = args!![0]; null }
      else -> throw UnsupportedOperationException(method.toString())
    }
  }

  private fun property(name: String, prefix: Int) = name.substring(prefix).replaceFirstChar { it.lowercaseChar() }

  companion object {
    /** The values behind an entity or builder made here. */
    fun of(entityOrBuilder: Any): WorkspaceEntityData = Proxy.getInvocationHandler(entityOrBuilder) as WorkspaceEntityData
  }
}
