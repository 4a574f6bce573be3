/*
 * Background task that hands a FetchCallback to the source item through bind, so the key match and
 * download start run off the main thread; FetchCallback reads these package fields.
 */
package app.cache;

import app.node.SourceItem;

import android.content.Context;
import android.os.AsyncTask;

class FetchTask extends AsyncTask<Void, Void, Void> {

	final MediaDownloader mediaDownloader;
	final SourceItem item;
	final String key;
	final Context context;
	final String suffix;

	FetchTask(MediaDownloader mediaDownloader, SourceItem item, String key,
			Context context, String suffix) {
		this.mediaDownloader = mediaDownloader;
		this.item = item;
		this.key = key;
		this.context = context;
		this.suffix = suffix;
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		FetchCallback callback = new FetchCallback(this);
		item.bind(callback);
		return null;
	}
	
}
