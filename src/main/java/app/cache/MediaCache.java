/*
 * Keeps a map from download key to cached file name, loaded from the mediacache preferences at
 * construction and written back by saveEntries. putEntry, removeExcept and the other changes touch
 * only memory until saveEntries, which then reloads and deletes files in the opmc directory that
 * no entry names. The static helpers build and locate paths under the app files directory, and
 * storeFile writes one entry straight to the preferences for callers that hold no instance.
 */
package app.cache;

import app.core.DebugLog;
import app.core.StringUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvotro.libbaf.application.BBApplication;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Handles a media file cache (via SharedPreferences having one entry per URL
 * for which a local file exists).
 */
public class MediaCache {

	/**
	 * Key to the file name part of the cached path; full paths are rebuilt with getCacheDir.
	 */
	private final Map<String, String> entries;
	/**
	 * The keys read by the last load; saveEntries replaces only these, so an entry that storeFile
	 * wrote meanwhile stays.
	 */
	private final Set<String> loadedKeys = new HashSet<String>();

	public MediaCache(Context context) {
		entries = new HashMap<String, String>();
		loadEntries(context);
	}

	// delete files in the cache directory that no entry refers to
	private void removeStaleFiles(Context context) {
		String directoryName = getSubDir(context, "opmc");
		if (directoryName == null) {
			return;
		}
		// Entry values are file names, so they compare directly with names in the directory; a
		// directory left by an extracted zip is emptied first, because File.delete cannot remove a
		// non-empty directory.
		Set<String> referenced = new HashSet<String>(entries.values());
		File directory = new File(directoryName);
		File[] fileList = directory.listFiles();
		if (fileList == null) {
			return;
		}
		for (File file: fileList) {
			String fileName = file.getName();
			if (!referenced.contains(fileName)) {
				if (file.isDirectory()) {
					DebugLog.deleteRecursively(file);
				}
				file.delete();
			}
		}
	}

	public static String createFilePath(Context context, String url) {
		String relativeDir = "opmc";
		String filePath = buildFilePath(url, getSubDir(context, relativeDir));
		return filePath;
	}

	private static String buildFilePath(String url, String sourceDir) {
		// Each run of characters other than letters, digits, - and _ in the base name becomes one
		// _, so clip one becomes clip_one; a random UUID follows, so every call yields a new name.
		final String re = "[^a-zA-Z0-9\\-_]+";
		String fileName = StringUtil.getFileName(url);
		fileName = StringUtil.stripQuery(fileName);
		String fileNameBase = StringUtil.stripExtension(fileName);
		fileNameBase = fileNameBase.replaceAll(re, "_");
		url = StringUtil.stripQuery(url);
		String fileExt = StringUtil.getExtension(url);
		String newName = fileNameBase + "_" + UUID.randomUUID().toString() + "." + fileExt;
		String filePath = sourceDir + newName;
		
		return filePath;
	}

	/**
	 * Null when the application has no files directory; getCacheDir and getSubDir then return null
	 * too.
	 */
	private static String getFilesRoot(Context context) {
		BBApplication bbApplication = BBApplication.get(context);
		File filesDir = bbApplication.getFilesDir();
		if (filesDir == null) {
			return null;
		}
		
		String filesRoot = filesDir.getAbsolutePath() + "/";
		return filesRoot;
	}

	/**
	 * Unlike getSubDir, it does not create the directory.
	 */
	public static String getCacheDir(Context context) {
		String root = getFilesRoot(context);
		if (root == null) {
			return null;
		}
		String cacheDir = root + "opmc/";
		return cacheDir;
	}

	/**
	 * Creates the directory when it is missing and returns null if that fails.
	 */
	private static String getSubDir(Context context, String name) {
		String root = getFilesRoot(context);
		if (root == null) {
			return null;
		}
		String subDir = root + name + "/";
		File dir = new File(subDir);
		if (!dir.exists()) {
			boolean success = dir.mkdirs();
			if (!success) {
				return null;
			}
		}
		return subDir;
	}

	/**
	 * Returns false for a null argument or a file that does not exist; otherwise commits the key
	 * and file name at once.
	 */
	public static boolean storeFile(Context context, String filePath, String key) {
		if (filePath == null || key == null) {
			return false;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		String fileName = StringUtil.getFileName(filePath);
		
		BBApplication bbApplication = BBApplication.get(context);
		// Writes straight to the preferences, bypassing any in-memory MediaCache; a later
		// saveEntries from an instance loaded earlier keeps this entry and its file.
		SharedPreferences prefs = bbApplication.getSharedPreferences("mediacache", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, fileName);
		editor.commit();
		
		return true;
	}

	/**
	 * Each stored key is also kept in loadedKeys for the next save.
	 */
	private void loadEntries(Context context) {
		entries.clear();
		BBApplication bbApplication = BBApplication.get(context);
		SharedPreferences prefs = bbApplication.getSharedPreferences("mediacache", Context.MODE_PRIVATE);
		Map<String, ?> stored = prefs.getAll();
		loadedKeys.clear();
		loadedKeys.addAll(stored.keySet());
		for (String key: stored.keySet()) {
			String value = prefs.getString(key, "");
			entries.put(key, value);
		}
	}
	
	/**
	 * Ignored when the file name or key is null.
	 */
	public void putEntry(String filePath, String key) {
		String fileName = StringUtil.getFileName(filePath);
		if (fileName == null || key == null) {
			return;
		}
		entries.put(key, fileName);
	}

	/**
	 * Empties memory only and returns false when already empty; a following saveEntries removes
	 * the loaded keys from the preferences.
	 */
	public boolean clearAll() {
		if (entries.size() == 0) {
			return false;
		}
		entries.clear();
		return true;
	}

	public String getPath(String key) {
		return entries.get(key);
	}

	public int count() {
		return entries.size();
	}
	
	/**
	 * Counts distinct entry values equal to the file name part of some given URL.
	 */
	public int countMatching(Set<String> urls) {
		Set<String> fileNames = new HashSet<String>();
		for (String url: urls) {
			String fileName = StringUtil.getFileName(url);
			fileNames.add(fileName);
		}
		Set<String> matching = new HashSet<String>(entries.values());
		matching.retainAll(fileNames);
		return matching.size();
	}

	/**
	 * Live key view, so removing from it removes entries.
	 */
	public Set<String> keys() {
		return entries.keySet();
	}

	public void saveEntries(Context context) {
		BBApplication bbApplication = BBApplication.get(context);
		SharedPreferences prefs = bbApplication.getSharedPreferences("mediacache", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Removing the loaded keys first drops the entries removed from memory; entries that
		// another writer added since the load stay.
		for (String key: loadedKeys) {
			editor.remove(key);
		}
		for (Map.Entry<String, String> entry: entries.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
		// Reloaded so memory holds those entries too, then files that no entry names are deleted.
		loadEntries(context);
		removeStaleFiles(context);
	}
	
	/**
	 * Example: entries {a, b, c} with keep [b, x] leave only b; a kept key with no entry changes
	 * nothing.
	 */
	public void removeExcept(List<String> keep) {
		Map<String, String> copy = new HashMap<String, String>(entries);
		for (String url: keep) {
			copy.remove(url);
		}
		removeEntries(copy.keySet());
	}

	public void removeEntry(String key) {
		entries.remove(key);
	}
	
	public void removeEntries(Collection<String> urls) {
		for (String url: urls) {
			removeEntry(url);
		}
	}

}
