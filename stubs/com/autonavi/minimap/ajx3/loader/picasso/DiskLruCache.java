// Stand-in for the AJX3 host's disk LRU cache: entry value i of key k is the file "k" + i in the
// cache directory; an edit writes temporary files that commit renames into place; the least
// recently used entries are deleted once the directory grows past maxSize.
package com.autonavi.minimap.ajx3.loader.picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Keeps no journal and ignores appVersion and flushDelayMs, unlike the public DiskLruCache, which
 * journals its entries and clears itself when appVersion changes; recency here is the files'
 * modification time.
 */
public final class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, int flushDelayMs) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    /**
     * A key already being edited gets another Editor here, whereas the public DiskLruCache returns
     * null.
     */
    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized Snapshot get(String key) throws IOException {
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = new File(directory, key + i);
            if (!files[i].isFile()) return null;
        }
        for (File f : files) f.setLastModified(now);
        return new Snapshot(files);
    }

    private synchronized void trim() {
        File[] files = directory.listFiles(f -> f.isFile() && !f.getName().endsWith(".tmp"));
        if (files == null) return;
        long size = 0;
        for (File f : files) size += f.length();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(new File(directory, key + index + ".tmp"));
        }

        public void commit() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                File tmp = new File(directory, key + i + ".tmp");
                if (!tmp.renameTo(new File(directory, key + i))) throw new IOException("commit failed: " + key);
            }
            trim();
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) new File(directory, key + i + ".tmp").delete();
        }
    }

    public static final class Snapshot {
        private final File[] files;

        Snapshot(File[] files) {
            this.files = files;
        }

        public File getFile(int index) {
            return files[index];
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(files[index]);
        }
    }
}
