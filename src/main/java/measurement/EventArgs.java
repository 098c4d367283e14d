package measurement;

import android.os.Bundle;

/** An event handed to the app's receivers: its name and parameters. */
public final class EventArgs {
    public final String name;
    public final Bundle params;

    public EventArgs(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }
}
