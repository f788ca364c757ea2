/*
 * Picks one file and uploads it after size checks. The static selectedFile is shared state:
 * recvShareFile, selectFile and openFilePath each replace it, and both uploadSelectedFile methods
 * read it, so a file must be chosen before an upload. The instance upload wraps the static one and
 * turns its callback into a promise that carries the file URL and size. One size cap applies to
 * everyone, and a lower one applies to non-VIP users.
 */
package com.velritec.libs;

import app.fragments.PermissionListFragment;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.velritec.fileext.ShareFileModule;

import localization.LocalizedStrings;

import app.AppConfig;
import common.AppLogger;

import app.remote.FileUploadManager;

import vip.VipManager;

import files.FileHelper;
import files.FeedbackImage;

import callbacks.Callback;
import callbacks.UploadCallback;

public class FileSelectorModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; non-VIP users cannot upload anything larger.
     */
    private final static int FILESIZE_NEED_VIP = 10 * 1024 * 1024;//10M以上仅支持会员.
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes; nobody can upload anything larger.
     */
    private final static int FILESIZE_MAX_LIMIT = 100 * 1024 * 1024;//最大文件限制100M
    /**
     * Static, so the same selection is seen by every module instance and by the static upload
     * method.
     */
    public static FeedbackImage selectedFile;

    public FileSelectorModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        return "FileSelectorModule";
    }

    // 获取ShareExtention中的文件进行上传.
    @ReactMethod
    public void recvShareFile(Promise promise) {
        // Reads the URI stored by ShareFileModule.receiveActionSend, then clears it so
        // hasShareFile reports false afterwards.
        selectedFile = FileHelper.fromUri(ShareFileModule.shareUri);
        ShareFileModule.clearShareFile();
        promise.resolve(selectedFile.toMap());
    }

    // 根据文件类型选择相应的文件
    @ReactMethod
    public void selectFile(int sourceType, Promise promise) {
        // Cleared first so that a cancelled or empty pick cannot leave an earlier file ready to
        // upload.
        selectedFile = null;

        int mode = -1;
        int[] support = new int[1];
        // -1 allows types 1 to 4, -2 allows 1 to 3, and any other value allows only that type; for
        // example, -1 gives {1, 2, 3, 4}.
        if (sourceType == -1) {
            support = new int[4];
            for (int i = 1; i < 5; ++i) {
                support[i - 1] = i;
            }
        } else if (sourceType == -2) {
            support = new int[3];
            support[0] = 1;
            support[1] = 2;
            support[2] = 3;
        } else {
            support[0] = sourceType;
        }

        PermissionListFragment.selectFiles((AppCompatActivity) getReactApplicationContext().getCurrentActivity()
                , mode
                , 2
                , support
                , 1
                , fileList -> {
                    // The picker instance is cleared before any result is handled.
                    PermissionListFragment.clearInstance();
                    // A null list resolves null, an empty list rejects with no code or message,
                    // and from a non-empty list only the first file is kept.
                    if (fileList == null) {
                        promise.resolve(null);
                        return;
                    }

                    AppLogger.log("file size = " + fileList.size());
                    if (fileList.size() == 0) {
                        promise.reject((Throwable) null, (WritableMap) null);
                    } else {
                        selectedFile = fileList.get(0);
                        // The resolution is posted to the main thread.
                        AppLogger.runOnMainThread(() -> {
                            promise.resolve(selectedFile.toMap());
                        });
                    }
                });
    }

    @ReactMethod
    public void openFilePath(String path, Promise promise) {
        selectedFile = FileHelper.fromPath(path);
        // The opened file becomes the one that the next upload sends.
        promise.resolve(selectedFile.toMap());
    }

    @ReactMethod
    public void uploadSelectedFile(Promise promise) {
        // 检查是否选择了文件
        if (selectedFile == null) {
            // Rejects with an empty code and message when no file is selected.
            promise.reject("", "");
            return;
        }

        // 检查文件大小
        String err = checkFilesize();
        if (err != null) {
            promise.reject("", err);
            return;
        }

        // The checks are repeated here so JavaScript gets a rejection instead of the static
        // method's onSuccess(null) for a missing file.
        uploadSelectedFile(new Callback<String>() {
            @Override
            public void onSuccess(String fileUrl) {
                WritableMap map = Arguments.createMap();
                map.putString("fileurl", fileUrl);
                // The int cast is lossless because files over 100 MiB are refused above, well
                // under 2,147,483,647.
                map.putInt("filesize", (int) selectedFile.size);
                promise.resolve(map);
            }

            @Override
            public void onFailure(Object res) {
                promise.reject("", "");
            }
        });
    }

    public static void uploadSelectedFile(
            Callback<String> callback) {
        // 检查是否选择了文件
        if (selectedFile == null) {
            // When no file is selected, the callback reports success with a null URL rather than
            // failure.
            callback.onSuccess(null);
            return;
        }

        // 检查文件大小
        String err = checkFilesize();
        if (err != null) {
            // The failure object is the localized message string.
            callback.onFailure(err);
            return;
        }

        // Uploads through the file's URI with the app's upload type, and relays both outcomes
        // unchanged.
        FileUploadManager.getInstance().uploadToTempFolder(selectedFile.uri, AppConfig.getUploadType(), new UploadCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                callback.onSuccess(fileUrl);
            }

            @Override
            public void onFailure(Object res) {
                callback.onFailure(res);
            }
        });
    }

    private static String checkFilesize() {
        boolean vip = VipManager.isVip();
        // 检查最大上传限制
        if (selectedFile.size > FILESIZE_MAX_LIMIT) {
            // The limit is given in MiB: 104,857,600 / 1,048,576 = 100.
            return LocalizedStrings.sizeLimit(FILESIZE_MAX_LIMIT / (1024 * 1024));
        }

        // 检查是否要求会员权限
        if (!vip) {
            if (selectedFile.size > FILESIZE_NEED_VIP) {
                return LocalizedStrings.vipRequired(FILESIZE_NEED_VIP / (1024 * 1024));
            }
        }

        // null means the file may be uploaded.
        return null;
    }
}
