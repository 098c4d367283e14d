/*
 * Holds a single status string behind a getter and a setter.
 */
package org.qtproject.example.navamessenger;

public class StatusResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String str) {
        status = str;
    }
}
