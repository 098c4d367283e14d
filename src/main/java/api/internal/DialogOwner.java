package api.internal;

/**
 * The lifecycle callbacks that showed an error dialog.
 */
public final class DialogOwner {
    public final LifecycleCallbacks manager;

    public DialogOwner(LifecycleCallbacks manager) {
        this.manager = manager;
    }
}
