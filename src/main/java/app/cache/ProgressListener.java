/*
 * Receives the batch fraction and label, then the current file's fraction, label and byte count.
 */
package app.cache;

public interface ProgressListener {

    void onOverallProgress(float value, String text);

    void onItemProgress(float value, String text, long byteCount);

}
