package org.elletor.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Looks up the device's codecs for a mime type and tells whether one of them takes a frame size.
 */
public class CodecInfo {

    /**
     * Returns a video format of that size when an encoder (or decoder) of the device for the mime
     * type supports it, else null.
     */
    public static MediaFormat getSupportedFormatInfo(String mimeType, int width, int height, boolean isEncoder) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder() != isEncoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities videoCap = info.getCapabilitiesForType(type).getVideoCapabilities();
                if (videoCap != null && videoCap.isSizeSupported(width, height)) {
                    return MediaFormat.createVideoFormat(mimeType, width, height);
                }
            }
        }
        return null;
    }
}
