/*
 * Stand-in of the video transcoder's output-format strategy (the preset that compressVideo passes
 * to the transcoder stand-in VideoTranscoder; the transcoder library is not served by the registry). Plain:
 * the stand-in keeps the input's format, so the strategy holds nothing.
 */
package transcoder;

public final class OutputFormatStrategy {
}
