package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a VAST document (versions 2 to 4) into its ads.
 */
public class VastParser {

    private final List<VastAdEntry> adEntries = new ArrayList<>();

    /**
     * @throws Exception when the text is not XML
     */
    public void parse(String xml) throws Exception {
        adEntries.clear();
        if (xml == null || xml.trim().isEmpty()) {
            return;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // External entities and DTDs read as empty, so a response can't make the parser fetch anything.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Document document = builder.parse(new InputSource(new StringReader(xml.trim())));
        Element root = document.getDocumentElement();
        for (Element ad : VastXml.children(root, "Ad")) {
            adEntries.add(new VastAdEntry(ad));
        }
    }

    public List<VastAdEntry> getAdEntries() {
        return adEntries;
    }
}
