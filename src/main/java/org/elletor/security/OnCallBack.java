/*
 * A callback contract whose three methods each receive a long time value, with onCallBackSafetyNet
 * also receiving two boolean results.
 */
package org.elletor.security;

interface OnCallBack {

    void onCallBackTracerPid(long time);

    void onCallBackSafetyNet(boolean Request_Access, boolean DevelopResult, long time);

    void onCallBackHasInAdbEmulator(long time);



}
