/*
 * Gives the React host the app's native modules so their methods can be called from the JavaScript
 * side. Each call to createNativeModules builds a new list of eleven new module instances, all
 * constructed with the same React application context. The package holds no state of its own.
 */
package modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velritec.doceditor.DocEditorModule;
import com.velritec.google.GoogleModule;
import com.velritec.fileext.ShareFileModule;
import com.velritec.libs.AnalyticsModule;
import com.velritec.libs.DDSTARModule;
import com.velritec.libs.UpdaterModule;
import com.velritec.libs.FileSelectorModule;
import com.velritec.libs.ServiceModule;
import com.velritec.net.HttpModule;
import com.velritec.storage.StorageTool;
import com.velritec.ui.FileBottomMenuModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native modules, registered with the React host.
 */
public class AppPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The host gets the modules in this order. If any constructor below throws, the call fails
        // and none of the list is returned.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AnalyticsModule(reactContext));
        modules.add(new DDSTARModule(reactContext));
        modules.add(new UpdaterModule(reactContext));
        modules.add(new FileSelectorModule(reactContext));
        modules.add(new ShareFileModule(reactContext));
        modules.add(new StorageTool(reactContext));
        modules.add(new FileBottomMenuModule(reactContext));
        modules.add(new GoogleModule(reactContext));
        modules.add(new HttpModule(reactContext));
        modules.add(new ServiceModule(reactContext));
        modules.add(new DocEditorModule(reactContext));
        return modules;
    }
}
