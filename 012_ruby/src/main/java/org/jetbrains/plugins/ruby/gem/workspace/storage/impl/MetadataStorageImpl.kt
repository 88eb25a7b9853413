/*
 * Describes, for the workspace storage, the shape of the Ruby gem box, Rails generator, Rails
 * vendor library and Rake task entities, together with their entity sources and symbolic IDs. It
 * also pairs each described type name with a fixed integer hash. The singleton overrides two hooks
 * of MetadataStorageBase. initializeMetadata builds one StorageTypeMetadata tree per top-level
 * type and hands each tree to addMetadata. initializeMetadataHash calls addMetadataHash with a
 * class name and a number. The two methods share no state of their own and are linked only by the
 * fully qualified name strings they both repeat.
 */
package org.jetbrains.plugins.ruby.gem.workspace.storage.impl

import com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.ExtendableClassMetadata.AbstractClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata.ClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata.KnownClass
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata.ObjectMetadata
import com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.StorageTypeMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata.ParameterizedType
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata.SimpleType.CustomType
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata.SimpleType.PrimitiveType

/**
 * A Kotlin object with no fields, so one shared instance carries this description. All content
 * reaches the base class through addMetadata and addMetadataHash.
 */
object MetadataStorageImpl: MetadataStorageBase() {
  /**
   * Registers twelve top-level trees: five entity sources, three symbolic ID classes and four
   * entities. Types used from elsewhere are not registered on their own here; SdkId, ModuleId,
   * LibraryId and LibraryTableId are spelled out inline wherever a property uses them.
   */
  override fun initializeMetadata() {
    // Shared leaf types reused across many properties. The String, Int and List values differ in
    // their type name, and the two String values differ only in the Boolean argument.
    val primitiveTypeStringNotNullable = PrimitiveType("String", false)
    // Used once, for the codeCache property inside LibraryId.
    val primitiveTypeIntNotNullable = PrimitiveType("Int", false)
    // Serves only as the base of a ParameterizedType, with the element type supplied separately.
    // Examples are List of LibraryId for libraryIds and List of VirtualFileUrl for children.
    val primitiveTypeListNotNullable = PrimitiveType("List", false)
    // Only RakeTaskEntity.description uses this variant; every other String property takes
    // primitiveTypeStringNotNullable.
    val primitiveTypeStringNullable = PrimitiveType("String", true)

    // The numeric suffixes of these locals do not follow registration order: _10 is added third
    // and _11 after _9, so nothing should rely on the numbers. Entity sources are described as
    // ObjectMetadata with a single virtualFileUrl property. Its VirtualFileUrl CustomType passes
    // true, unlike the root and children properties of the entities, which pass false.
    val _TypeMetadata_1: StorageTypeMetadata = ObjectMetadata(
      "org.jetbrains.plugins.ruby.gem.workspace.storage.RubyLibraryEntitySource",
      listOf(
        OwnPropertyMetadata(
          "virtualFileUrl",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
          false, false, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.jps.GlobalStorageEntitySource", "com.intellij.platform.workspace.storage.EntitySource")
    )
    addMetadata(_TypeMetadata_1)
    // Same shape as RubyLibraryEntitySource: one virtualFileUrl property and the same two
    // supertype names, GlobalStorageEntitySource before EntitySource. Only the class name differs.
    val _TypeMetadata_2: StorageTypeMetadata = ObjectMetadata(
      "org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntitySource",
      listOf(
        OwnPropertyMetadata(
          "virtualFileUrl",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
          false, false, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.jps.GlobalStorageEntitySource", "com.intellij.platform.workspace.storage.EntitySource")
    )
    addMetadata(_TypeMetadata_2)
    // RubyGemBoxId keys a gem box by presentableName, root and sdkId. Here root is a plain String,
    // whereas RubyGemBoxEntity.root below is a VirtualFileUrl. The inline SdkId tree (name,
    // presentableName, type) is repeated field for field twice inside RubyGemBoxEntity, so editing
    // one copy leaves the others disagreeing.
    val _TypeMetadata_10: StorageTypeMetadata = ClassMetadata(
      "org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxId",
      listOf(
        OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
        OwnPropertyMetadata("root", primitiveTypeStringNotNullable, false, false, false, false),
        OwnPropertyMetadata(
          "sdkId",
          CustomType(
            ClassMetadata(
              "com.intellij.platform.workspace.jps.entities.SdkId",
              listOf(
                OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("type", primitiveTypeStringNotNullable, false, false, false, false),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, false, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
    )
    addMetadata(_TypeMetadata_10)
    // The Rails sources, like the Rake one, name only EntitySource as supertype, without the
    // GlobalStorageEntitySource that the two gem sources list.
    val _TypeMetadata_3: StorageTypeMetadata = ObjectMetadata(
      "org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntitySource",
      listOf(
        OwnPropertyMetadata(
          "virtualFileUrl",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
          false, false, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource")
    )
    addMetadata(_TypeMetadata_3)
    // Same single virtualFileUrl property and supertype list as RailsGeneratorEntitySource; only
    // the class name differs.
    val _TypeMetadata_4: StorageTypeMetadata = ObjectMetadata(
      "org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntitySource",
      listOf(
        OwnPropertyMetadata(
          "virtualFileUrl",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
          false, false, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource")
    )
    addMetadata(_TypeMetadata_4)
    // RailsGeneratorId holds moduleId, name and presentableName. Its inline ModuleId tree has just
    // name and presentableName, and the same ModuleId copy recurs in every later ModuleId use in
    // this method.
    val _TypeMetadata_5: StorageTypeMetadata = ClassMetadata(
      "org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorId",
      listOf(
        OwnPropertyMetadata(
          "moduleId",
          CustomType(
            ClassMetadata(
              "com.intellij.platform.workspace.jps.entities.ModuleId",
              listOf(
                OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, false, false, false
        ),
        OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
        OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
      ),
      listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
    )
    addMetadata(_TypeMetadata_5)
    // The only Rake entity source; its single property is built the same way as in the gem and
    // Rails sources.
    val _TypeMetadata_6: StorageTypeMetadata = ObjectMetadata(
      "org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntitySource",
      listOf(
        OwnPropertyMetadata(
          "virtualFileUrl",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
          false, false, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.storage.EntitySource")
    )
    addMetadata(_TypeMetadata_6)
    // The property list is identical to RailsGeneratorId, including the inline ModuleId. The two
    // symbolic ID types are therefore told apart only by their class names.
    val _TypeMetadata_7: StorageTypeMetadata = ClassMetadata(
      "org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskId",
      listOf(
        OwnPropertyMetadata(
          "moduleId",
          CustomType(
            ClassMetadata(
              "com.intellij.platform.workspace.jps.entities.ModuleId",
              listOf(
                OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, false, false, false
        ),
        OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
        OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
      ),
      listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
    )
    addMetadata(_TypeMetadata_7)
    // RubyGemBoxEntity has five properties: entitySource, sdkId, root, libraryIds and symbolicId.
    // It names WorkspaceEntity and WorkspaceEntityWithSymbolicId as supertypes and points to
    // RubyGemBoxEntityData as its data class. It passes an empty list and false as the last two
    // arguments, as all four entities do. Its symbolicId repeats the RubyGemBoxId tree and is the
    // only property whose second Boolean flag is true, a pattern the Rails generator and Rake task
    // entities share.
    val _TypeMetadata_8: StorageTypeMetadata = EntityMetadata(
      "org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntity",
      listOf(
        OwnPropertyMetadata(
          "entitySource",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
          false, false, false, false
        ),
        OwnPropertyMetadata(
          "sdkId",
          CustomType(
            ClassMetadata(
              "com.intellij.platform.workspace.jps.entities.SdkId",
              listOf(
                OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("type", primitiveTypeStringNotNullable, false, false, false, false),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, false, false, false
        ),
        OwnPropertyMetadata(
          "root",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
          false, false, false, false
        ),
        OwnPropertyMetadata(
          "libraryIds",
          ParameterizedType(
            primitiveTypeListNotNullable,
            listOf(
              CustomType(
                ClassMetadata(
                  "com.intellij.platform.workspace.jps.entities.LibraryId",
                  listOf(
                    OwnPropertyMetadata("codeCache", primitiveTypeIntNotNullable, false, false, false, false),
                    OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                    OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
                    OwnPropertyMetadata(
                      "tableId",
                      CustomType(
                        AbstractClassMetadata(
                          "com.intellij.platform.workspace.jps.entities.LibraryTableId",
                          listOf("java.io.Serializable"),
                          listOf(
                            ObjectMetadata(
                              "com.intellij.platform.workspace.jps.entities.LibraryTableId\$ProjectLibraryTableId",
                              listOf(
                                OwnPropertyMetadata("level", primitiveTypeStringNotNullable, false, false, false, false),
                              ),
                              listOf("com.intellij.platform.workspace.jps.entities.LibraryTableId", "java.io.Serializable")
                            ),
                            ClassMetadata(
                              "com.intellij.platform.workspace.jps.entities.LibraryTableId\$GlobalLibraryTableId",
                              listOf(
                                OwnPropertyMetadata("level", primitiveTypeStringNotNullable, false, false, false, false),
                              ),
                              listOf("com.intellij.platform.workspace.jps.entities.LibraryTableId", "java.io.Serializable")
                            ),
                            ClassMetadata(
                              "com.intellij.platform.workspace.jps.entities.LibraryTableId\$ModuleLibraryTableId",
                              listOf(
                                OwnPropertyMetadata("level", primitiveTypeStringNotNullable, false, false, false, false),
                                OwnPropertyMetadata(
                                  "moduleId",
                                  CustomType(
                                    ClassMetadata(
                                      "com.intellij.platform.workspace.jps.entities.ModuleId",
                                      listOf(
                                        OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                                        OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
                                      ),
                                      listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
                                    ),
                                    false
                                  ),
                                  false, false, false, false
                                ),
                              ),
                              listOf("com.intellij.platform.workspace.jps.entities.LibraryTableId", "java.io.Serializable")
                            ),
                          )
                        ),
                        false
                      ),
                      false, false, false, false
                    ),
                  ),
                  listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
                ),
                false
              ),
            )
          ),
          false, false, false, false
        ),
        OwnPropertyMetadata(
          "symbolicId",
          CustomType(
            ClassMetadata(
              "org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxId",
              listOf(
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("root", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata(
                  "sdkId",
                  CustomType(
                    ClassMetadata(
                      "com.intellij.platform.workspace.jps.entities.SdkId",
                      listOf(
                        OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                        OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
                        OwnPropertyMetadata("type", primitiveTypeStringNotNullable, false, false, false, false),
                      ),
                      listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
                    ),
                    false
                  ),
                  false, false, false, false
                ),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, true, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity", "com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId"),
      listOf(),
      "org.jetbrains.plugins.ruby.gem.workspace.storage.impl.RubyGemBoxEntityData",
      false
    )
    // libraryIds above is a List of LibraryId with codeCache, name, presentableName and tableId.
    // tableId is an AbstractClassMetadata for LibraryTableId with Serializable as supertype and
    // three subclasses. ProjectLibraryTableId is an ObjectMetadata, while GlobalLibraryTableId and
    // ModuleLibraryTableId are ClassMetadata. All three carry a level String, and the module one
    // adds moduleId. The \$ is a Kotlin string escape, so the stored name reads
    // LibraryTableId$ModuleLibraryTableId, the JVM binary name of a nested class.
    addMetadata(_TypeMetadata_8)
    // RailsGeneratorEntity carries entitySource, moduleId, name and symbolicId, where symbolicId
    // repeats RailsGeneratorId from above. Unlike that ID, the entity has no presentableName
    // property of its own.
    val _TypeMetadata_9: StorageTypeMetadata = EntityMetadata(
      "org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntity",
      listOf(
        OwnPropertyMetadata(
          "entitySource",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
          false, false, false, false
        ),
        OwnPropertyMetadata(
          "moduleId",
          CustomType(
            ClassMetadata(
              "com.intellij.platform.workspace.jps.entities.ModuleId",
              listOf(
                OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, false, false, false
        ),
        OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
        OwnPropertyMetadata(
          "symbolicId",
          CustomType(
            ClassMetadata(
              "org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorId",
              listOf(
                OwnPropertyMetadata(
                  "moduleId",
                  CustomType(
                    ClassMetadata(
                      "com.intellij.platform.workspace.jps.entities.ModuleId",
                      listOf(
                        OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                        OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
                      ),
                      listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
                    ),
                    false
                  ),
                  false, false, false, false
                ),
                OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, true, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity", "com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId"),
      listOf(),
      "org.jetbrains.plugins.ruby.rails.workspace.storage.impl.RailsGeneratorEntityData",
      false
    )
    addMetadata(_TypeMetadata_9)
    // RailsVendorLibraryEntity is the only entity here without a symbolicId. It lists
    // WorkspaceEntity alone as supertype and carries entitySource, root and children, where
    // children is a List of VirtualFileUrl values passed with false like root.
    val _TypeMetadata_11: StorageTypeMetadata = EntityMetadata(
      "org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntity",
      listOf(
        OwnPropertyMetadata(
          "entitySource",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
          false, false, false, false
        ),
        OwnPropertyMetadata(
          "root",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
          false, false, false, false
        ),
        OwnPropertyMetadata(
          "children",
          ParameterizedType(
            primitiveTypeListNotNullable,
            listOf(
              CustomType(KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false),
            )
          ),
          false, false, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
      listOf(),
      "org.jetbrains.plugins.ruby.rails.workspace.storage.impl.RailsVendorLibraryEntityData",
      false
    )
    addMetadata(_TypeMetadata_11)
    // RakeTaskEntity mirrors RailsGeneratorEntity and adds description, the one property built
    // from primitiveTypeStringNullable. Its symbolicId repeats the RakeTaskId tree registered
    // earlier.
    val _TypeMetadata_12: StorageTypeMetadata = EntityMetadata(
      "org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity",
      listOf(
        OwnPropertyMetadata(
          "entitySource",
          CustomType(KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
          false, false, false, false
        ),
        OwnPropertyMetadata(
          "moduleId",
          CustomType(
            ClassMetadata(
              "com.intellij.platform.workspace.jps.entities.ModuleId",
              listOf(
                OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, false, false, false
        ),
        OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
        OwnPropertyMetadata("description", primitiveTypeStringNullable, false, false, false, false),
        OwnPropertyMetadata(
          "symbolicId",
          CustomType(
            ClassMetadata(
              "org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskId",
              listOf(
                OwnPropertyMetadata(
                  "moduleId",
                  CustomType(
                    ClassMetadata(
                      "com.intellij.platform.workspace.jps.entities.ModuleId",
                      listOf(
                        OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                        OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
                      ),
                      listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
                    ),
                    false
                  ),
                  false, false, false, false
                ),
                OwnPropertyMetadata("name", primitiveTypeStringNotNullable, false, false, false, false),
                OwnPropertyMetadata("presentableName", primitiveTypeStringNotNullable, false, false, false, false),
              ),
              listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
            ),
            false
          ),
          false, true, false, false
        ),
      ),
      listOf("com.intellij.platform.workspace.storage.WorkspaceEntity", "com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId"),
      listOf(),
      "org.jetbrains.plugins.ruby.rake.workspace.storage.impl.RakeTaskEntityData",
      false
    )
    // Last registration; after this call all twelve trees built above have been handed to the base
    // class.
    addMetadata(_TypeMetadata_12)
  }

  /**
   * Pairs 21 fully qualified names with integer hashes through addMetadataHash. The entries cover
   * the four entities, five entity sources, three symbolic IDs, and the inline SdkId, ModuleId and
   * LibraryId types. They also cover LibraryTableId with its three subclasses, plus EntitySource
   * and SymbolicEntityId. Names such as WorkspaceEntity, GlobalStorageEntitySource, VirtualFileUrl
   * and Serializable get no entry.
   */
  override fun initializeMetadataHash() {
    // Keys are the same strings used as type names in initializeMetadata, so renaming a class
    // means editing both places. The numbers are passed through unchanged; nothing here computes
    // them.
    addMetadataHash("org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntity", 2122589082)
    addMetadataHash("org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntity", 543409341)
    addMetadataHash("org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntity", 1218588692)
    addMetadataHash("org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity", -532601115)
    addMetadataHash("com.intellij.platform.workspace.jps.entities.SdkId", 51502100)
    addMetadataHash("com.intellij.platform.workspace.jps.entities.LibraryId", 1192700660)
    // The abstract parent and each of its three subclasses get separate entries. The subclass keys
    // use the \$ escape, so each key contains a literal dollar sign.
    addMetadataHash("com.intellij.platform.workspace.jps.entities.LibraryTableId", -219154451)
    addMetadataHash("com.intellij.platform.workspace.jps.entities.LibraryTableId\$GlobalLibraryTableId", 1911253865)
    addMetadataHash("com.intellij.platform.workspace.jps.entities.LibraryTableId\$ModuleLibraryTableId", 777479370)
    addMetadataHash("com.intellij.platform.workspace.jps.entities.ModuleId", -575206713)
    addMetadataHash("com.intellij.platform.workspace.jps.entities.LibraryTableId\$ProjectLibraryTableId", -1574432194)
    addMetadataHash("org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxId", 1337248820)
    addMetadataHash("org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorId", 819428854)
    addMetadataHash("org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskId", -2034673246)
    // EntitySource and SymbolicEntityId get hashes even though neither is registered through
    // addMetadata. In initializeMetadata both occur only as a known class or a supertype name.
    addMetadataHash("com.intellij.platform.workspace.storage.EntitySource", -1482606863)
    // The five entity-source entries are not contiguous: the two gem sources sit here, and the
    // Rails and Rake sources follow SymbolicEntityId.
    addMetadataHash("org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntitySource", 168822248)
    addMetadataHash("org.jetbrains.plugins.ruby.gem.workspace.storage.RubyLibraryEntitySource", -49401921)
    addMetadataHash("com.intellij.platform.workspace.storage.SymbolicEntityId", 1369352630)
    addMetadataHash("org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntitySource", 1729847919)
    addMetadataHash("org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntitySource", 1875968623)
    addMetadataHash("org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntitySource", 1825667737)
  }
}
