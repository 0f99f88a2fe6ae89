/*
 * Tests FileCache in a temporary folder: expiry headers on stored text, eviction by entry count
 * and by total size, and removal. Each test builds a fresh cache with its own limits and drives it
 * only through put, the getters and remove.
 */
package com.dradanex.pdf.sample;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FileCache cache(long sizeLimit, int countLimit) throws Exception {
		FileCache cache = FileCache.getInstance(folder.newFolder(), sizeLimit, countLimit);
		// Its count of the files already there runs in the background; the folder is empty.
		Thread.sleep(100);
		return cache;
	}

	/**
	 * Sleeping before each put keeps successive puts at least 5 ms apart, so their order in time
	 * is the order of the calls.
	 */
	private static void putLater(FileCache cache, String key, String value) throws Exception {
		Thread.sleep(5);
		cache.put(key, value);
	}

	@Test
	public void headerPastItsLifetimeIsRemovedAndAValueWithoutHeaderNeverExpires() throws Exception {
		FileCache cache = cache(1000, 100);
		// The header's time, 1000 ms after the epoch, is long past, so the read gives null and
		// also deletes the entry, as the false from remove shows.
		cache.put("old", "0000000001000-60 value");
		assertNull(cache.getAsString("old"));
		assertFalse(cache.remove("old"));

		cache.put("fresh", System.currentTimeMillis() + "-60 value");
		assertEquals("value", cache.getAsString("fresh"));
		// Text without a header comes back unchanged, and getAsJSONArray parses it; a missing key
		// gives null.
		cache.put("plain", "[1,2]");
		assertEquals("[1,2]", cache.getAsString("plain"));
		assertEquals(2, cache.getAsJSONArray("plain").length());
		assertNull(cache.getAsJSONArray("missing"));
	}

	@Test
	public void countLimitEvictsTheLeastRecentlyUsed() throws Exception {
		FileCache cache = cache(1000, 2);
		assertNull(cache.getAsString("missing"));
		putLater(cache, "a", "1");
		putLater(cache, "b", "2");
		Thread.sleep(5);
		// Reading a after b was put makes b the least recently used, so putting c past the limit
		// of 2 drops b.
		cache.getAsString("a");
		putLater(cache, "c", "3");
		assertNull(cache.getAsString("b"));
		assertEquals("1", cache.getAsString("a"));
		assertEquals("3", cache.getAsString("c"));
	}

	@Test
	public void sizeLimitEvictsTheOldest() throws Exception {
		FileCache cache = cache(10, 100);
		putLater(cache, "a", "12345678");
		// 8 + 6 = 14 bytes passes the limit of 10, so the older a goes and b alone fits.
		putLater(cache, "b", "abcdef");
		assertNull(cache.getAsString("a"));
		assertEquals("abcdef", cache.getAsString("b"));
	}

	@Test
	public void putEndsWhenTheOldFilesAreGoneOrNothingIsLeftToEvict() throws Exception {
		FileCache cache = cache(10, 100);
		putLater(cache, "a", "12345678");
		// The system clears a cache folder when storage runs low.
		for (File file : folder.getRoot().listFiles()[0].listFiles()) {
			file.delete();
		}
		putLater(cache, "b", "abcdef");
		assertEquals("abcdef", cache.getAsString("b"));
		// Nineteen bytes is over the limit on its own: with nothing left to evict, the put still
		// stores it and returns.
		putLater(cache, "big", "more than ten bytes");
		assertEquals("more than ten bytes", cache.getAsString("big"));
	}

	@Test
	public void overwritingOrRemovingAnEntryFreesItsRoom() throws Exception {
		FileCache cache = cache(1000, 2);
		putLater(cache, "a", "1");
		putLater(cache, "b", "2");
		// Overwriting b keeps the count at two entries, so a survives; after remove, c fits
		// without evicting a.
		putLater(cache, "b", "3");
		assertEquals("1", cache.getAsString("a"));
		cache.remove("b");
		putLater(cache, "c", "4");
		assertEquals("1", cache.getAsString("a"));
		assertEquals("4", cache.getAsString("c"));
	}

	@Test
	public void removeDeletesTheEntryOnce() throws Exception {
		FileCache cache = cache(1000, 100);
		cache.put("k", "v");
		assertTrue(cache.remove("k"));
		assertNull(cache.getAsString("k"));
		assertFalse(cache.remove("k"));
	}
}
