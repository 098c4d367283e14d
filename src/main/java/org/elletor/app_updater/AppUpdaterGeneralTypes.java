/*
 * Lists the error kinds an update check can report to its listener.
 */
package org.elletor.app_updater;

public class AppUpdaterGeneralTypes {
	public  enum AppUpdaterError {
		UPDATE_VARIES_BY_DEVICE,
		NETWORK_NOT_AVAILABLE,
	}
}
