package com.cyratra.urlbuilder;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.cyratra.android.utils.commands.OptionalPageCommands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Test
    public void theUrlGetsItsEncodedPathValuesAndOneValuePerParameter() {
        String url = new UrlBuilder("https://api.widget.example/{publisher}/recommendations/")
                .addPathParam(new PathParam("publisher", "public tv"))
                .addParameter(new UrlParameter("app.type", "mobile"))
                .addParameter(new UrlParameter("app.type", "desktop"))
                .build();

        assertEquals("https://api.widget.example/public%20tv/recommendations?app.type=mobile", url);
    }

    @Test
    public void pageCommandsBecomeAPushCallOrBase64() {
        OptionalPageCommands commands = new OptionalPageCommands(false);
        commands.addAll(new UrlParameter("article", "auto"));
        assertEquals("_taboola.push({article:'auto'});", commands.getCommands());

        commands.setEncodeBase64(true);
        assertEquals("article=auto", new String(Base64.decode(commands.getCommands(), Base64.DEFAULT)));
    }
}
