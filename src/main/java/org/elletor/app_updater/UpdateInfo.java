/*
 * Holds one remote release's version name, version code, release notes and download URL. Each
 * constructor fills only some of these fields and leaves the rest null, and no setters exist, so
 * values are fixed after construction.
 */
package org.elletor.app_updater;

public class UpdateInfo {
    private String version;
    private String releaseNotes;
    private Integer versionCode;
    private java.net.URL apk;


    /**
     * Release notes and download URL stay null here.
     */
    public UpdateInfo(String version, Integer versionCode) {
        this.version = version;
        this.versionCode = versionCode;
    }

    /**
     * The version code stays null here, so getLatestVersionCode returns null.
     */
    public UpdateInfo(String version, String notes, java.net.URL urlToDownload) {
        this.version = version;
        this.releaseNotes = notes;
        this.apk = urlToDownload;
    }

    /**
     * Every field stays null, so every getter returns null.
     */
    public UpdateInfo() {
    }

    public String getLatestVersion() {return version;}
    public Integer getLatestVersionCode() {return versionCode;}
    public String getReleaseNotes() {return releaseNotes;}
    public java.net.URL getUrlToDownload() {return apk;}


}
