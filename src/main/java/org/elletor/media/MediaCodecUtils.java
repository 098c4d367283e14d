/*
 * Decides which frame size a video encoder can produce for the file at a given path. Each check
 * opens the file twice. A MediaExtractor finds the video track's MIME type, and the shared
 * MediaMetadataRetriever reads width, height and rotation. The check then passes the MIME type and
 * a size to CodecInfo.getSupportedFormatInfo, treating a non-null result as supported.
 * findBestChoice stores the chosen size in two fields that the getters return, so callers should
 * run it before reading them, and release frees the retriever.
 */
package org.elletor.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class MediaCodecUtils {

    private static final String TAG = MediaCodecUtils.class.getSimpleName();
    /**
     * Created once in the constructor and reused by both checks, so repeated calls reset its data
     * source each time.
     */
    private MediaMetadataRetriever mMediaMetadataRetriever;
    private Context mContext;
    private String mFilePath;
    /**
     * The getters return these defaults until findBestChoice finds a supported size, and a search
     * that finds nothing leaves them unchanged.
     */
    private int mSupportedWidth = 640;
    private int mSupportedHeight = 352;
    public MediaCodecUtils (Context context, String filePath) {
        mContext  = context;
        mMediaMetadataRetriever = new MediaMetadataRetriever();
        mFilePath = filePath;
    }

    /**
     * Frees the retriever when the object is garbage collected, in case release was never called;
     * with an explicit release call it runs twice.
     */
    @Override
    public void finalize()
    {
        release();
    }

    /**
     * Returns true and stores a size when the source size or one fallback size is supported.
     * Returns false when the file cannot be opened, has no video track, gets no encoder for its
     * type, reports no video capabilities, or nothing fits.
     */
    public boolean findBestChoice()
    {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mFilePath);
        } catch(IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Unable to load the file...");
            return false;
        }

        int trackCount = extractor.getTrackCount ();

        Uri fileUri = Uri.parse (mFilePath);
        // The same path string is parsed as a Uri for the retriever, while the extractor above
        // took it as a plain path.
        mMediaMetadataRetriever.setDataSource (mContext, fileUri);
        String rotation = mMediaMetadataRetriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String stringWidth = mMediaMetadataRetriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String stringHeight = mMediaMetadataRetriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        // A missing metadata value makes parseInt throw NumberFormatException, which is not caught
        // here.
        int videoWidth = Integer.parseInt (stringWidth);
        int videoHeight = Integer.parseInt (stringHeight);

        // Kept so that fallback widths keep the source's shape.
        double aspectRatio = (double) videoWidth / videoHeight;

        int videoRotation = Integer.parseInt (rotation);
        final int proposedHeights[] = {1080, 720, 480, 360};

        String videoMime = "";

        // If several video tracks exist, the last one's MIME type is kept.
        for(int i = 0 ; i < trackCount ; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if(mime.startsWith("video/")) {
                int bitRate = 0;
                int frameRate = 0;
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                videoMime = mime;
            }
        }
        extractor.release();
        if ( !(videoMime.equals("")) )
        {
            MediaCodec mediaCodec;
            try {
                // The encoder is requested for the same MIME type as the source's video track, so
                // the capabilities checked are those for that format.
                mediaCodec = MediaCodec.createEncoderByType(videoMime);
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "Unable to get video codec encoder...");
                return false;
            }

            MediaCodecInfo mediaCodecInfo = mediaCodec.getCodecInfo();
            // Only the codec's info is needed, so the encoder instance is freed at once.
            mediaCodec.release();
            MediaCodecInfo.CodecCapabilities mediaCodecCap = mediaCodecInfo.getCapabilitiesForType(videoMime);

            Log.d(TAG, "default format = " + mediaCodecCap.getDefaultFormat().toString());
            Log.d(TAG, "video capabilities :");
            MediaCodecInfo.VideoCapabilities videoCap = mediaCodecCap.getVideoCapabilities();
            // Without video capabilities no size is tried and the method falls through to return
            // false.
            if (videoCap != null) {
                Log.v(TAG, "BitrateRange = " + videoCap.getBitrateRange());
                Log.v(TAG, "SupportedHeights = " + videoCap.getSupportedHeights());
                Log.v(TAG, "SupportedWidths = " + videoCap.getSupportedWidths());
                Log.v(TAG, "HeightAlignment = " + videoCap.getHeightAlignment());
                Log.v(TAG, "Width Alignment = " + videoCap.getWidthAlignment());

            // The exact source size is tried before any fallback, and on success it becomes the
            // stored size.
            MediaFormat newMediaFormat = CodecInfo.getSupportedFormatInfo(videoMime, videoWidth, videoHeight, true);
            if (newMediaFormat != null) {
                Log.i(TAG, "Codec " + videoMime + " with " + videoWidth + "," + videoHeight + " supported");
                mSupportedWidth = videoWidth;
                mSupportedHeight = videoHeight;
                return true;
            }
            else
            {
                boolean isSupported = false;

                // Fall back to standard heights
                for (int propHeight: proposedHeights) {
                    // Heights run from largest to smallest, so the first supported one is the
                    // biggest. The width is truncated: a 1280x720 source has a ratio of about
                    // 1.778, so height 480 gives 853.33, cast to 853.
                    int propWidth = (int) (propHeight * aspectRatio);
                    newMediaFormat = CodecInfo.getSupportedFormatInfo(videoMime, propWidth, propHeight, true);
                    if (newMediaFormat != null) {
                        Log.i(TAG, "Codec " + videoMime + " with " + propWidth + "," + propHeight + " supported");
                        isSupported = true;
                        mSupportedWidth = propWidth;
                        mSupportedHeight = propHeight;
                        break;
                    } else {
                        Log.i(TAG, "Codec " + videoMime + "with " + propWidth + "," + propHeight + " not supported");
                    }
                }
                if (isSupported == true) {
                    return true;
                }
            }
            }
        }
        else {
            Log.d(TAG, "Unable to get video mime type...");
            return false;
        }
        return false;
    }

    /**
     * Returns 352 until findBestChoice stores a supported height.
     */
    public int getSupportedHeight ()
    {
        return mSupportedHeight;
    }

    public int getSupportedWidth ()
    {
        return mSupportedWidth;
    }

    /**
     * Checks only the source's exact size, with no fallbacks, and leaves the stored size
     * untouched. It fails in the same cases as findBestChoice, except that no encoder is created
     * here.
     */
    public boolean isVideoSupported()
    {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mFilePath);
        } catch(IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Unable to load the file...");
            return false;
        }

        int trackCount = extractor.getTrackCount ();

        Uri fileUri = Uri.parse (mFilePath);
        mMediaMetadataRetriever.setDataSource (mContext, fileUri);
        String rotation = mMediaMetadataRetriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String stringWidth = mMediaMetadataRetriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String stringHeight = mMediaMetadataRetriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        Log.i(TAG, "Rotation is " + rotation);

        int videoWidth = Integer.parseInt (stringWidth);
        int videoHeight = Integer.parseInt (stringHeight);
        int videoRotation = Integer.parseInt (rotation);

        String videoMime = "";

        for(int i = 0 ; i < trackCount ; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Only the video/ prefix decides the match, and the last video track's type is kept.
            if(!mime.startsWith("audio/") && mime.startsWith("video/")) {
                videoMime = mime;
            }
        }
        extractor.release();
        if ( !(videoMime.equals("")) )
        {
            boolean supportVideo = false;
            MediaFormat newMediaFormat = CodecInfo.getSupportedFormatInfo(videoMime, videoWidth, videoHeight, true);
            if (newMediaFormat == null) {
                Log.i(TAG, "Codec " + videoMime + "with " + videoWidth + "," + videoHeight + " not supported");
            } else {
                supportVideo = true;
            }
            return  supportVideo;
        }
        else {
            Log.d(TAG, "Unable to get video mime type...");
            return false;
        }
    }

    /**
     * Frees the retriever created in the constructor, which nothing recreates, so both checks need
     * it still open when they run.
     */
    public void release()
    {
        try {
            mMediaMetadataRetriever.release();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
