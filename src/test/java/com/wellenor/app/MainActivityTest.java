package com.wellenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebResourceRequest;
import androidx.core.content.FileProvider;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Registers a current WebView package on the shadow before the activity is created, so any
     * lookup of the installed WebView package during startup gets a name and version.
     */
    private MainActivity launch() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void launchServesBundledWebApp() throws Exception {
        MainActivity activity = launch();
        assertEquals("https://localhost", shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
        // A dynamic proxy stands in for the request: getUrl returns the root URL, and every other
        // method returns an empty map, which fits getRequestHeaders.
        var page = activity.getBridge().getLocalServer().shouldInterceptRequest((WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://localhost/") : Map.of()));
        assertEquals(200, page.getStatusCode());
        assertEquals("text/html", page.getMimeType());
        String html = new String(page.getData().readAllBytes());
        assertTrue(html.contains("<h1>Wellenor</h1>") && html.contains("var nativeBridge"));
    }

    @Test
    public void fileProviderSharesPicturesOnly() throws Exception {
        MainActivity activity = launch();
        String authority = activity.getPackageName() + ".fileprovider";
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg");
        Files.writeString(photo.toPath(), "jpeg");
        Uri uri = FileProvider.getUriForFile(activity, authority, photo);
        // The expected URI joins the package-based authority, a path segment for the Pictures root
        // and the file name.
        assertEquals("content://com.wellenor.app.fileprovider/pictures/photo.jpg", uri.toString());
        assertEquals("jpeg", new String(activity.getContentResolver().openInputStream(uri).readAllBytes()));
        // FileProvider throws IllegalArgumentException for a file under no configured root, here
        // the internal files directory.
        assertThrows(IllegalArgumentException.class, () -> FileProvider.getUriForFile(activity, authority, new File(activity.getFilesDir(), "photo.jpg")));
    }
}
