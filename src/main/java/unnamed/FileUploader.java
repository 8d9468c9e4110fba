/*
 * Uploads a queue of files in three stages (chameleon-prefixed, required, then optional) and
 * reports one combined result. classifyAndUpload sorts allFiles into the stage lists and starts
 * stage 0. Each dispatchUpload hands a list to uploadFiles, which uploads it on a pool thread. The
 * wrapper callback then asks the StageStrategy for the next stage, until stage 2 ends in
 * reportResult. The stage lists, success count, failure lists and useBackup flag are shared
 * instance state, mutated across these asynchronous steps.
 */
package unnamed;

import android.text.TextUtils;

import com.dtf.face.network.APICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * File uploader with retry mechanism.
 * Classifies files by priority (chameleon, required, optional) and uploads them in order.
 */
public class FileUploader {

    /**
     * One queued upload; fileIndex, moduleName and fileName are passed back through the callback
     * unchanged.
     */
    public static class UploadFile {
        public int fileIndex;
        public String moduleName;
        public String fileName;
        public byte[] fileContent;
        public com.dtf.face.config.OSSConfig ossConfig;
        public boolean required;

        public UploadFile(int fileIndex, String moduleName, String fileName, byte[] fileContent,
                         com.dtf.face.config.OSSConfig ossConfig, boolean required) {
            this.fileIndex = fileIndex;
            this.moduleName = moduleName;
            this.fileName = fileName;
            this.fileContent = fileContent;
            this.ossConfig = ossConfig;
            this.required = required;
        }
    }

    /**
     * Eagerly created shared instance, returned by getInstance, so all callers share the same
     * lists and counters.
     */
    public static FileUploader instance = new FileUploader();

    /**
     * Every added file; classifyAndUpload copies references from here into the three stage lists.
     */
    public ArrayList<UploadFile> allFiles = new ArrayList<UploadFile>();
    public ArrayList<UploadFile> chameleonFiles = new ArrayList<UploadFile>();
    public ArrayList<UploadFile> optionalFiles = new ArrayList<UploadFile>();
    public ArrayList<UploadFile> requiredFiles = new ArrayList<UploadFile>();
    /**
     * Starts at 1000; addFile raises it past any larger file index so nextId stays above ids
     * already in use.
     */
    public AtomicInteger idCounter = new AtomicInteger(1000);
    public final Object lock = new Object();
    /**
     * Summed across stages; stage 1 counts only when every required file succeeded on that pass.
     */
    public int successCount = 0;
    /**
     * Error messages of the current required pass; cleared each time stage 1 is dispatched, so
     * after a backup retry only the retry's failures remain.
     */
    public List<String> failedRequiredFiles = new ArrayList<String>();
    public List<String> failedOptionalFiles = new ArrayList<String>();
    /**
     * Set by applyBackupConfig so stage 1 is retried at most once.
     */
    public boolean useBackup = false;
    public StageStrategy stageStrategy = new DefaultStageStrategy();

    /**
     * In uploadFiles, onFinished receives the list size first and the success count second.
     */
    public interface UploadCallback {
        boolean onFileSucceeded(int idx, String path, String etag);
        boolean onFileFailed(int idx, String path, String error, String debugInfo);
        void onFinished(int succeedCount, int errorCount, String bucket, String[] debugInfos);
        void onDebugInfo(String[] infos);
    }

    public interface StageStrategy {
        void onStageFinished(int stage, int firstCount, int secondCount, UploadCallback c);
    }

    /**
     * Moves from chameleon files to required files to optional files; required files are
     * uploaded again with the backup config when some of them failed.
     */
    private class DefaultStageStrategy implements StageStrategy {
        /**
         * A first-pass stage 1 with failures is retried on the backup config if one exists;
         * otherwise or on the second pass it moves on to stage 2.
         */
        @Override
        public void onStageFinished(final int stage, final int firstCount, final int secondCount, final UploadCallback callback) {
            if (stage == 0) {
                dispatchUpload(1, stageStrategy, callback);
            } else if (stage == 1) {
                // An empty required list arrives as 0 and 0, so it also goes straight to stage 2.
                if (firstCount == secondCount) {
                    dispatchUpload(2, stageStrategy, callback);
                } else {
                    if (useBackup) {
                        dispatchUpload(2, stageStrategy, callback);
                    } else {
                        if (applyBackupConfig()) {
                            dispatchUpload(1, stageStrategy, callback);
                        } else {
                            String[] dbgStrArr = new String[2];
                            dbgStrArr[0] = "errMsg";
                            dbgStrArr[1] = "backup config is null";

                            callback.onDebugInfo(dbgStrArr);
                            dispatchUpload(2, stageStrategy, callback);
                        }
                    }
                }
            } else {
                // Stage 2 normally reports through the wrapper's onFinished; this branch is
                // reached only when the optional list was empty.
                reportResult(callback, "");
            }
        }
    }

    public static FileUploader getInstance() {
        return instance;
    }

    /**
     * Reads the backup bucket and endpoint only from the first required file's config and returns
     * false if either is empty.
     */
    public boolean applyBackupConfig() {
        String tempBucket = "", tempEndPoint = "";
        if (requiredFiles.size() > 0 && requiredFiles.get(0).ossConfig != null) {
            tempBucket = requiredFiles.get(0).ossConfig.backupBucketName;
            tempEndPoint = requiredFiles.get(0).ossConfig.backupOssEndPoint;
        }

        if (TextUtils.isEmpty(tempBucket) || TextUtils.isEmpty(tempEndPoint)) {
            return false;
        }
        // Only the first entry of each list is changed, which is enough because uploadFiles uses
        // the first file's config for every file in the list.
        if (requiredFiles.size() > 0 && requiredFiles.get(0).ossConfig != null) {
            requiredFiles.get(0).ossConfig.BucketName = tempBucket;
            requiredFiles.get(0).ossConfig.OssEndPoint = tempEndPoint;
        }
        if (optionalFiles.size() > 0 && optionalFiles.get(0).ossConfig != null) {
            optionalFiles.get(0).ossConfig.BucketName = tempBucket;
            optionalFiles.get(0).ossConfig.OssEndPoint = tempEndPoint;
        }
        useBackup = true;
        return true;
    }

    public void reset() {
        clearFileLists();
    }

    public int nextId() {
        return idCounter.incrementAndGet();
    }

    /**
     * The list must be non-empty, since the worker reads fileList.get(0); dispatchUpload checks
     * this before calling.
     */
    public final void uploadFiles(ArrayList<UploadFile> files, final UploadCallback callback) {
        final ArrayList<UploadFile> fileList = files;
        synchronized (lock) {
            ThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    int succeedCount = 0;
                    // Every file in this batch is sent with this one config, not its own.
                    com.dtf.face.config.OSSConfig firstOssConfig = fileList.get(0).ossConfig;

                    // A fresh monitor per run, separate from the field of the same name, used only
                    // to wake this worker when a network callback arrives.
                    final Object lock = new Object();
                    boolean stopped = false;

                    // Files go one at a time: the next upload starts only after the previous
                    // result or the 20-second wait.
                    for (final UploadFile file : fileList) {
                        final Map<String, Object> uploadResult = new HashMap<String, Object>();

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("fileName", file.fileName);
                        params.put("fileContent", file.fileContent);
                        params.put("ossConfig", firstOssConfig);
                        params.put("callback", new APICallback<Map<String, Object>>() {
                            @Override
                            public void onSuccess(Map<String, Object> result) {
                                uploadResult.put("result", true);
                                notifyWaiter();
                            }

                            private void notifyWaiter() {
                                synchronized (lock) {
                                    try {
                                        lock.notifyAll();
                                    } catch (Throwable t) {
                                    }
                                }
                            }

                            @Override
                            public void onError(String operation, String msg, String code) {
                                uploadResult.put("result", false);
                                if (!TextUtils.isEmpty(msg)) {
                                    uploadResult.put("msg", msg);
                                }
                                notifyWaiter();
                            }
                        });

                        NetworkClient.getInstance().uploadFile(params, (APICallback) params.get("callback"));
                        synchronized (lock) {
                            // Checking the result map inside the monitor avoids a full timeout
                            // when the callback already fired before the worker began waiting.
                            if (uploadResult.size() == 0) {
                                try {
                                    lock.wait(20000);
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                        // No answer within the wait leaves no result entry, which counts as a
                        // failure like any outcome other than onSuccess.
                        Object result = uploadResult.get("result");
                        if (result != null && result instanceof Boolean && (Boolean) result) {
                            succeedCount++;
                            if (callback != null) {
                                // stopped is overwritten for each file and does not break the
                                // loop, so only the last file's return value decides whether
                                // onFinished runs.
                                stopped = callback.onFileSucceeded(file.fileIndex, file.moduleName, file.fileName);
                            }
                        } else {
                            if (callback != null) {
                                stopped = callback.onFileFailed(file.fileIndex, file.moduleName, file.fileName,
                                                 (String) uploadResult.get("msg"));
                            }
                        }
                    }

                    if (callback != null && !stopped) {
                        callback.onFinished(fileList.size(), succeedCount, firstOssConfig.BucketName, null);
                    }
                }
            });
        }
    }

    /**
     * Chooses the stage's list, or for an empty one calls the strategy immediately with counts of
     * 0, 0.
     */
    public void dispatchUpload(final int stage, final StageStrategy strategy, final UploadCallback callback) {
        ArrayList<UploadFile> uploadFiles = optionalFiles;
        if (stage == 0) {
            uploadFiles = chameleonFiles;
        } else if (stage == 1) {
            uploadFiles = requiredFiles;
            failedRequiredFiles.clear();
        } else {
            failedOptionalFiles.clear();
        }

        if (uploadFiles == null || uploadFiles.size() == 0) {
            strategy.onStageFinished(stage, 0, 0, callback);
        } else {
            uploadFiles(uploadFiles, new UploadCallback() {
                @Override
                public boolean onFileSucceeded(int idx, String path, String etag) {
                    // Per-file results reach the caller only in stage 2; stages 0 and 1 are
                    // reported only in the final debug info.
                    if (stage == 2) {
                        callback.onFileSucceeded(idx, path, etag);
                    }
                    return false;
                }

                @Override
                public boolean onFileFailed(int idx, String path, String error, String debugInfo) {
                    // Stage 0 failures are not recorded in either failure list.
                    if (stage == 2) {
                        callback.onFileFailed(idx, path, error, debugInfo);
                        failedOptionalFiles.add(error);
                    } else if (stage == 1) {
                        failedRequiredFiles.add(error);
                    }
                    // Always false, so uploadFiles always calls onFinished and the stage chain
                    // keeps moving.
                    return false;
                }

                @Override
                public void onFinished(int total, int succeedCount, String bucket, String[] debugInfos) {
                    if (stage == 2) {
                        successCount += succeedCount;
                        reportResult(callback, bucket);
                    } else if (stage == 1) {
                        // A partial pass adds nothing: with three required files and two successes
                        // the count stays unchanged, and a backup retry with three successes adds
                        // 3.
                        if (total == succeedCount) {
                            successCount += succeedCount;
                        }
                        strategy.onStageFinished(stage, succeedCount, total, callback);
                    } else if (stage == 0) {
                        successCount += succeedCount;
                        // Stage 0 passes total before succeedCount, but the strategy compares them
                        // only in stage 1.
                        strategy.onStageFinished(stage, total, succeedCount, callback);
                    }
                }

                @Override
                public void onDebugInfo(String[] infos) {
                }
            });
        }
    }

    public void addFile(UploadFile uf) {
        if (uf == null) {
            return;
        }
        synchronized (lock) {
            allFiles.add(uf);
        }
        // With the counter at 1000, adding index 1005 sets it to 1006 and nextId then returns
        // 1007.
        if (uf.fileIndex > idCounter.get()) {
            idCounter.set(uf.fileIndex + 1);
        }
    }

    public ArrayList<UploadFile> getAllFiles() {
        return allFiles;
    }

    /**
     * Replaces the lists rather than clearing them, so a worker still holding an old list keeps
     * its own reference; failure lists and successCount are reset elsewhere.
     */
    public void clearFileLists() {
        synchronized (lock) {
            allFiles = new ArrayList<UploadFile>();
            chameleonFiles = new ArrayList<UploadFile>();
            requiredFiles = new ArrayList<UploadFile>();
            optionalFiles = new ArrayList<UploadFile>();
        }
    }

    public void reportResult(UploadCallback callback, String bucket) {
        // Empty failure lists appear as the text "null".
        String failedRequired = (failedRequiredFiles.size() == 0 ? "null" : failedRequiredFiles.toString());
        String failedOptional = (failedOptionalFiles.size() == 0 ? "null" : failedOptionalFiles.toString());
        // Alternating key and value entries.
        String[] debugInfos = {
                "optionalsCount", String.valueOf(optionalFiles.size()),
                "requiredsCount", String.valueOf(requiredFiles.size()),
                "failedRequiredFiles", failedRequired,
                "failedOptionalFiles", failedOptional,
                "useBackup", (useBackup ? "YES" : "NO")
        };
        // The total reported is the size of allFiles, not the sum of the stage list sizes.
        callback.onFinished(allFiles.size(), successCount, bucket, debugInfos);
    }

    /**
     * The stage lists are only appended to here, so they start empty only after reset or
     * clearFileLists; each file's ossConfig must be non-null since it is dereferenced.
     */
    public void classifyAndUpload(final UploadCallback callback) {
        successCount = 0;
        useBackup = false;

        for (UploadFile file : allFiles) {
            com.dtf.face.config.OSSConfig ossConfig = file.ossConfig;
            // The prefix test comes first, so a required file whose name has the chameleon prefix
            // goes into stage 0, not stage 1.
            if (file.fileName != null && ossConfig.chameleonFileNamePrefix != null
                    && file.fileName.startsWith(ossConfig.chameleonFileNamePrefix)) {
                chameleonFiles.add(file);
            } else if (file.required) {
                requiredFiles.add(file);
            } else {
                optionalFiles.add(file);
            }
        }

        dispatchUpload(0, stageStrategy, callback);
    }
}
