/*
 * Collects request parameters for a face request: two lists of upload files, a lazily created list
 * of named integer values, a sandbox flag and a listener. Its setters return the builder for
 * chaining. The file lists exist only when the constructor got a non-empty tag, and a lookup by
 * file index scans the first list before the second.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.dtf.face.config.OSSConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParamBuilder {

    public ParamBuilder(String tag, String subTag) {
        if (!TextUtils.isEmpty(tag)) {
            // With an empty or null tag both lists stay null, and addFirstItem or addSecondItem
            // would then throw a NullPointerException.
            firstItems = new CopyOnWriteArrayList<>();
            secondItems = new CopyOnWriteArrayList<>();
        }
    }

    public boolean useSandbox;

    public List<FileUploader.UploadFile> firstItems;
    public List<FileUploader.UploadFile> secondItems;
    public List<Pair<String, Integer>> intParams;

    public FaceRequest listener;

    public FaceRequest getListener() {
        return listener;
    }

    public boolean isSandbox() {
        return useSandbox;
    }

    public ParamBuilder addIntParam(String key, int value) {
        // The double-checked creation makes concurrent first calls share one list, and the
        // copy-on-write list then accepts adds from several threads. getIntParams returns null
        // until the first add.
        if (null == intParams) {
            synchronized (this) {
                if (null == intParams) {
                    intParams = new CopyOnWriteArrayList<Pair<String, Integer>>();
                }
            }
        }
        intParams.add(new Pair<String, Integer>(key, value));
        return this;
    }

    /**
     * 根据id获取相关的value
     */
    public String findValueById(int index) {
        // The first list is searched before the second, so when both hold the same index the first
        // list's file name wins. No match gives an empty string.
        if (null != firstItems) {
            for (FileUploader.UploadFile file : firstItems) {
                if (file.fileIndex == index) {
                    return file.fileName;
                }
            }
        }

        if (null != secondItems) {
            for (FileUploader.UploadFile file : secondItems) {
                if (file.fileIndex == index) {
                    return file.fileName;
                }
            }
        }

        return "";
    }

    public void addFirstItem(int tag, String fileName, String fileValue, byte[] fileContent,
                             OSSConfig ossConfig, boolean isSecondTag) {
        firstItems.add(new FileUploader.UploadFile(tag, fileName, fileValue, fileContent, ossConfig, isSecondTag));
    }

    public void addSecondItem(int tag, String fileName, String fileValue, byte[] fileContent,
                              OSSConfig ossConfig, boolean isSecondTag) {
        secondItems.add(new FileUploader.UploadFile(tag, fileName, fileValue, fileContent, ossConfig, isSecondTag));
    }

    public List<FileUploader.UploadFile> getFirstItems() {
        return firstItems;
    }

    public List<FileUploader.UploadFile> getSecondItems() {
        return secondItems;
    }

    public List<Pair<String, Integer>> getIntParams() {
        return intParams;
    }

    public ParamBuilder setSandbox(boolean useSandbox) {
        this.useSandbox = useSandbox;
        return this;
    }

    public ParamBuilder setListener(FaceRequest listener) {
        this.listener = listener;
        return this;
    }
}
