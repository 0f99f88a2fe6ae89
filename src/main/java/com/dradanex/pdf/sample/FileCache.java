package com.dradanex.pdf.sample;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;

/**
 * A simple file based cache for strings, one instance per directory and process.
 */
public class FileCache {

    /**
     * Instances are keyed by absolute directory path plus "_" and the process id, for example
     * "/data/.../cache/ACache_1234".
     */
    private static Map<String, FileCache> instances = new HashMap<String, FileCache>();

    private DiskCache diskCache;

    /**
     * initialize the cache object
     * @param cacheDir the location to store the cache data
     * @param sizeLimit the limit it can grow to in bytes
     * @param countLimit the maximum number of objects that can be stored
     */
    private FileCache(File cacheDir, long sizeLimit, int countLimit) {
        // Throws if the directory is missing and cannot be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + cacheDir.getAbsolutePath());
        }
        diskCache = new DiskCache(cacheDir, sizeLimit, countLimit);
    }

    public static FileCache getInstance(Context ctx) {
        return getInstance(ctx, "ACache");
    }

    public static FileCache getInstance(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        // Default limits are 50,000,000 bytes and an effectively unbounded count.
        return getInstance(f, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static FileCache getInstance(File cacheDir, long maxSize, int maxCount) {
        // File.toString returns the path, so this key string equals the getAbsolutePath() key used
        // by put below.
        FileCache manager = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (manager == null) {
            manager = new FileCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + pidSuffix(), manager);
        }
        return manager;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * reads the string stored under a key; expired entries are removed
     * @param key the key the reading occurs from
     * @return a string containing the data, or null if the expiration has passed or it couldnt read
     */
    public String getAsString(String key) {
        String content = null;
        // A read counts as use: the file's mtime and its LRU timestamp are refreshed before
        // reading. A missing file gets no timestamp.
        File file = diskCache.touchFile(key);
        if (!file.exists()) return null;

        BufferedReader reader = null;
        boolean expired = false;
		try {
			reader = new BufferedReader(new FileReader(file));
			String data = "";
	        // Lines are joined without a separator, so newlines in a stored value are lost.
	        for (String s; (s = reader.readLine()) != null; )
	        	data += s;
	        // Header layout is a 13-digit save time in ms, '-', the lifetime in seconds, a space,
	        // then the payload. put stores values as given, so a value without a valid header
	        // never expires and is returned whole.
	        if (EntryHeader.isExpired(data))
	        	expired = true;
	        else
	        	content = EntryHeader.stripHeader(data);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
  		    if (reader != null) {
    	        try { reader.close(); } 
    	        catch (IOException e) { e.printStackTrace(); }
    	    }     
	    }
	    // The entry is removed only after the reader is closed.
	    if (expired) remove(key);
        
        return content;
    }

    /**
     * a high level function to store strings into the cache
     * @param key the key associated with the data
     * @param value the data that is to be stored in the cache
     */
    public void put(String key, String value) {
        // The file name comes from key.hashCode(), so keys with equal hashes share one file.
        File file = diskCache.fileForKey(key);
        // An older value under this key gives up its room first.
        remove(key);
        BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(file), 1024);
			out.write(value);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Admission runs even if the write failed, so the file still counts toward the limits.
			diskCache.admitFile(file);
		}
    }

    /**
     * a high level function to get the JSONArray associated with a key
     * @param key get the JSONArray appropriate with the key
     * @return the parsed array, or null if it could not be read or parsed
     */
    public JSONArray getAsJSONArray(String key) {
        JSONArray obj;
        try{
                // A missing or expired entry gives null here, the constructor throws, and the
                // result is null.
                obj = new JSONArray(getAsString(key));
        } catch (Exception e) {
                e.printStackTrace();
                obj = null;
        }
        return obj;
    }

    public boolean remove(String key) {
        return diskCache.removeEntry(key);
    }

    /**
     * parses the time-stamp header that may prefix a cached entry
     */
    private static class EntryHeader {
    	
    	/**
    	 * If end runs past the data, the tail of the result stays zero-filled.
    	 */
    	private static byte[] copyRange(byte[] data, int start, int end) {
    		int resultSize = end - start;
    	    if (resultSize < 0) {
    	        throw new IllegalArgumentException(start + " > " + end);
    	    }
    	    byte[] result = new byte[resultSize];
    	    System.arraycopy(data, start, result, 0,
    	            Math.min(data.length - start, resultSize));
    	    return result;
    	}
    	
    	private static int indexOf(byte[] data, char value) {
    	    for (int i=0; i<data.length; i++) {
    	        if (data[i] == value)
    	            return i;
    	    }
    	    return -1;
    	}    	
    	
    	private static String[] splitHeader(byte[] header) {
    	    if (!isValidHeader(header)) {
    	        return null;
    	    }

    	    // Field 0 is bytes 0 to 12. Field 1 runs from byte 14 up to the first space.
    	    return new String[] {
    	            new String(copyRange(header, 0, 13)),
    	            new String(copyRange(header, 14, indexOf(header, ' ')))
    	    };
    	}
    
    	private static boolean isValidHeader(byte[] header) {
            // Requires '-' at index 13 and the first space after index 14, so the lifetime has at
            // least one digit.
            if (header == null || header.length <= 15 || header[13] != '-' || indexOf(header, ' ') <= 14) {
                return false;
            }
            return true;    		
    	}

    	private static String stripHeader(String content) {
    		if (content == null || !isValidHeader(content.getBytes())) {
    			return content;
    		}
    		return content.substring(content.indexOf(' ')+1,content.length());
    	}
    	
    	// the header holds the save time in milliseconds and the lifetime in seconds
    	private static boolean isExpired(byte[] header) {
            String[] parsedHeader = splitHeader(header);
            if (parsedHeader != null && parsedHeader.length == 2) {
            	String storedTime = parsedHeader[0];
            	// An all-zero time becomes "", Long.valueOf then throws, and getAsString catches
            	// that and returns null.
            	while(storedTime.startsWith("0"))
            		storedTime = storedTime.substring(1, storedTime.length());
            	// For example, a header "0000000001000-60" expires once now - 1000 > 60000.
            	long timeToExpire = Long.valueOf(parsedHeader[1]) * 1000;
            	long timeElapsed = System.currentTimeMillis() - Long.valueOf(storedTime);
                if (timeElapsed>timeToExpire)
                	return true;
            }
            return false;
    	}

    	
    	private static boolean isExpired(String content) {
    		return isExpired(content.getBytes());
    	}
    }

    /**
     * keeps track of the cached files and deletes the least recently used ones
     * once the size or count limit would be exceeded
     */
    public class DiskCache {
        /**
         * Iteration over this synchronized map must hold its lock, as evictOldest does.
         */
        private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File cacheDir;
        private final long sizeLimit;
        private final int countLimit;
        private final AtomicLong currentSize;
        private final AtomicInteger currentCount;


        /**
         * Create a new cache with the given size and count limits and store
         * files in the specified directory.  This won't initially trim the
         * cache; adding files later trims it.
         */
        private DiskCache(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            currentSize = new AtomicLong();
            currentCount = new AtomicInteger();
            scanExistingFiles();
        }

        private File touchFile(String key) {
            File file = fileForKey(key);
            Long currentTime = System.currentTimeMillis();
            if (file.setLastModified(currentTime)) {
                timestamps.put(file, currentTime);
            }
            return file;
        }

        /**
         * Counts the existing files and their sizes on a background thread
         */
        private void scanExistingFiles() {
            // Totals are set only after the scan has finished.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int currentSize = 0;
                    int currentCount = 0;
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            currentSize += fileSize(file);
                            currentCount += 1;
                            timestamps.put(file, file.lastModified());
                        }
                        DiskCache.this.currentSize.set(currentSize);
                        DiskCache.this.currentCount.set(currentCount);
                    }
                }
            }).start();
        }

        /**
         * Add file to the cache, evicting the oldest files if necessary
         */
        private void admitFile(File file) {
            // Make room for the file we're going to add
            int currentCount = this.currentCount.get();
            // Evicts LRU entries until a slot is free for one more file.
            while (currentCount + 1 > countLimit) {
                long bytesRemoved = evictOldest();
                currentSize.addAndGet(-bytesRemoved);
                currentCount = this.currentCount.addAndGet(-1);
            }
            this.currentCount.addAndGet(+1);

            // Now make room for the file's bytes
            long fileSize = fileSize(file);
            long currentSize = this.currentSize.get();
            // Evicts until the new file's bytes fit under sizeLimit or nothing is left to evict.
            while (currentSize + fileSize > sizeLimit && !timestamps.isEmpty()) {
                long bytesRemoved = evictOldest();
                currentSize = this.currentSize.addAndGet(-bytesRemoved);
            }
            this.currentSize.addAndGet(+fileSize);

            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            timestamps.put(file, now);
        }

        /**
         * Deletes the least recently used file and returns its size in bytes
         */
        private long evictOldest() {
            // Returns 0 when nothing is tracked.
            if (timestamps.isEmpty()) {
                return 0;
            }

            Set<Map.Entry<File, Long>> timestampsEntrySet = timestamps.entrySet();
            File oldestFileSoFar = null;
            synchronized (timestamps) {
                Long oldestTimeSoFar = null;
                for (Map.Entry<File, Long> entry : timestampsEntrySet) {
                    if (oldestFileSoFar == null) {
                        oldestFileSoFar = entry.getKey();
                        oldestTimeSoFar = entry.getValue();
                    } else {
                        Long entryTime = entry.getValue();
                        if (entryTime < oldestTimeSoFar) {
                            oldestFileSoFar = entry.getKey();
                            oldestTimeSoFar = entryTime;
                        }
                    }
                }
            }
            long fileSize = fileSize(oldestFileSoFar);
            // The timestamp goes even if the delete fails, for example for a file that is already
            // gone, so that each call leaves one entry less.
            timestamps.remove(oldestFileSoFar);
            oldestFileSoFar.delete();
            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }

        private File fileForKey(String key) {
            // For example, "a".hashCode() is 97, giving file "97". Negative hashes give names such
            // as "-5".
            return new File(cacheDir, key.hashCode() + "");
        }

        /**
         * Deletes the file for {@code key} and returns true iff it was deleted.
         */
        private boolean removeEntry(String key) {
            // Returns false when no file existed.
            File file = fileForKey(key);
            long fileSize = fileSize(file);
            if (!file.delete()) {
                return false;
            }
            timestamps.remove(file);
            currentSize.addAndGet(-fileSize);
            currentCount.addAndGet(-1);
            return true;
        }
    }
}
