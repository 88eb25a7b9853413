// Stand-in for the host platform: the type of a workspace entity, which makes its builders.
package com.intellij.platform.workspace.storage

import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData
import java.lang.reflect.ParameterizedType

abstract class EntityType<E : WorkspaceEntity, B : WorkspaceEntity.Builder<E>> {
  abstract val entityClass: Class<E>

  /** A new builder whose properties hold the values set on it. */
  @Suppress("UNCHECKED_CAST")
  fun builder(): B {
    val builderClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>
    return WorkspaceEntityData(entityClass, HashMap()).proxy(builderClass)
  }
}
