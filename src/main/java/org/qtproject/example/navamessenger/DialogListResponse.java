package org.qtproject.example.navamessenger;

/**
 * One element of the dlg-list answer: a dialog the server still holds for the call.
 */
public class DialogListResponse {
    private String call_id;
}
