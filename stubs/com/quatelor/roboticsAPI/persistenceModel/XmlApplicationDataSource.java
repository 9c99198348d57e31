// Part of the host stand-in (host robotics API): reads tool templates from an application data file (XML).
package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlApplicationDataSource {

    private Document _document;

    public void open(final String path) {
        try {
            _document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read application data " + path, e);
        }
    }

    /** @return the {@code <tool>} element of that name */
    public TemplateElement loadTemplate(final String name) {
        final NodeList tools = _document.getElementsByTagName("tool");
        for (int i = 0; i < tools.getLength(); i++) {
            final Element tool = (Element) tools.item(i);
            if (name.equals(tool.getAttribute("name"))) {
                return new TemplateElement(tool);
            }
        }
        throw new IllegalArgumentException("no template named " + name);
    }

    public void close() {
        _document = null;
    }
}
