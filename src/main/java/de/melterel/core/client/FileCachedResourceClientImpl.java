/*
 * File cache behind AbstractCachedResourceClient: loadResource calls get, asks the fallback client
 * on a miss, and then calls put with a non-null result. Each URL maps to one file name in the
 * app's cache directory, built by getNameFromUrl. Bitmaps are written as PNG and other objects by
 * Java serialization; reading tries bitmap decoding first. get, put and clear synchronize on the
 * instance. After every put, checkCacheSize trims the directory to the byte limit, keeping the
 * newest files.
 */
package de.melterel.core.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import de.melterel.core.android.controller.AbstractApplicationTemplate;
import de.melterel.framework.services.content.DocumentProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A simple file based cache that holds images and/or serialized
 * documents in the application's cache directory.
 * <p>
 * When the configured size limit is exceeded, the oldest files
 * are deleted.
 */
public class FileCachedResourceClientImpl extends AbstractCachedResourceClient {
	
	/**
	 * The application's own cache directory, shared with anything else the app stores there.
	 */
	private File cacheDir;
	/**
	 * Limit in bytes, from kilobytes times 1000; a setting of 500 gives 500,000 bytes.
	 */
	private long cacheSizeLimit;

	public FileCachedResourceClientImpl(long fileCacheSize, ResourceClient fallbackClient) {
		super(fallbackClient);
		// The application context must already be available when this constructor runs.
		cacheDir = AbstractApplicationTemplate.getAppContext().getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		//Configured settings are KB
		this.cacheSizeLimit = fileCacheSize * 1000;
	}
	
	@Override
	protected synchronized Object get(String urlString, DocumentProcessor.InputStreamHandler streamHandler) {
		Object result = null;
		
		// The same URL always maps to the same file, so a put overwrites what an earlier put
		// wrote.
		String uniqueFilenameCacheIdentifier = getNameFromUrl(urlString);
		
		File cacheFile = new File(cacheDir, uniqueFilenameCacheIdentifier);
		if (cacheFile.exists()) {
			FileInputStream fileInputStream = null;
			ObjectInputStream objectInputStream = null;
			try {
				fileInputStream = new FileInputStream(cacheFile);
				// Content is tried as a bitmap first and otherwise read as a serialized object, from
				// the file opened anew, as the bitmap decoder has read the first stream. On
				// IOException or ClassNotFoundException the result stays null, so the caller
				// treats it as a miss.
				result = BitmapFactory.decodeStream(fileInputStream);
				if (result == null) {
					fileInputStream.close();
					fileInputStream = new FileInputStream(cacheFile);
					objectInputStream = new ObjectInputStream(fileInputStream);
					result = objectInputStream.readObject();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (objectInputStream != null) {
					try {
						objectInputStream.close();
					} catch (IOException e) {
						//ignore
					}
				}
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						//ignore
					}
				}
			}
		} else {
			result = null;
		}
		
		return result;
	}
	
	@Override
	protected synchronized void put(String urlString, Object result) {
		
		String uniqueFilenameCacheIdentifier = getNameFromUrl(urlString);
		
		File cacheFile = new File(cacheDir, uniqueFilenameCacheIdentifier);
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			// Any existing file is deleted and created anew before writing, so old content is not
			// left behind.
			createNewFile(cacheFile);
			fileOutputStream = new FileOutputStream(cacheFile);
			// Bitmaps are saved as lossless PNG. Everything else is serialized and must be
			// Serializable; otherwise writeObject throws NotSerializableException, an IOException,
			// which is caught below.
			if (result instanceof Bitmap) {
				((Bitmap)result).compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream); //high quality
			} else {
				objectOutputStream = new ObjectOutputStream(fileOutputStream);
				objectOutputStream.writeObject(result);
				objectOutputStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					//ignore
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
		// Runs after every put, including one whose write failed, while the instance lock is still
		// held.
		checkCacheSize();
	}
	
	@Override
	public synchronized void clear() {
		// Deletes every file in the cache directory, not only files this class wrote; a null
		// listing leaves nothing to delete.
		File[] cacheContents = cacheDir.listFiles();
		if (cacheContents != null) {
			for (File target : cacheContents) {
				target.delete();
			}
		}
	}
	
	/**
	 * Turns every "://", "." and "/" into "_", then makes the last "_" a dot again so the suffix
	 * looks like an extension. For example, "img/a.png" becomes "img_a_png" and then "img_a.png".
	 * A string that has no "_" after replacement makes lastIndexOf return -1, and substring then
	 * throws StringIndexOutOfBoundsException.
	 */
	private synchronized static String getNameFromUrl(String urlString) {
		String latestSubstr = urlString;
		latestSubstr = latestSubstr.replace("://", "_");
		latestSubstr = latestSubstr.replace(".", "_");
		latestSubstr = latestSubstr.replace("/", "_");
		
		String uniqueLetters = latestSubstr.substring(0, latestSubstr.lastIndexOf('_') );
		String suffix = latestSubstr.substring(latestSubstr.lastIndexOf('_') + 1, latestSubstr.length());
		latestSubstr = uniqueLetters + "." + suffix; 
		
		return latestSubstr;
	}
	
	/**
	 * The return values of delete and createNewFile are ignored; a failure here shows up when the
	 * stream is opened.
	 */
	private synchronized void createNewFile(File file) throws IOException {
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
	}
	
	/**
	 * Walks the files from newest to oldest, adding sizes while the total fits. A file that would
	 * go over the limit is deleted, but smaller, older files can still fit. With a limit of 100
	 * and sizes 60, 50 and 30, it keeps 60, deletes 50 because 110 exceeds 100, and keeps 30 for a
	 * total of 90.
	 */
	private void checkCacheSize() {
		long totalCacheSize = 0;
		File[] cacheContents = cacheDir.listFiles();
		if (cacheContents == null) {
			return;
		}
		//sort with newest first
		Arrays.sort(cacheContents, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// The operands are reversed so the newer timestamp sorts first.
				return Long.compare(f2.lastModified(), f1.lastModified());
			}
		});
		for (File target : cacheContents) {
			if ((totalCacheSize + target.length() > cacheSizeLimit)) {
				// The logged count is the number of files listed, not the number deleted.
				Log.d(getClass().getSimpleName(), "Cache size limit reached with " + cacheContents.length + " objects.");
				target.delete();
			} else {
				totalCacheSize += target.length();
			}
		}
	}
}
