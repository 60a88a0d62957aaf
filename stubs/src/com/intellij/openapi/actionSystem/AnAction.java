// Stand-in for the host IDE's action base class: a named command with a presentation.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
  private final Presentation templatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(String text, String description, Icon icon) {
    // Keeps '_' and '&'; the IDE strips the mnemonic mark.
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  /**
   * The presentation that each place showing the action starts from.
   */
  public final Presentation getTemplatePresentation() {
    return templatePresentation;
  }

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }

  /**
   * Sets the event's presentation (enabled, visible, selected) before the action is shown or run.
   */
  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);
}
