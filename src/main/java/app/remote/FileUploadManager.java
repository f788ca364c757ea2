/*
 * Builds storage folder prefixes and hands files to the singleton's OssUploader. Temp uploads go
 * under "temp_files/<appId>/<folder>/", where the folder is a caller-given id or the build number.
 * User uploads go under "user_storage/<appId>/<build number>/". The Default variants and
 * uploadToTempFolder derive the FeedbackImage from the Uri with FileHelper.fromUri.
 */
package app.remote;

import android.net.Uri;

import storage.OssUploader;

import app.AppConfig;

import files.FeedbackImage;
import files.FileHelper;

import callbacks.UploadCallback;

public class FileUploadManager {
    private static FileUploadManager instance;
    /**
     * One uploader instance serves every upload made through the singleton.
     */
    private OssUploader uploader = new OssUploader();

    public static FileUploadManager getInstance() {
        if (instance == null) {
            instance = new FileUploadManager();
        }
        return instance;
    }

    public void uploadToTempFolder(Uri uri, int folderId, UploadCallback uploadCallback) {
        uploadToTempFolderAt(uri, FileHelper.fromUri(uri), folderId, uploadCallback);
    }

    /**
     * folderId takes the place of the build number; for example appId "x" and folder 7 give
     * "temp_files/x/7/". The trailing slash keeps the value a folder prefix.
     */
    public void uploadToTempFolderAt(Uri uri, FeedbackImage imageDescriptor, int folderId, UploadCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("temp_files/");
        sb.append(AppConfig.appId);
        sb.append("/");
        sb.append(folderId);
        sb.append("/");
        uploader.uploadTempFile(uri, sb.toString(), imageDescriptor, callback);
    }

    public void uploadToTempStorage(Uri uri, FeedbackImage imageDescriptor, UploadCallback callback) {
        int buildNumber = AppConfig.getBuildNumber();
        StringBuilder sb = new StringBuilder();
        sb.append("temp_files/");
        sb.append(AppConfig.appId);
        sb.append("/");
        sb.append(buildNumber);
        sb.append("/");
        uploader.uploadTempFile(uri, sb.toString(), imageDescriptor, callback);
    }

    /**
     * Same layout as temp storage under a different root, but sent through uploadUserFile instead
     * of uploadTempFile.
     */
    public void uploadToUserStorage(Uri uri, FeedbackImage imageDescriptor, UploadCallback callback) {
        int buildNumber = AppConfig.getBuildNumber();
        StringBuilder sb = new StringBuilder();
        sb.append("user_storage/");
        sb.append(AppConfig.appId);
        sb.append("/");
        sb.append(buildNumber);
        sb.append("/");
        uploader.uploadUserFile(uri, sb.toString(), imageDescriptor, callback);
    }

    public void uploadToTempStorageDefault(Uri uri, UploadCallback callback) {
        uploadToTempStorage(uri, FileHelper.fromUri(uri), callback);
    }

    public void uploadToUserStorageDefault(Uri uri, UploadCallback callback) {
        uploadToUserStorage(uri, FileHelper.fromUri(uri), callback);
    }
}
