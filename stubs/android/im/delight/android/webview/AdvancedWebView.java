// Stand-in for im.delight.android AdvancedWebView, which no package registry serves. Written from
// BrowserActivity's use of it: a WebView that reports page start, finish, errors and downloads to
// one Listener (field f), and holds the activity (field e) and the request code (field l) that the
// library opens file choosers with.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class AdvancedWebView extends WebView {

    /** What happens to the pages this view loads. */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        /**
         * This stub never calls onExternalPageRequest, unlike the library, which calls it for
         * links to hosts outside its permitted list.
         */
        void onExternalPageRequest(String url);
    }

    /** The activity that hosts this view. */
    public WeakReference<Activity> e;
    /** The listener of this view's pages. */
    public Listener f;
    /** The request code of file choosers opened from this view. */
    public int l;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (f != null) f.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (f != null) f.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (f != null && request.isForMainFrame()) {
                    f.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (f != null) {
                f.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType,
                        contentLength, contentDisposition, userAgent);
            }
        });
    }
}
