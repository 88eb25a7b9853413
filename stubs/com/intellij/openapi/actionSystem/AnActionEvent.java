// Stand-in for the host platform: the event an action is performed with: where it came from, the input event,
// the data context and the presentation the action updates.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

/**
 * Carries the place, input event, data context and presentation of one action call.
 */
public class AnActionEvent {
  private final InputEvent inputEvent;
  private final String place;
  private final DataContext dataContext;
  private final Presentation presentation;

  public AnActionEvent(InputEvent inputEvent, String place) {
    this(DataContext.EMPTY_CONTEXT, new Presentation(), place, inputEvent);
  }

  public AnActionEvent(DataContext dataContext, Presentation presentation, String place, InputEvent inputEvent) {
    this.inputEvent = inputEvent;
    this.place = place;
    this.dataContext = dataContext;
    this.presentation = presentation;
  }

  public static AnActionEvent createEvent(AnAction action, DataContext dataContext, Presentation presentation,
                                          String place, ActionUiKind uiKind, InputEvent event) {
    // The uiKind argument is dropped here, unlike the platform, whose event keeps it.
    Presentation eventPresentation = presentation != null ? presentation : action.getTemplatePresentation().clone();
    return new AnActionEvent(dataContext, eventPresentation, place, event);
  }

  public static AnActionEvent createEvent(DataContext dataContext, Presentation presentation, String place,
                                          ActionUiKind uiKind, InputEvent event) {
    return new AnActionEvent(dataContext, presentation, place, event);
  }

  public ActionManager getActionManager() {
    return ActionManager.getInstance();
  }

  public InputEvent getInputEvent() {
    return inputEvent;
  }

  public String getPlace() {
    return place;
  }

  public DataContext getDataContext() {
    return dataContext;
  }

  public Project getProject() {
    return CommonDataKeys.PROJECT.getData(dataContext);
  }

  public <T> T getData(DataKey<T> key) {
    return key.getData(dataContext);
  }

  /** The round of updates this event belongs to (values are computed at once here). */
  public UpdateSession getUpdateSession() {
    return UpdateSession.EMPTY;
  }

  public Presentation getPresentation() {
    return presentation;
  }

  public static AnActionEvent createFromAnAction(AnAction action, InputEvent event, String place, DataContext dataContext) {
    return createEvent(action, dataContext, null, place, ActionUiKind.NONE, event);
  }
}
