package measurement;

import android.os.Bundle;

/**
 * Receives the reply of a measurement call as a bundle.
 */
public interface EventArgs {
    void onReply(Bundle reply);
}
