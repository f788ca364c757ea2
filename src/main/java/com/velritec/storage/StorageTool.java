/*
 * Bridges Android storage access to JavaScript as StorageTool: it checks and requests directory
 * permissions through StorageAccess, lists a directory's items, and copies a document into a local
 * file. Permission requests go out with request code 112 and park their promise in a field. The
 * listener registered in the constructor feeds every activity result to savePermission, which
 * takes persistable read and write access on the returned Uri and resolves the parked promise. A
 * request made before the previous result arrives replaces the parked promise.
 */
package com.velritec.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import documents.StorageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageTool extends ReactContextBaseJavaModule {

    /**
     * Marks activity results that belong to this module's permission requests.
     */
    static final int REQUEST_CODE_FOR_DIR = 112;
    private ReactApplicationContext reactContext;
    private Promise requestPermissionPromise;

    public StorageTool(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Field initializers run before the constructor body, so mActivityEventListener already
        // exists here even though it is declared below.
        this.reactContext.addActivityEventListener(mActivityEventListener);
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            // Every activity result from the context arrives here, and savePermission filters it
            // by request code.
            savePermission(requestCode, intent);
        }

    };

    @Override
    public String getName() {
        return "StorageTool";
    }

    @ReactMethod
    public void hasRootStoragePermission(Promise promise) {
        boolean has = StorageAccess.hasRootPermission(this.reactContext);
        promise.resolve(has);
    }

    @ReactMethod
    public void getFiles(String filePath, Promise promise) {
        StorageItem[] files;
        files = StorageAccess.openDirectory(this.reactContext, filePath).listItems();

        WritableArray reObj = Arguments.createArray();
        for (int i = 0; i < files.length; i++) {
            StorageItem e = files[i];
            WritableMap item = Arguments.createMap();
            item.putString("name", e.getName());
            // Only the path component of each item's Uri is returned, so the scheme and authority
            // are dropped.
            item.putString("uri", e.getUri().getPath());
            reObj.pushMap(item);
        }
        promise.resolve(reObj);
    }

    @ReactMethod
    public void requestRootStoragePermission(Promise promise) {
        StorageAccess.requestRootPermission(this.reactContext.getCurrentActivity(), REQUEST_CODE_FOR_DIR);
        // The promise is stored after launching the picker. A result with a data Uri resolves it
        // with that Uri; a cancelled picker, whose result carries none, resolves it with null.
        this.requestPermissionPromise = promise;
    }

    @ReactMethod
    public void requestStoragePermission(String path, Promise promise) {
        StorageAccess.requestPermission(path, this.reactContext.getCurrentActivity(), REQUEST_CODE_FOR_DIR);
        // Only one pending promise is held, so this overwrites any earlier request's promise.
        this.requestPermissionPromise = promise;
    }

    public void savePermission(int requestCode, Intent data) {
        // Results with other request codes are ignored and leave any parked promise in place.
        if (requestCode != REQUEST_CODE_FOR_DIR)
            return;
        // The parked promise is cleared after resolving, so a later result cannot resolve it a
        // second time.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            if (this.requestPermissionPromise != null) {
                this.requestPermissionPromise.resolve(null);
                this.requestPermissionPromise = null;
            }
            return;
        }
        if (requestCode == REQUEST_CODE_FOR_DIR) {
            int takeFlags = data.getFlags();
            // Only the read and write grant bits are kept, because takePersistableUriPermission
            // takes just those; read, write and persistable together become read and write.
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.reactContext.getContentResolver().takePersistableUriPermission(uri, takeFlags);
            if (this.requestPermissionPromise != null) {
                // Resolves with the full Uri string from getDataString, not the path form that
                // getFiles reports.
                this.requestPermissionPromise.resolve(data.getDataString());
                this.requestPermissionPromise = null;
            }
        }
    }


    @ReactMethod
    public void syncFile(String path, String target, Promise promise) {
        // path is resolved through StorageAccess to a document Uri, while target is a plain
        // filesystem path.
        Uri source = StorageAccess.getItem(this.reactContext, path).getUri();
        File targetFile = new File(target);
        try {
            copyFile(this.reactContext, source, targetFile);
            // Resolves with target as it was passed in, not the absolute path that copyFile
            // returns.
            promise.resolve(target);
        } catch (Exception err) {
            // Any exception from the copy, including the null-stream case, rejects with code "err"
            // and the exception's message.
            promise.reject("err", err.getMessage());
        }
    }

    /**
     * Streams the content at source into targetFile, overwriting it, and returns its absolute
     * path; on any error both streams are closed and the exception is rethrown.
     */
    public static String copyFile(Context ctx, Uri source, File targetFile) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = ctx.getContentResolver().openInputStream(source);
            // openInputStream can return null, and that case is turned into an exception so the
            // caller sees a failure instead of an empty file.
            if (in == null)
                throw new NullPointerException("Invalid input stream");
            out = new FileOutputStream(targetFile);
            // Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            // The streams are closed here only on failure, and errors from closing are dropped so
            // the original exception is the one rethrown.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }
}
