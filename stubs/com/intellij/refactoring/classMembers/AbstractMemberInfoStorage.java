// Stand-in for the host platform: the members of a class and its relatives for a refactoring dialog, gathered once per
// class; subclasses say how members are found and how classes inherit.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMemberInfoStorage<T extends PsiElement, C extends PsiElement, M extends MemberInfoBase<T>> {
  protected final C myClass;
  protected final MemberInfoBase.Filter<T> myFilter;
  private final Map<C, Set<C>> mySubclasses = new HashMap<>();
  private final Map<C, List<M>> myClassMemberInfos = new HashMap<>();

  protected AbstractMemberInfoStorage(C aClass, MemberInfoBase.Filter<T> memberInfoFilter) {
    myClass = aClass;
    myFilter = memberInfoFilter;
    buildSubClassesMap(aClass);
  }

  /** The known subclasses of the class; the set is kept and may be added to. */
  protected Set<C> getSubclasses(C aClass) {
    return mySubclasses.computeIfAbsent(aClass, c -> new LinkedHashSet<>());
  }

  /** The members of the class the filter lets through, gathered on first use. */
  public List<M> getClassMemberInfos(C aClass) {
    return myClassMemberInfos.computeIfAbsent(aClass, c -> {
      ArrayList<M> members = new ArrayList<>();
      extractClassMembers(c, members);
      members.removeIf(member -> !myFilter.includeMember(member.getMember()));
      return members;
    });
  }

  /** The members of the class and of the known subclasses of the base that the class inherits from. */
  public List<M> getIntermediateMemberInfosList(C baseClass) {
    ArrayList<M> result = new ArrayList<>(getClassMemberInfos(myClass));
    for (C subclass : getSubclasses(baseClass)) {
      if (subclass != myClass && isInheritor(subclass, myClass)) result.addAll(getClassMemberInfos(subclass));
    }
    return result;
  }

  /** The members of the class that a member of the base already stands for (they conflict). */
  public Set<M> getDuplicatedMemberInfos(C baseClass) {
    Set<M> result = new LinkedHashSet<>();
    ArrayList<M> baseMembers = new ArrayList<>();
    extractClassMembers(baseClass, baseMembers);
    for (M member : getClassMemberInfos(myClass)) {
      for (M baseMember : baseMembers) {
        if (memberConflict(baseMember.getMember(), member.getMember())) result.add(member);
      }
    }
    return result;
  }

  protected abstract boolean isInheritor(C baseClass, C aClass);

  protected abstract void buildSubClassesMap(C aClass);

  protected abstract void extractClassMembers(C aClass, ArrayList<M> temp);

  protected abstract boolean memberConflict(T member1, T member2);
}
