/*
 * Stand-in for the support library's (obfuscated) colour-list inflater that b.java calls,
 * which no reachable registry serves: handed on to the framework's ColorStateList.
 */
package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class a {

    public static ColorStateList a(Resources r, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        return ColorStateList.createFromXml(r, parser, theme);
    }
}
