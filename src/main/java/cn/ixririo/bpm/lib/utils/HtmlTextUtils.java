package cn.ixririo.bpm.lib.utils;

import android.text.Html;

/**
 * Turns the portal's HTML texts into plain text for lists, and fits their pictures to the screen
 * for the web views.
 */
public class HtmlTextUtils {

    /**
     * The text without tags, scripts and styles, entities decoded and white space collapsed.
     */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?s)<[^>]*>", "");
        return Html.fromHtml(text).toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * As delHTMLTag, cut to at most maxLen characters.
     */
    public static String delHTMLTag(String html, int maxLen) {
        String text = delHTMLTag(html);
        return text.length() > maxLen ? text.substring(0, maxLen) : text;
    }

    /**
     * The HTML with every picture made as wide as the page at most, and opened by the page's
     * "imagelistner" object when tapped.
     */
    public static String zoomHTMLimg(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?i)<img", "<img style=\"max-width:100%;height:auto\""
                + " onclick=\"window.imagelistner&&window.imagelistner.openImage(this.src)\"");
    }
}
