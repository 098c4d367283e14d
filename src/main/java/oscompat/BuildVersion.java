package oscompat;

import android.os.Build;

/** Platform level checks. */
public final class BuildVersion {
    private BuildVersion() {
    }

    /** API 33 (Tiramisu) or later, where receivers take the exported flags. */
    public static boolean isLatest() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
