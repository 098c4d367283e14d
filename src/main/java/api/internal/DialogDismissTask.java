/*
 * A UI task tied to one dialog and its owner; the manager is notified first, before the dialog
 * itself closes.
 */
package api.internal;

import android.app.Dialog;

// Resets listener and dismisses dialog.
public final class DialogDismissTask extends UiTask {
  public final DialogOwner owner;
  public final Dialog dialog;

  public DialogDismissTask(DialogOwner accessTokenFetcherResolutionProxy, Dialog dialog) {
    super();
    this.owner = accessTokenFetcherResolutionProxy;
    this.dialog = dialog;
  }

  @Override
  public final void execute() {
    LifecycleCallbacks.handleDismiss(this.owner.manager);
    // Skips dismiss when the dialog is already hidden.
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
