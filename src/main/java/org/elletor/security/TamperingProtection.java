package org.elletor.security;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Checks of the running app against what its caller accepts. CheckRoot sets only the accepted
 * package names, so validateAll checks the package name the app was installed under.
 */
public class TamperingProtection {

    private final Context mContext;
    private List<String> mAcceptedPackageNames = Arrays.asList();

    public TamperingProtection(Context context) {
        mContext = context;
    }

    public void setAcceptedPackageNames(String... packageNames) {
        mAcceptedPackageNames = Arrays.asList(packageNames);
    }

    /**
     * True when every check passes.
     */
    public boolean validateAll() {
        return validatePackageName();
    }

    private boolean validatePackageName() {
        // The installed application's own record, not the name the context answers with.
        String packageName = mContext.getApplicationInfo().packageName;
        return mAcceptedPackageNames.contains(packageName);
    }
}
