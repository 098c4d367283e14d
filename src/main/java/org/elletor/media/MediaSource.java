/*
 * Supplies separate MediaExtractor instances for a source's audio and video tracks.
 */
package org.elletor.media;

import android.media.MediaExtractor;

import java.io.IOException;

public interface MediaSource {
    MediaExtractor getAudioExtractor() throws IOException;
    MediaExtractor getVideoExtractor() throws IOException;
}
