// Part of the host stand-in (host robotics API): one template of the application data.
package com.quatelor.roboticsAPI.persistenceModel.templateModel;

import org.w3c.dom.Element;

public class TemplateElement {

    private final Element _element;

    public TemplateElement(final Element element) {
        _element = element;
    }

    public Element getElement() {
        return _element;
    }
}
