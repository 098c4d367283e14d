/*
 * Holds the flow id from the init-refresh response, which SsoController puts into the refresh
 * request.
 */
package org.elletor.sso;

public class FlowIdResponse {
    private String flow_id;

    public FlowIdResponse () {
    }

    public String getFlowId() {
        return flow_id;
    }

    public void setFlow_id(String value) {
        flow_id = value;
    }
}
