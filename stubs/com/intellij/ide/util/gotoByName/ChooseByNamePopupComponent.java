// Stand-in for the host platform: a choose-by-name chooser and the callback told of the chosen element.
package com.intellij.ide.util.gotoByName;

public interface ChooseByNamePopupComponent {
  abstract class Callback {
    public abstract void elementChosen(Object element);

    public void onClose() {
    }
  }
}
