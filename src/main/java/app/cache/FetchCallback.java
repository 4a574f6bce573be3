/*
 * Starts the download for one FetchTask when the visited item's key equals the task key, keeping
 * that item and the new Downloader on the MediaDownloader.
 */
package app.cache;

import net.zendezo.Downloader;

class FetchCallback extends EntryVisitor {

	private final FetchTask task;

	FetchCallback(FetchTask task) {
		this.task = task;
	}

	@Override
	public void visit(CacheItem item, SyncMode syncMode, FileType fileType) {
		String key = item.getKey();
		if (key == null || !key.equals(task.key)) {
			return;
		}
		
		task.mediaDownloader.currentItem = item;

		String filePath = MediaCache.createFilePath(task.context, task.key);
		String suffix = task.suffix;
		// A suffix such as .pdf is appended only if the generated path does not already end with
		// it.
		if (suffix != null && filePath != null && !filePath.endsWith(suffix)) {
			filePath += task.suffix;
		}
		Downloader downloader = task.mediaDownloader.downloader = new Downloader(task.mediaDownloader);
		if (task.mediaDownloader.cancelled) {
			return;
		}
		downloader.start(task.key, filePath);
	}

}
