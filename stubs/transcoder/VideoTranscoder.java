/*
 * Stand-in of a video transcoder library (not served by the registry; the activity's compressVideo
 * calls it, with its Listener and output-format strategy). Plain: it does not
 * re-encode; it copies the input to the output on a worker thread and reports progress,
 * completion or failure to the listener on the main thread, as the transcoder does. The input is
 * opened at once (a missing input throws IOException to the caller), so the caller may delete the
 * input file afterwards.
 */
package transcoder;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class VideoTranscoder {

    /** Transcode listener. */
    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    /** The shared transcoder. */
    public static volatile VideoTranscoder instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Future<?> transcodeVideo(String inPath, String outPath, OutputFormatStrategy strategy, Listener listener) throws IOException {
        final FileInputStream in = new FileInputStream(inPath);
        final Handler handler = new Handler(Looper.getMainLooper());
        return executor.submit(() -> {
            Exception failure = null;
            try (FileInputStream input = in; FileOutputStream out = new FileOutputStream(outPath)) {
                long size = Math.max(1, input.getChannel().size());
                long done = 0;
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final double progress = (double) done / size;
                    handler.post(() -> listener.onTranscodeProgress(progress));
                }
            } catch (IOException e) {
                failure = e;
            }
            final Exception error = failure;
            handler.post(() -> {
                if (error == null) {
                    listener.onTranscodeCompleted();
                } else {
                    listener.onTranscodeFailed(error);
                }
            });
        });
    }
}
