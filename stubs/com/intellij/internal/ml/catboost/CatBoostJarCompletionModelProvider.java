// Stand-in for the host platform: a completion ranking model packed with a plugin (its features and model
// resources); there is no ranking engine here, so the model is never loaded.
package com.intellij.internal.ml.catboost;

import com.intellij.internal.ml.completion.DecoratingItemsPolicy;
import com.intellij.lang.Language;
import java.util.List;

public abstract class CatBoostJarCompletionModelProvider {
  private final String myDisplayName;
  private final String myFeaturesDirectory;
  private final String myModelDirectory;

  protected CatBoostJarCompletionModelProvider(String displayName, String featuresDirectory, String modelDirectory) {
    myDisplayName = displayName;
    myFeaturesDirectory = featuresDirectory;
    myModelDirectory = modelDirectory;
  }

  public String getDisplayNameInSettings() {
    return myDisplayName;
  }

  public String getFeaturesDirectory() {
    return myFeaturesDirectory;
  }

  public String getModelDirectory() {
    return myModelDirectory;
  }

  public abstract boolean isLanguageSupported(Language language);

  public boolean isEnabledByDefault() {
    return false;
  }

  public DecoratingItemsPolicy getDecoratingPolicy() {
    return scores -> List.of();
  }
}
