/*
 * Downloads one item's media on a pool thread and reports the outcome to its Listener.
 * downloadWithSuffix runs a FetchTask, whose FetchCallback starts a Downloader with this object as
 * its callback. onFinished records the file in the cache preferences, gives the path to the item
 * and reports success. Once cancel has run, the finished and cancelled callbacks report nothing.
 */
package app.cache;

import app.node.SourceItem;
import net.zendezo.Downloader;
import base.AppContext;

import android.content.Context;
import android.os.AsyncTask;

public class MediaDownloader implements Downloader.DownloadListener {

    private final Listener listener;
	/**
	 * Set by FetchCallback before the transfer starts; onFinished writes the file path to it.
	 */
	CacheItem currentItem;
	Downloader downloader;
	
	volatile boolean cancelled;

    public static abstract class Listener {
        public void onProgress(float fraction, long byteCount) {
            // default does nothing
        }
        abstract public void onResult(boolean success, String filePath);
    }
    
	public MediaDownloader(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onStarted(Downloader downloader) {
	}

	@Override
	public void onProgress(Downloader downloader, float fraction, long byteCount) {
        listener.onProgress(fraction, byteCount);
    }

	/**
	 * A transfer error, or a file that storeFile rejects, reports false with a null path.
	 */
	@Override
	public void onFinished(Downloader downloader, String key, String filePath, boolean isError) {
		if (cancelled) {
			return;
		}
		
		if (isError) {
            listener.onResult(false, null);
			return;
		}
		
		Context context = AppContext.getContext();
		boolean isStored = MediaCache.storeFile(context, filePath, key);
		if (!isStored) {
            listener.onResult(false, null);
            return;
		}

		currentItem.setPath(filePath);
		listener.onResult(true, filePath);
	}

	@Override
	public void onCancelled(Downloader downloader) {
		if (cancelled) {
			return;
		}
        listener.onResult(false, null);
	}

	public void cancel() {
		cancelled = true;
		// FetchCallback hands the downloader over when it starts; before that only the flag is set.
		if (downloader != null) {
			downloader.cancel();
		}
	}

	public void download(Context context, SourceItem item, String key) {
		downloadWithSuffix(context, item, key, null);
	}

	public void downloadWithSuffix(Context context, SourceItem item, String key, String suffix) {
		FetchTask fetchTask = new FetchTask(this, item, key, context, suffix);
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

}
