/*
 * Collects local file entries in insertion order for a base list fixed at mode 1. Each entry pairs
 * a file with a name, a type and a modification time.
 */
package unnamed;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 本地文件条目列表
 */
public class FileEntryList extends BaseFileList {
    //保存数据
    public final List<FileEntry> entries = new LinkedList<>();

    public FileEntryList() {
        super();
        // The options code is derived from the same mode value, 1, so mode and code stay in step.
        super.mode = 1;
        super.options.code = ModeCodes.forMode(1);
    }

    public List<FileEntry> getEntries() {
        return entries;
    }

    /**
     * headName becomes the entry's name; label is not set and stays null.
     */
    public void addEntry(String headName, File file, int type, long lastModifyTime) {
        FileEntry fileEntry = new FileEntry(file, headName, type, lastModifyTime);
        entries.add(fileEntry);
    }

    public static class FileEntry {
        public String label;
        public String name;
        public int type;
        public long time;
        public File file;

        public FileEntry(final File file, final String name, final int type, final long time) {
            this.file = file;
            this.name = name;
            this.type = type;
            this.time = time;
        }

        public long getFileSize() {
            // A null file counts as size 0 rather than throwing.
            if (file == null) {
                return 0;
            }
            return file.length();
        }
    }
}
