// Part of the host stand-in (host robotics API): makes a tool from a template of the application data.
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SceneGraphObjectFactory {

    private SceneGraphObjectFactory() {
    }

    /**
     * Reads {@code <tool name mass centerOfMass="x y z" defaultMotionFrame>} with
     * {@code <frame name transformation="x y z a b c"/>} children.
     */
    public static Object createInstancefromTemplate(final TemplateElement template,
            final RoboticsAPIContext context) {
        final Element element = template.getElement();
        final Tool tool = new Tool(element.getAttribute("name"));
        tool.getLoadData().setMass(Double.parseDouble(element.getAttribute("mass")));
        final double[] com = numbers(element.getAttribute("centerOfMass"));
        tool.getLoadData().setCenterOfMass(com[0], com[1], com[2]);
        final NodeList frames = element.getElementsByTagName("frame");
        for (int i = 0; i < frames.getLength(); i++) {
            final Element frame = (Element) frames.item(i);
            final double[] t = numbers(frame.getAttribute("transformation"));
            tool.addChildFrame(frame.getAttribute("name"), XyzAbcTransformation.of(t[0], t[1], t[2], t[3], t[4], t[5]));
        }
        if (element.hasAttribute("defaultMotionFrame")) {
            tool.setDefaultMotionFrame(tool.getFrame(element.getAttribute("defaultMotionFrame")));
        }
        return tool;
    }

    private static double[] numbers(final String text) {
        final String[] parts = text.trim().split("\\s+");
        final double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i]);
        }
        return values;
    }
}
