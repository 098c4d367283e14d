/*
 * Stand-in of the native side (the Qt C++ program and the Navatel core, Navatel_arm64-v8a).
 * Nothing of the C++ program is rebuilt: every native method that the Java code declares only
 * records its name and arguments in navatel.NativeCalls (stubs/navatel) and returns what that
 * record was told to give for it, or a default.
 */
#include <jni.h>

static jclass objectClass(JNIEnv *env)
{
    return (*env)->FindClass(env, "java/lang/Object");
}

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

/* Hands the call to navatel.NativeCalls.record, which returns the value to give back. */
static jobject record(JNIEnv *env, const char *name, jobjectArray args)
{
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
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, id);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.hangupCall", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_hangupCurrentCall(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.hangupCurrentCall", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_disableTouch(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.disableTouch", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_enableTouch(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.enableTouch", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_dropActiveCall(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.dropActiveCall", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_navaNewUpdateIsAvailableSignal(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.navaNewUpdateIsAvailableSignal", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_msgToSendFromOtherApp(JNIEnv *env, jclass self, jstring msg)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, msg);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.msgToSendFromOtherApp", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_notifiedKeyboardRectangle(JNIEnv *env, jclass self, jint inx, jint iny, jint iwidth, jint iheight, jint ikeyboardRectHeight, jboolean ikeyboardIsActive)
{
    jobjectArray a = (*env)->NewObjectArray(env, 6, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, inx));
    (*env)->SetObjectArrayElement(env, a, 1, box_int(env, iny));
    (*env)->SetObjectArrayElement(env, a, 2, box_int(env, iwidth));
    (*env)->SetObjectArrayElement(env, a, 3, box_int(env, iheight));
    (*env)->SetObjectArrayElement(env, a, 4, box_int(env, ikeyboardRectHeight));
    (*env)->SetObjectArrayElement(env, a, 5, box_boolean(env, ikeyboardIsActive));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.notifiedKeyboardRectangle", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_ringtonePicked(JNIEnv *env, jclass self, jstring uriString)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, uriString);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.ringtonePicked", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_permissionGrantState(JNIEnv *env, jclass self, jint requestCode)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, requestCode));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.permissionGrantState", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_permissionGrantStateBulk(JNIEnv *env, jclass self, jint requestCode)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, requestCode));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.permissionGrantStateBulk", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_permissionGrantStateChanged(JNIEnv *env, jclass self, jboolean granted, jint type, jint requestCode)
{
    jobjectArray a = (*env)->NewObjectArray(env, 3, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_boolean(env, granted));
    (*env)->SetObjectArrayElement(env, a, 1, box_int(env, type));
    (*env)->SetObjectArrayElement(env, a, 2, box_int(env, requestCode));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.permissionGrantStateChanged", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_imagePicked(JNIEnv *env, jclass self, jstring uriString)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, uriString);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.imagePicked", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_filePicked(JNIEnv *env, jclass self, jstring uriString)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, uriString);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.filePicked", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_dialFromOtherApp(JNIEnv *env, jclass self, jstring number)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, number);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.dialFromOtherApp", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_onGalleryObserverChangeSignal(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.onGalleryObserverChangeSignal", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_playerStateSignal(JNIEnv *env, jclass self, jint istate, jint itrackCount, jboolean ipause, jint iprogress, jint iduration, jint icover)
{
    jobjectArray a = (*env)->NewObjectArray(env, 6, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, istate));
    (*env)->SetObjectArrayElement(env, a, 1, box_int(env, itrackCount));
    (*env)->SetObjectArrayElement(env, a, 2, box_boolean(env, ipause));
    (*env)->SetObjectArrayElement(env, a, 3, box_int(env, iprogress));
    (*env)->SetObjectArrayElement(env, a, 4, box_int(env, iduration));
    (*env)->SetObjectArrayElement(env, a, 5, box_int(env, icover));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.playerStateSignal", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_musicNotifyActionSignal(JNIEnv *env, jclass self, jint iType)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, iType));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.musicNotifyActionSignal", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_networkAvailable(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.networkAvailable", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_networkLost(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.networkLost", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openChannelDialog(JNIEnv *env, jclass self, jint id)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, id));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openChannelDialog", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openDialPad(JNIEnv *env, jclass self, jstring phone)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, phone);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openDialPad", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openChat(JNIEnv *env, jclass self, jint id, jboolean fromCall)
{
    jobjectArray a = (*env)->NewObjectArray(env, 2, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, id));
    (*env)->SetObjectArrayElement(env, a, 1, box_boolean(env, fromCall));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openChat", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openStreamingDialog(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openStreamingDialog", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_onReadPushToken(JNIEnv *env, jclass self, jstring token)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, token);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.onReadPushToken", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_groupVideoCallHandler(JNIEnv *env, jclass self, jint istate, jstring type, jstring cid)
{
    jobjectArray a = (*env)->NewObjectArray(env, 3, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, istate));
    (*env)->SetObjectArrayElement(env, a, 1, type);
    (*env)->SetObjectArrayElement(env, a, 2, cid);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.groupVideoCallHandler", a);
}

JNIEXPORT jint JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_getCallState(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    return (jint) unbox_int(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.getCallState", a));
}

JNIEXPORT jboolean JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_isCallInProgress(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    return (jboolean) unbox_boolean(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.isCallInProgress", a));
}

JNIEXPORT jboolean JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_isStreamingActive(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    return (jboolean) unbox_boolean(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.isStreamingActive", a));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_imageCaptured(JNIEnv *env, jclass self, jstring uriString)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, uriString);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.imageCaptured", a);
}

JNIEXPORT jboolean JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_isGroupVideoCallActive(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    return (jboolean) unbox_boolean(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.isGroupVideoCallActive", a));
}

JNIEXPORT jint JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_getGroupVideoCallState(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    return (jint) unbox_int(env, record(env, "org.qtproject.example.navamessenger.CustomMainActivity.getGroupVideoCallState", a));
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openChatStr(JNIEnv *env, jclass self, jstring type, jstring name, jstring imgUrl)
{
    jobjectArray a = (*env)->NewObjectArray(env, 3, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, type);
    (*env)->SetObjectArrayElement(env, a, 1, name);
    (*env)->SetObjectArrayElement(env, a, 2, imgUrl);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openChatStr", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_openCallDialog(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.openCallDialog", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_setKeyboardHeight(JNIEnv *env, jclass self, jint iHeight)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, iHeight));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.setKeyboardHeight", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_setKeyboardActive(JNIEnv *env, jclass self, jboolean iActive)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_boolean(env, iActive));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.setKeyboardActive", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_setKeyboardYTranslation(JNIEnv *env, jclass self, jint iY)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, iY));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.setKeyboardYTranslation", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_loadMusicTag(JNIEnv *env, jclass self, jstring iPath)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, iPath);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.loadMusicTag", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_disableCallForegroundService(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.disableCallForegroundService", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_jniAnswerCall(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.jniAnswerCall", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_jniHangUp(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.jniHangUp", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_audioPicked(JNIEnv *env, jclass self, jstring path)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, path);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.audioPicked", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_compressVideoCompleted(JNIEnv *env, jclass self, jint id)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, id));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.compressVideoCompleted", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_compressVideoFailed(JNIEnv *env, jclass self, jint id)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, id));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.compressVideoFailed", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_compressVideoProgress(JNIEnv *env, jclass self, jint id, jint progress)
{
    jobjectArray a = (*env)->NewObjectArray(env, 2, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, id));
    (*env)->SetObjectArrayElement(env, a, 1, box_int(env, progress));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.compressVideoProgress", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_addContactResult(JNIEnv *env, jclass self, jstring path)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, path);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.addContactResult", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_callHoldStreaming(JNIEnv *env, jclass self, jint status)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, status));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.callHoldStreaming", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_closeStreaming(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.closeStreaming", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_callHold(JNIEnv *env, jclass self, jboolean hold)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_boolean(env, hold));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.callHold", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_backKeyPressed(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.backKeyPressed", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_checkLocationServiceStateSignal(JNIEnv *env, jclass self, jstring aResult)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, aResult);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.checkLocationServiceStateSignal", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_answerCallByPush(JNIEnv *env, jclass self, jstring json)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, json);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.answerCallByPush", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_appSettingClosed(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.appSettingClosed", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_smsCodeReceivedSignal(JNIEnv *env, jclass self, jstring smsCode)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, smsCode);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.smsCodeReceivedSignal", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_voipClientRegister(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.voipClientRegister", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_voipClientUnregister(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.voipClientUnregister", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_synchronizeRoster(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.synchronizeRoster", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_videoCaptured(JNIEnv *env, jclass self, jstring videoPath)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, videoPath);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.videoCaptured", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_videoPicked(JNIEnv *env, jclass self, jstring videoPath)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, videoPath);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.videoPicked", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_videoCallPushReceived(JNIEnv *env, jclass self, jstring videoPath, jstring fileName)
{
    jobjectArray a = (*env)->NewObjectArray(env, 2, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, videoPath);
    (*env)->SetObjectArrayElement(env, a, 1, fileName);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.videoCallPushReceived", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_topup_1result_1web_1signal(JNIEnv *env, jclass self, jstring fileName, jstring filePath, jstring monthFile)
{
    jobjectArray a = (*env)->NewObjectArray(env, 3, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, fileName);
    (*env)->SetObjectArrayElement(env, a, 1, filePath);
    (*env)->SetObjectArrayElement(env, a, 2, monthFile);
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.topup_result_web_signal", a);
}

JNIEXPORT void JNICALL Java_org_qtproject_example_navamessenger_CustomMainActivity_stopUploading(JNIEnv *env, jclass self, jint id)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, id));
    record(env, "org.qtproject.example.navamessenger.CustomMainActivity.stopUploading", a);
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_fingerPrintNotSupported(JNIEnv *env, jobject self, jlong callback)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, callback));
    record(env, "org.elletor.biometric.FingerPrintCallback.fingerPrintNotSupported", a);
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_authFailed(JNIEnv *env, jobject self, jlong callback, jint error)
{
    jobjectArray a = (*env)->NewObjectArray(env, 2, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, callback));
    (*env)->SetObjectArrayElement(env, a, 1, box_int(env, error));
    record(env, "org.elletor.biometric.FingerPrintCallback.authFailed", a);
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_authSuccess(JNIEnv *env, jobject self, jlong callback)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, callback));
    record(env, "org.elletor.biometric.FingerPrintCallback.authSuccess", a);
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_noFingerPrint(JNIEnv *env, jobject self, jlong callback)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, callback));
    record(env, "org.elletor.biometric.FingerPrintCallback.noFingerPrint", a);
}

JNIEXPORT void JNICALL Java_org_elletor_biometric_FingerPrintCallback_noFingerPrintSensor(JNIEnv *env, jobject self, jlong callback)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, callback));
    record(env, "org.elletor.biometric.FingerPrintCallback.noFingerPrintSensor", a);
}

JNIEXPORT void JNICALL Java_org_elletor_voip_AudioInputOutput_onData(JNIEnv *env, jobject self, jint size)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, size));
    record(env, "org.elletor.voip.AudioInputOutput.onData", a);
}

JNIEXPORT void JNICALL Java_org_elletor_voip_AudioInputOutput_cacheDirectBufferAddress(JNIEnv *env, jobject self, jobject rbuffer)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, rbuffer);
    record(env, "org.elletor.voip.AudioInputOutput.cacheDirectBufferAddress", a);
}

JNIEXPORT void JNICALL Java_org_elletor_voip_AudioInputOutput_onDataLive(JNIEnv *env, jobject self, jint size)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_int(env, size));
    record(env, "org.elletor.voip.AudioInputOutput.onDataLive", a);
}

JNIEXPORT void JNICALL Java_org_elletor_voip_AudioInputOutput_cacheDirectBufferAddressLive(JNIEnv *env, jobject self, jobject rbuffer)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, rbuffer);
    record(env, "org.elletor.voip.AudioInputOutput.cacheDirectBufferAddressLive", a);
}

JNIEXPORT void JNICALL Java_org_elletor_service_OngoingCallService_hangupCall(JNIEnv *env, jobject self, jstring callId)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, callId);
    record(env, "org.elletor.service.OngoingCallService.hangupCall", a);
}

JNIEXPORT void JNICALL Java_org_elletor_service_CallService_registerSIP(JNIEnv *env, jobject self, jstring voip_config)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, voip_config);
    record(env, "org.elletor.service.CallService.registerSIP", a);
}

JNIEXPORT void JNICALL Java_org_elletor_service_CallService_unregisterSIP(JNIEnv *env, jobject self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.elletor.service.CallService.unregisterSIP", a);
}

JNIEXPORT void JNICALL Java_org_elletor_service_CallService_declineCall(JNIEnv *env, jobject self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.elletor.service.CallService.declineCall", a);
}

JNIEXPORT void JNICALL Java_org_elletor_service_CallService_listenToSIP(JNIEnv *env, jobject self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.elletor.service.CallService.listenToSIP", a);
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_stopThreadsInNative(JNIEnv *env, jclass self)
{
    jobjectArray a = (*env)->NewObjectArray(env, 0, objectClass(env), NULL);
    record(env, "org.elletor.security.CheckRoot.stopThreadsInNative", a);
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_callBackHasInAdbEmulatorToCplusplus(JNIEnv *env, jobject self, jlong mPO)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, mPO));
    record(env, "org.elletor.security.CheckRoot.callBackHasInAdbEmulatorToCplusplus", a);
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_callBackSafetyNetToCplusplus(JNIEnv *env, jobject self, jlong mPO)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, mPO));
    record(env, "org.elletor.security.CheckRoot.callBackSafetyNetToCplusplus", a);
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_callBackTracerPidToCplusplus(JNIEnv *env, jobject self, jlong mPO)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, mPO));
    record(env, "org.elletor.security.CheckRoot.callBackTracerPidToCplusplus", a);
}

JNIEXPORT jboolean JNICALL Java_org_elletor_security_CheckRoot_runPtraceAntiDebugger(JNIEnv *env, jclass self, jlong mPO)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, mPO));
    return (jboolean) unbox_boolean(env, record(env, "org.elletor.security.CheckRoot.runPtraceAntiDebugger", a));
}

JNIEXPORT jboolean JNICALL Java_org_elletor_security_CheckRoot_initFridaPortMemory(JNIEnv *env, jclass self, jlong mPO)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, mPO));
    return (jboolean) unbox_boolean(env, record(env, "org.elletor.security.CheckRoot.initFridaPortMemory", a));
}

JNIEXPORT void JNICALL Java_org_elletor_security_CheckRoot_antiDebuggerInNative(JNIEnv *env, jclass self, jlong mPO, jint mLoopTracerPidDebuggerOfNative)
{
    jobjectArray a = (*env)->NewObjectArray(env, 2, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, mPO));
    (*env)->SetObjectArrayElement(env, a, 1, box_int(env, mLoopTracerPidDebuggerOfNative));
    record(env, "org.elletor.security.CheckRoot.antiDebuggerInNative", a);
}

JNIEXPORT jboolean JNICALL Java_org_elletor_security_CheckRoot_scanfridaport(JNIEnv *env, jclass self, jlong mPO)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, box_long(env, mPO));
    return (jboolean) unbox_boolean(env, record(env, "org.elletor.security.CheckRoot.scanfridaport", a));
}

JNIEXPORT jint JNICALL Java_org_elletor_security_RootUtil_checkForBinarySu(JNIEnv *env, jclass self, jobjectArray source)
{
    jobjectArray a = (*env)->NewObjectArray(env, 1, objectClass(env), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, source);
    return (jint) unbox_int(env, record(env, "org.elletor.security.RootUtil.checkForBinarySu", a));
}
