/*
 * Stand-in of the native side (the Qt C++ program and the Navatel core, Navatel_arm64-v8a).
 * Nothing of the C++ program is rebuilt: every native method that the Java code declares only
 * records its name and arguments in navatel.NativeCalls (stubs/navatel) and returns what that
 * record was told to give for it, or a default.
 */
#include <jni.h>
#include <stdarg.h>

static jobject box_int(JNIEnv *env, jint v)
{
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;"), v);
}

static jobject box_long(JNIEnv *env, jlong v)
{
    jclass c = (*env)->FindClass(env, "java/lang/Long");
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", "(J)Ljava/lang/Long;"), v);
}

static jobject box_boolean(JNIEnv *env, jboolean v)
{
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", "(Z)Ljava/lang/Boolean;"), v);
}

/* Hands the call and its n object arguments to navatel.NativeCalls.record, which returns the value to give back. */
static jobject record(JNIEnv *env, const char *name, int n, ...)
{
    jobjectArray args = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Object"), NULL);
    va_list ap;
    va_start(ap, n);
    for (int i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, args, i, va_arg(ap, jobject));
    va_end(ap);
    jclass c = (*env)->FindClass(env, "navatel/NativeCalls");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "record", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    return (*env)->CallStaticObjectMethod(env, c, m, (*env)->NewStringUTF(env, name), args);
}

static jint unbox_int(JNIEnv *env, jobject v)
{
    if (v == NULL) return 0;
    jclass c = (*env)->FindClass(env, "java/lang/Number");
    return (*env)->CallIntMethod(env, v, (*env)->GetMethodID(env, c, "intValue", "()I"));
}

static jboolean unbox_boolean(JNIEnv *env, jobject v)
{
    if (v == NULL) return JNI_FALSE;
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    return (*env)->CallBooleanMethod(env, v, (*env)->GetMethodID(env, c, "booleanValue", "()Z"));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_hangupCall(JNIEnv *env, jclass self, jstring id)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.hangupCall", 1, id);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_hangupCurrentCall(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.hangupCurrentCall", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_disableTouch(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.disableTouch", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_enableTouch(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.enableTouch", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_dropActiveCall(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.dropActiveCall", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_navaNewUpdateIsAvailableSignal(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.navaNewUpdateIsAvailableSignal", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_msgToSendFromOtherApp(JNIEnv *env, jclass self, jstring msg)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.msgToSendFromOtherApp", 1, msg);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_notifiedKeyboardRectangle(JNIEnv *env, jclass self, jint inx, jint iny, jint iwidth, jint iheight, jint ikeyboardRectHeight, jboolean ikeyboardIsActive)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.notifiedKeyboardRectangle", 6, box_int(env, inx), box_int(env, iny), box_int(env, iwidth), box_int(env, iheight), box_int(env, ikeyboardRectHeight), box_boolean(env, ikeyboardIsActive));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_ringtonePicked(JNIEnv *env, jclass self, jstring uriString)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.ringtonePicked", 1, uriString);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_permissionGrantState(JNIEnv *env, jclass self, jint requestCode)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.permissionGrantState", 1, box_int(env, requestCode));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_permissionGrantStateBulk(JNIEnv *env, jclass self, jint requestCode)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.permissionGrantStateBulk", 1, box_int(env, requestCode));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_permissionGrantStateChanged(JNIEnv *env, jclass self, jboolean granted, jint type, jint requestCode)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.permissionGrantStateChanged", 3, box_boolean(env, granted), box_int(env, type), box_int(env, requestCode));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_imagePicked(JNIEnv *env, jclass self, jstring uriString)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.imagePicked", 1, uriString);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_filePicked(JNIEnv *env, jclass self, jstring uriString)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.filePicked", 1, uriString);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_dialFromOtherApp(JNIEnv *env, jclass self, jstring number)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.dialFromOtherApp", 1, number);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_onGalleryObserverChangeSignal(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.onGalleryObserverChangeSignal", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_playerStateSignal(JNIEnv *env, jclass self, jint istate, jint itrackCount, jboolean ipause, jint iprogress, jint iduration, jint icover)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.playerStateSignal", 6, box_int(env, istate), box_int(env, itrackCount), box_boolean(env, ipause), box_int(env, iprogress), box_int(env, iduration), box_int(env, icover));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_musicNotifyActionSignal(JNIEnv *env, jclass self, jint iType)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.musicNotifyActionSignal", 1, box_int(env, iType));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_networkAvailable(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.networkAvailable", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_networkLost(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.networkLost", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openChannelDialog(JNIEnv *env, jclass self, jint id)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openChannelDialog", 1, box_int(env, id));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openDialPad(JNIEnv *env, jclass self, jstring phone)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openDialPad", 1, phone);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openChat(JNIEnv *env, jclass self, jint id, jboolean fromCall)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openChat", 2, box_int(env, id), box_boolean(env, fromCall));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openStreamingDialog(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openStreamingDialog", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_onReadPushToken(JNIEnv *env, jclass self, jstring token)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.onReadPushToken", 1, token);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_groupVideoCallHandler(JNIEnv *env, jclass self, jint istate, jstring type, jstring cid)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.groupVideoCallHandler", 3, box_int(env, istate), type, cid);
}

JNIEXPORT jint JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_getCallState(JNIEnv *env, jclass self)
{
    return (jint) unbox_int(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.getCallState", 0));
}

JNIEXPORT jboolean JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_isCallInProgress(JNIEnv *env, jclass self)
{
    return (jboolean) unbox_boolean(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.isCallInProgress", 0));
}

JNIEXPORT jboolean JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_isStreamingActive(JNIEnv *env, jclass self)
{
    return (jboolean) unbox_boolean(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.isStreamingActive", 0));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_imageCaptured(JNIEnv *env, jclass self, jstring uriString)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.imageCaptured", 1, uriString);
}

JNIEXPORT jboolean JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_isGroupVideoCallActive(JNIEnv *env, jclass self)
{
    return (jboolean) unbox_boolean(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.isGroupVideoCallActive", 0));
}

JNIEXPORT jint JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_getGroupVideoCallState(JNIEnv *env, jclass self)
{
    return (jint) unbox_int(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.getGroupVideoCallState", 0));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openChatStr(JNIEnv *env, jclass self, jstring type, jstring name, jstring imgUrl)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openChatStr", 3, type, name, imgUrl);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openCallDialog(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openCallDialog", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_setKeyboardHeight(JNIEnv *env, jclass self, jint iHeight)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.setKeyboardHeight", 1, box_int(env, iHeight));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_setKeyboardActive(JNIEnv *env, jclass self, jboolean iActive)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.setKeyboardActive", 1, box_boolean(env, iActive));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_setKeyboardYTranslation(JNIEnv *env, jclass self, jint iY)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.setKeyboardYTranslation", 1, box_int(env, iY));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_loadMusicTag(JNIEnv *env, jclass self, jstring iPath)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.loadMusicTag", 1, iPath);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_disableCallForegroundService(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.disableCallForegroundService", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_jniAnswerCall(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.jniAnswerCall", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_jniHangUp(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.jniHangUp", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_audioPicked(JNIEnv *env, jclass self, jstring path)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.audioPicked", 1, path);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_compressVideoCompleted(JNIEnv *env, jclass self, jint id)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.compressVideoCompleted", 1, box_int(env, id));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_compressVideoFailed(JNIEnv *env, jclass self, jint id)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.compressVideoFailed", 1, box_int(env, id));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_compressVideoProgress(JNIEnv *env, jclass self, jint id, jint progress)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.compressVideoProgress", 2, box_int(env, id), box_int(env, progress));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_addContactResult(JNIEnv *env, jclass self, jstring path)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.addContactResult", 1, path);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_callHoldStreaming(JNIEnv *env, jclass self, jint status)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.callHoldStreaming", 1, box_int(env, status));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_closeStreaming(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.closeStreaming", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_callHold(JNIEnv *env, jclass self, jboolean hold)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.callHold", 1, box_boolean(env, hold));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_backKeyPressed(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.backKeyPressed", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_checkLocationServiceStateSignal(JNIEnv *env, jclass self, jstring aResult)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.checkLocationServiceStateSignal", 1, aResult);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_answerCallByPush(JNIEnv *env, jclass self, jstring json)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.answerCallByPush", 1, json);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_appSettingClosed(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.appSettingClosed", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_smsCodeReceivedSignal(JNIEnv *env, jclass self, jstring smsCode)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.smsCodeReceivedSignal", 1, smsCode);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_voipClientRegister(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.voipClientRegister", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_voipClientUnregister(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.voipClientUnregister", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_synchronizeRoster(JNIEnv *env, jclass self)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.synchronizeRoster", 0);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_videoCaptured(JNIEnv *env, jclass self, jstring videoPath)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.videoCaptured", 1, videoPath);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_videoPicked(JNIEnv *env, jclass self, jstring videoPath)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.videoPicked", 1, videoPath);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_videoCallPushReceived(JNIEnv *env, jclass self, jstring videoPath, jstring fileName)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.videoCallPushReceived", 2, videoPath, fileName);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_topup_1result_1web_1signal(JNIEnv *env, jclass self, jstring fileName, jstring filePath, jstring monthFile)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.topup_result_web_signal", 3, fileName, filePath, monthFile);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_stopUploading(JNIEnv *env, jclass self, jint id)
{
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.stopUploading", 1, box_int(env, id));
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_fingerPrintNotSupported(JNIEnv *env, jobject self, jlong callback)
{
    record(env, "org.elletor.biometric.FingerPrintCallback.fingerPrintNotSupported", 1, box_long(env, callback));
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_authFailed(JNIEnv *env, jobject self, jlong callback, jint error)
{
    record(env, "org.elletor.biometric.FingerPrintCallback.authFailed", 2, box_long(env, callback), box_int(env, error));
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_authSuccess(JNIEnv *env, jobject self, jlong callback)
{
    record(env, "org.elletor.biometric.FingerPrintCallback.authSuccess", 1, box_long(env, callback));
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_noFingerPrint(JNIEnv *env, jobject self, jlong callback)
{
    record(env, "org.elletor.biometric.FingerPrintCallback.noFingerPrint", 1, box_long(env, callback));
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_noFingerPrintSensor(JNIEnv *env, jobject self, jlong callback)
{
    record(env, "org.elletor.biometric.FingerPrintCallback.noFingerPrintSensor", 1, box_long(env, callback));
}

JNIEXPORT void JNICALL Java_org_elletor_voip_AudioInputOutput_onData(JNIEnv *env, jobject self, jint size)
{
    record(env, "org.elletor.voip.AudioInputOutput.onData", 1, box_int(env, size));
}

JNIEXPORT void JNICALL Java_org_elletor_voip_AudioInputOutput_cacheDirectBufferAddress(JNIEnv *env, jobject self, jobject rbuffer)
{
    record(env, "org.elletor.voip.AudioInputOutput.cacheDirectBufferAddress", 1, rbuffer);
}

JNIEXPORT void JNICALL Java_org_elletor_voip_AudioInputOutput_onDataLive(JNIEnv *env, jobject self, jint size)
{
    record(env, "org.elletor.voip.AudioInputOutput.onDataLive", 1, box_int(env, size));
}

JNIEXPORT void JNICALL Java_org_elletor_voip_AudioInputOutput_cacheDirectBufferAddressLive(JNIEnv *env, jobject self, jobject rbuffer)
{
    record(env, "org.elletor.voip.AudioInputOutput.cacheDirectBufferAddressLive", 1, rbuffer);
}

JNIEXPORT void JNICALL Java_org_elletor_service_OngoingCallService_hangupCall(JNIEnv *env, jobject self, jstring callId)
{
    record(env, "org.elletor.service.OngoingCallService.hangupCall", 1, callId);
}

JNIEXPORT void JNICALL Java_org_elletor_service_CallService_registerSIP(JNIEnv *env, jobject self, jstring voip_config)
{
    record(env, "org.elletor.service.CallService.registerSIP", 1, voip_config);
}

JNIEXPORT void JNICALL Java_org_elletor_service_CallService_unregisterSIP(JNIEnv *env, jobject self)
{
    record(env, "org.elletor.service.CallService.unregisterSIP", 0);
}

JNIEXPORT void JNICALL Java_org_elletor_service_CallService_declineCall(JNIEnv *env, jobject self)
{
    record(env, "org.elletor.service.CallService.declineCall", 0);
}

JNIEXPORT void JNICALL Java_org_elletor_service_CallService_listenToSIP(JNIEnv *env, jobject self)
{
    record(env, "org.elletor.service.CallService.listenToSIP", 0);
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_stopThreadsInNative(JNIEnv *env, jclass self)
{
    record(env, "org.elletor.security.CheckRoot.stopThreadsInNative", 0);
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_callBackHasInAdbEmulatorToCplusplus(JNIEnv *env, jobject self, jlong mPO)
{
    record(env, "org.elletor.security.CheckRoot.callBackHasInAdbEmulatorToCplusplus", 1, box_long(env, mPO));
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_callBackSafetyNetToCplusplus(JNIEnv *env, jobject self, jlong mPO)
{
    record(env, "org.elletor.security.CheckRoot.callBackSafetyNetToCplusplus", 1, box_long(env, mPO));
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_callBackTracerPidToCplusplus(JNIEnv *env, jobject self, jlong mPO)
{
    record(env, "org.elletor.security.CheckRoot.callBackTracerPidToCplusplus", 1, box_long(env, mPO));
}

JNIEXPORT jboolean JNICALL Java_org_elletor_security_CheckRoot_runPtraceAntiDebugger(JNIEnv *env, jclass self, jlong mPO)
{
    return (jboolean) unbox_boolean(env, record(env, "org.elletor.security.CheckRoot.runPtraceAntiDebugger", 1, box_long(env, mPO)));
}

JNIEXPORT jboolean JNICALL Java_org_elletor_security_CheckRoot_initFridaPortMemory(JNIEnv *env, jclass self, jlong mPO)
{
    return (jboolean) unbox_boolean(env, record(env, "org.elletor.security.CheckRoot.initFridaPortMemory", 1, box_long(env, mPO)));
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_antiDebuggerInNative(JNIEnv *env, jclass self, jlong mPO, jint mLoopTracerPidDebuggerOfNative)
{
    record(env, "org.elletor.security.CheckRoot.antiDebuggerInNative", 2, box_long(env, mPO), box_int(env, mLoopTracerPidDebuggerOfNative));
}

JNIEXPORT jboolean JNICALL Java_org_elletor_security_CheckRoot_scanfridaport(JNIEnv *env, jclass self, jlong mPO)
{
    return (jboolean) unbox_boolean(env, record(env, "org.elletor.security.CheckRoot.scanfridaport", 1, box_long(env, mPO)));
}

JNIEXPORT jint JNICALL Java_org_elletor_security_RootUtil_checkForBinarySu(JNIEnv *env, jclass self, jobjectArray source)
{
    return (jint) unbox_int(env, record(env, "org.elletor.security.RootUtil.checkForBinarySu", 1, source));
}
