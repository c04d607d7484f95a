/*
 * Stand-in for the Attributr library's licence screen (see Attributr): lists each library of the
 * raw XML config, <libraries><library name="" author="" license=""/></libraries>, with its
 * author and licence.
 */
package com.ftinc.attributr;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LicenseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(Attributr.EXTRA_THEME, 0));
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Attributr.EXTRA_TITLE));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(getIntent().getIntExtra(Attributr.EXTRA_ICON, 0));
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                readLibraries(getIntent().getIntExtra(Attributr.EXTRA_CONFIG, 0))));
        setContentView(list);
    }

    private List<String> readLibraries(int configResId) {
        List<String> libraries = new ArrayList<>();
        try (InputStream in = getResources().openRawResource(configResId)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("library")) {
                    libraries.add(parser.getAttributeValue(null, "name")
                            + "\n" + parser.getAttributeValue(null, "author")
                            + ", " + parser.getAttributeValue(null, "license"));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException("Unreadable licence config", e);
        }
        return libraries;
    }
}
