package cn.ixririo.bpm.lib.widgets.X5WebView;

/**
 * What the web pages' camera pick leaves behind: the path of the last photo taken (request 1111).
 */
public class X5WebViewJSInterface {
    public static String mCurrentPhotoPath;
}
