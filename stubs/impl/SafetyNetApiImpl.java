/* Stand-in for the SafetyNet API implementation of Google Play services: plain, it serves no call. */
package impl;

import safetynet.SafetyNetApi;

public final class SafetyNetApiImpl implements SafetyNetApi {
}
