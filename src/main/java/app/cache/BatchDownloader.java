/*
 * Downloads, one after another, each visited item of an allowed type that the shared MediaCache
 * lacks, and records each finished file in that cache. As an EntryVisitor it first collects keys
 * through visit. download() then works out the missing keys, prunes the cache to the visited keys,
 * starts the first transfer and polls on the calling thread, reporting to the ProgressListener on
 * each pass. Each onFinished callback records its result and starts the next transfer, so the
 * chain runs through the callbacks while download() only waits for running to turn false.
 */
package app.cache;

import app.core.DebugLog;
import app.core.StorageUtil;
import app.core.StringUtil;
import app.archive.ZipExtractor;
import format.SizeFormatter;
import res.MessageIds;
import base.AppContext;
import net.zendezo.Downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchDownloader extends CacheAwareVisitor implements Downloader.DownloadListener {

    /**
     * Every non-null key visited, whatever its type; pruning in download() keeps cache entries for
     * these keys.
     */
    private final List<String> urls;
    /**
     * Keys to download, filled only from items of an allowed type with a non-empty key; only the
     * key set is read here.
     */
    private final Map<String, SyncMode> syncModes;
    /**
     * Holds NOF:: messages for failed transfers and UNZ:: messages for failed extractions;
     * getErrors returns this same list.
     */
    private final List<String> errors;

    private final EnumSet<FileType> allowedTypes;
    /**
     * The download callbacks set failed and running, and the polling loop in download() reads
     * them; volatile makes those writes visible across threads.
     */
    private volatile boolean failed;
    private volatile boolean running;
    private int pollIntervalMs;

    /**
     * Sorted keys still to fetch during one download() call, null otherwise; index points at the
     * one in transfer and equals the size once the batch ends.
     */
    private List<String> pending;
    private Downloader downloader;
    private int index;
    private float progress;
    private boolean outOfSpace;
    private int failedCount;
    private int downloadedCount;
    private ProgressListener progressListener;
    /**
     * fileProgress is the fraction of the current file, reset to 0 for each new file and set to 1
     * when it finishes; fileBytes is the last byte count reported.
     */
    private float fileProgress;
    private long fileBytes;
    private String statusText;
    private String progressText;
	private boolean skipPrune;
	private boolean skipSave;

    public BatchDownloader(MediaCache mediaCache, EnumSet<FileType> allowedTypes) {
    	super(mediaCache);
        this.urls = new ArrayList<String>();
        this.syncModes = new HashMap<String, SyncMode>();
        this.errors = new ArrayList<String>();
        this.allowedTypes = allowedTypes;
        pollIntervalMs = 250;
	}

	/**
	 * Starts the transfer of pending[index] into a new cache path; it needs the pending list and
	 * downloader that download() sets up.
	 */
	private void downloadCurrent() {
    	Context context = AppContext.getContext();
        // With too little space the batch stops, keeps what was already downloaded, and marks
        // itself out of space.
        if (!StorageUtil.hasEnoughSpace()) {
            outOfSpace = true;
            stopAndSave(context);
            running = false;
            return;
        }
        String url = pending.get(index);
        String filePath = MediaCache.createFilePath(context, url);
        downloader.start(url, filePath);
    }

    // remove urls already in cache
    private List<String> findMissing() {
        // Example: visited keys c, a, b with b already cached give the read-only list [a, c].
        List<String> result = new ArrayList<String>(syncModes.keySet());
        Collections.sort(result);
        for (String url: getCache().keys()) {
            result.remove(url);
        }
        return Collections.unmodifiableList(result);
    }
    
    /**
     * Builds the status label, then the percent when fileProgress is above -1 (0.456 gives 46%),
     * then the formatted byte count, in parentheses only when a percent comes before it.
     */
    private void updateStatusText() {
		String text = AppContext.getAppString(MessageIds.STATUS_LABEL) + ": ";

		if (fileProgress > -1) {
			int percent = (Math.round(fileProgress * 100));
			text += percent + "%";
		}

		if (fileBytes > 0) {
			String sizeLabel = SizeFormatter.formatBytes(fileBytes);
			if (fileProgress > -1) {
				text += " (" + sizeLabel + ")";
			} else {
				text += sizeLabel;
			}
		}
		
		statusText = text;
	}
    
    /**
     * With 4 pending and index 1, progress is 0.25 and the text reads file label, 1, of label, 4.
     * It runs only while pending is non-empty, so the division never sees zero.
     */
    private void updateProgress() {
    	int count = pending.size();
    	progress = index / (float) count;
    	String text = AppContext.getAppString(MessageIds.FILE_LABEL) + ": ";
    	text += (index + " ");
    	text += AppContext.getAppString(MessageIds.OF_LABEL) + " ";
    	text += (count);
    	progressText = text;
    }

    /**
     * Overall values are sent before the current file's values.
     */
    private void notifyListener(ProgressListener listener) {
		listener.onOverallProgress(progress, progressText);
		listener.onItemProgress(fileProgress, statusText, fileBytes);
	}

	@Override
	public void onStarted(Downloader downloader) {
	}

	/**
	 * Only stores the values and rebuilds the status text; the polling loop passes them on.
	 */
	@Override
	public void onProgress(Downloader downloader, float fraction, long byteCount) {
		fileProgress = fraction;
		fileBytes = byteCount;
        updateStatusText();
    }

	/**
	 * Records the finished transfer, then either ends the batch or starts the next file before
	 * reporting progress.
	 */
	@Override
	public void onFinished(Downloader downloader, String key, String filePath, boolean isError) {
        // the last file always notifies; otherwise only when the download did not fail
        boolean notify = true;
        boolean notifyIfMore;
        if (isError) {
            if (key != null) {
                errors.add("NOF:: " + key);
            }
            failedCount++;
            notifyIfMore = false;
        } else {
            boolean fileOk = true;
            // A .zip is extracted into a directory named like the file without its extension, and
            // that directory becomes the cached path; a failed extraction counts as a failure.
            String ext = StringUtil.getExtension(filePath);
            if (ext.equals("zip")) {
                String baseName = StringUtil.stripExtension(filePath);
                boolean unzipped = ZipExtractor.unzipFile(filePath, baseName);
                DebugLog.logMessage("unzip (" + baseName + "): " + unzipped);
                fileOk = unzipped;
                if (unzipped) {
                    filePath = baseName;
                }
            }

            if (fileOk) {
                String url = pending.get(index);
                // Stored under the pending key, in memory only until saveEntries.
                getCache().putEntry(filePath, url);
                downloadedCount++;
            } else {
                if (filePath != null) {
                    errors.add("UNZ:: " + filePath);
                }
                failedCount++;
            }

            fileProgress = 1f;
            notifyIfMore = true;
        }
    	
        int count = pending.size();
        // Last file: the batch ends, and once the listener has heard it download() leaves its
        // polling loop.
        if (index + 1 == count) {
        	fileProgress = 1f;
        	progress = 1f;
        	index = count;
        } else {
            // The next transfer starts before updateProgress, so the progress text counts the
            // files already finished.
            index = index + 1;
            fileProgress = 0;
            fileBytes = 0;
            updateStatusText();
            downloadCurrent();
            // A failed file that is not the last is not reported here; the next poll reports the
            // new state.
            notify = notifyIfMore;
        }
        
        updateProgress();
        
        if (notify) {
            notifyListener(progressListener);
        }
        // Dropping running lets download() leave its loop after this final report.
        if (index == count) {
            running = false;
        }
	}

	/**
	 * A cancelled transfer fails the whole batch and ends the polling loop without starting
	 * another file.
	 */
	@Override
	public void onCancelled(Downloader downloader) {
		failed = true;
        running = false;
	}

	/**
	 * Example: with allowed types {IMAGE}, a VIDEO item is only recorded for pruning, while IMAGE
	 * and DEFAULT items are also queued; an empty key is recorded but never queued.
	 */
	@Override
	public void visit(CacheItem item, SyncMode syncMode, FileType fileType) {
		String key = item.getKey();
		if (key == null) {
            return;
        }
        urls.add(key);
        // DEFAULT items are always taken; DEFAULT among the allowed types admits every type
        boolean sameDefault = fileType == FileType.DEFAULT;
        boolean matchDefault = allowedTypes.contains(FileType.DEFAULT);
        boolean matchExplicit = allowedTypes.contains(fileType);
		boolean allowed = sameDefault || matchDefault || matchExplicit;
        if (!allowed) {
            return;
        }
		if (key.length() > 0) {
            syncModes.put(key, syncMode);
        }

	}

    /**
     * Cancels the current transfer and persists the in-memory entries; it needs the downloader
     * that exists only while download() runs.
     */
    public void stopAndSave(Context context) {
        downloader.cancel();
        getCache().saveEntries(context);
    }

	public int getFailedCount() {
		return failedCount;
	}
	
	public List<String> getErrors() {
		return errors;
	}

	public int getDownloadedCount() {
		return downloadedCount;
	}

	public boolean isOutOfSpace() {
		return outOfSpace;
	}
	
	/**
	 * True when some queued key has no cache entry; recomputed on each call.
	 */
	public boolean hasMissing() {
		return findMissing().size() > 0;
	}

	/**
	 * Blocks the caller until the batch ends, holding a partial wake lock so the CPU stays awake;
	 * returns false only after a cancel callback or an interrupt set failed.
	 */
	@SuppressLint({ "Wakelock" })
	public boolean download(ProgressListener progressListener) {
		Context context = AppContext.getContext();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				BatchDownloader.class.getName());
		wakeLock.acquire();
		
		this.progressListener = progressListener;
		boolean interrupted = false;

		// With nothing missing, no downloader is created, the cache is neither pruned nor saved,
		// and the method returns at once.
		pending = findMissing();
        if (pending.size() > 0) {
            notifyListener(progressListener);
            if (skipPrune == false) {
				// Drops cache entries whose key no visited item had, before the new files are
				// added.
				getCache().removeExcept(urls);
			}

            downloader = new Downloader(this);
            index = 0;
            progress = 0f;
            updateProgress();
            running = true;
            downloadCurrent();

            // Each pass reports the current values, then sleeps pollIntervalMs, which is 250 ms.
            while (running) {
                notifyListener(progressListener);
                try {
                    Thread.sleep(pollIntervalMs);
                }
                catch (InterruptedException e) {
				DebugLog.logException(e);
                    // The batch stops and fails, and the interrupt is handed back on return.
                    interrupted = true;
                    downloader.cancel();
                    failed = true;
                    running = false;
                }
            }
            downloader = null;
            // Saving also reloads the entries and deletes cache files that no entry names.
            if (skipSave == false) {
                getCache().saveEntries(context);
            }
        }
        
        pending = null;
		this.progressListener = null;
		
		wakeLock.release();
		if (interrupted) {
			Thread.currentThread().interrupt();
		}

		return !failed;
	}
	
}
