/*
 * Contract for an updater that can be started and stopped and that reports either the found update
 * or an error kind.
 */
package org.elletor.app_updater;

public interface IAppUpdater {
	interface LibraryListener {
		void onSuccess(UpdateInfo update);
		void onFailed(AppUpdaterGeneralTypes.AppUpdaterError error);
	}


	void start();
	void stop();
}
