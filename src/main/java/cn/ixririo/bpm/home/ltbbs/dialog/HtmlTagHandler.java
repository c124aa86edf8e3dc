package cn.ixririo.bpm.home.ltbbs.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Lets Html.fromHtml read one custom tag (e.g. myfont) carrying a color and a size in dp, which
 * the font tag cannot: {@code <myfont color="#ff0000" size="20">text</myfont>}.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final String tagName;
    private final Deque<Integer> starts = new ArrayDeque<>();
    private final Deque<String[]> attributes = new ArrayDeque<>();

    public HtmlTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tagName.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            starts.push(output.length());
            attributes.push(new String[]{attribute(xmlReader, "color"), attribute(xmlReader, "size")});
            return;
        }
        if (starts.isEmpty()) {
            return;
        }
        int start = starts.pop();
        String[] values = attributes.pop();
        int end = output.length();
        if (values[0] != null) {
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(values[0])), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
                // not a colour: the text keeps its own
            }
        }
        if (values[1] != null) {
            try {
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(values[1].trim()), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException ignored) {
                // not a size: the text keeps its own
            }
        }
    }

    /**
     * The opening tag's attribute, read from the HTML parser's current element (Html gives the
     * handler no other way to it), or null.
     */
    private static String attribute(XMLReader xmlReader, String name) {
        try {
            Object element = field(xmlReader, "theNewElement");
            Object atts = field(element, "theAtts");
            String[] data = (String[]) field(atts, "data");
            int length = (Integer) field(atts, "length");
            for (int i = 0; i < length; i++) {
                if (name.equals(data[i * 5 + 1])) {
                    return data[i * 5 + 4];
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no attributes to read
        }
        return null;
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
