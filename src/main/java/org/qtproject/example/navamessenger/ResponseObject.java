/*
 * Holds the "dialog" list that RetrofitAPICall.getData returns; the list is null until set.
 */
package org.qtproject.example.navamessenger;

import java.util.List;

public class ResponseObject {

    private List<DialogListResponse> dialog = null;

    public List<DialogListResponse> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogListResponse> dialog) {
        this.dialog = dialog;
    }

}
