/*
 * Turns a parsed DOM document describing one channel unit into a ChannelUnit object graph.
 * process() finds the single root element, walks its direct children in document order and hands
 * each known element name to a helper. Each helper reads attributes into model objects and
 * attaches them to the unit; unknown elements are logged and skipped, and whitespace text and
 * comment nodes are ignored. Missing required attributes and malformed numbers mostly surface as
 * exceptions, which process() turns into a fatal error and a null result. Unknown keyword values
 * mostly fall back to a default with a warning. Registered listeners are told the plugin's name
 * while its data element is read.
 */
package de.zalbenex.usw30.plugins.parser;

import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.xml.ParseErrorHandler;
import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.ChannelControlElement;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.DialogLayoutElement;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.GUIString;
import de.zalbenex.usw30.plugins.data.PanelContainerElement;
import de.zalbenex.usw30.plugins.data.PanelElement;
import de.zalbenex.usw30.plugins.data.PanelTitle;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.PreconditionCheckerAction;
import de.zalbenex.usw30.plugins.data.SatControlElement;
import de.zalbenex.usw30.plugins.data.SelectionContainerElement;
import de.zalbenex.usw30.plugins.data.SelectionElement;
import de.zalbenex.usw30.plugins.data.TABElement;
import de.zalbenex.usw30.plugins.data.TabTitle;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.data.ValueInterfaceParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the document to read, the handler that counts fatal errors, and the listeners. A call to
 * process() builds a fresh ChannelUnit each time. Helpers that write into the dialog layout fetch
 * it from the unit rather than from a field, so no parse state is kept on the processor between
 * calls.
 */
public class PluginConfigProcessor
implements IPluginConfigXMLElements {
    private static final Logger                    logger;
    private final Document                    document;
    private final ParseErrorHandler           errorHandler;
    /**
     * Used as a set: listeners are the keys and every value is null. The WeakHashMap holds its
     * keys weakly, so a listener kept alive by nothing else can vanish from this map without
     * removeListener being called. The synchronized wrapper guards single put and remove calls.
     */
    private final Map                         listeners;

    static {
        logger = Logger.getLogger(PluginConfigProcessor.class);
    }

    /**
     * Only stores the inputs; no parsing happens until process() is called.
     */
    public PluginConfigProcessor(final Document doc, final ParseErrorHandler errorHandler) {
        super();
        this.listeners = Collections.synchronizedMap(new WeakHashMap());
        this.document = doc;
        this.errorHandler = errorHandler;
    }

    /**
     * Returns the built unit, or null after any failure. A missing or ambiguous root, a root with
     * no children, or an exception while reading children each report a fatal error to the
     * handler. A unit that fails its own consistency or reference checks is also disposed and null
     * is returned.
     */
    public ChannelUnit process() {
        NodeList rootChildren = null;
        final ChannelUnit unit = new ChannelUnit();
        // getElementsByTagName searches the whole tree, not just the document element, so the root
        // may sit at any depth. The V2 name is looked up only when no element with the first name
        // exists at all.
        NodeList nodeList = this.document.getElementsByTagName("CHANNELUNIT");
        if (nodeList == null || nodeList.getLength() == 0) {
            nodeList = this.document.getElementsByTagName("CHANNELUNITV2");
        }
        // Exactly one root is required. For example, two CHANNELUNIT elements give a length of 2,
        // which is treated like a missing root rather than picking the first one.
        if (nodeList == null || nodeList.getLength() != 1) {
            PluginConfigProcessor.logger.error("Processing DOM document: unable to find root node!");
            this.errorHandler.addFatalError();
            return null;
        }
        final Node root = nodeList.item(0);
        rootChildren = root.getChildNodes();
        // Whitespace between tags counts as a child node here, so a root that holds only
        // whitespace still passes this check and simply produces an empty unit.
        if (rootChildren == null || rootChildren.getLength() <= 0) {
            PluginConfigProcessor.logger.error("Processing DOM document: unable to find root's children!");
            this.errorHandler.addFatalError();
            unit.dispose();
            return null;
        }
        try {
            // Children are handled strictly in document order, and several helpers rely on that.
            // DIALOGLAYOUT installs the dialog layout element on the unit before any of its nested
            // panels are registered there. A repeated element such as DESCRIPTION simply calls the
            // setter again, so the last one wins.
            for (int i = 0; i < rootChildren.getLength(); ++i) {
                final Node node = rootChildren.item(i);
                final String nodeName = node.getNodeName();
                if (nodeName.equals("CHANNELUNITDATA")) {
                    processChannelUnitData(unit, node);
                }
                else if (nodeName.equals("DESCRIPTION")) {
                    unit.setDescription(processGUIString(node));
                }
                else if (nodeName.equals("TABTITLE")) {
                    processTabTitle(unit, node);
                }
                else if (nodeName.equals("PANELTITLE")) {
                    processPanelTitle(unit, node);
                }
                else if (nodeName.equals("PARAMETER")) {
                    processParameter(unit, node);
                }
                else if (nodeName.equals("ALLPARAMETERS")) {
                    processAllParameters(unit, node);
                }
                else if (nodeName.equals("POLLINGPARAMETERS")) {
                    processPollingParameters(unit, node);
                }
                else if (nodeName.equals("VALUEINTERFACE")) {
                    processValueInterface(unit, node);
                }
                else if (nodeName.equals("DIALOGLAYOUT")) {
                    processDialogLayout(unit, node);
                }
                else if (nodeName.equals("GUIELEMENT") || nodeName.equals("GUIELEMENTV2")) {
                    processGUIElement(unit, node);
                }
                else if (nodeName.equals("CHANNELCONTROL")) {
                    processChannelControl(unit, node);
                }
                else if (nodeName.equals("SATCONTROL")) {
                    processSatControl(unit, node);
                }
                else if (nodeName.equals("RELOADDATASTATEMENTS")) {
                    this.processReloadDataStatements(unit, node);
                }
                else if (nodeName.equals("SAVEDATASTATEMENTS")) {
                    this.processSaveDataStatements(unit, node);
                }
                else if (nodeName.equals("GETVERSIONSTATEMENT")) {
                    this.processGetVersionStatement(unit, node);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.process(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
        catch (final NumberFormatException e) {
            PluginConfigProcessor.logger.error("Processing DOM document: catched number format exception!", e);
            this.errorHandler.addFatalError();
            unit.dispose();
            return null;
        }
        catch (final Exception e) {
            PluginConfigProcessor.logger.error("Processing DOM document: catched exception!", e);
            this.errorHandler.addFatalError();
            unit.dispose();
            return null;
        }
        // The || short-circuits, so references are resolved only once the consistency check has
        // passed.
        if (!unit.checkConsistency() || !unit.resolveReferences()) {
            PluginConfigProcessor.logger.error("Channel unit object was inconsistent! " + unit.getName());
            unit.dispose();
            return null;
        }
        return unit;
    }

    /**
     * Copies the CHANNELUNITDATA attributes onto the unit, each one optional. Hex, decimal and
     * floating-point attributes throw on bad input and abort the whole process() call.
     * Unrecognised keyword values are mostly left unset without a message; only CATEGORY logs an
     * error.
     */
    private void processChannelUnitData(final ChannelUnit unit, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node nodeName = nodeMap.getNamedItem("NAME");
        // getNamedItem returns null for an absent attribute, and null fails instanceof. Every
        // optional attribute in this class is therefore guarded by the same instanceof Attr test.
        if (nodeName instanceof Attr) {
            unit.setName(((Attr)nodeName).getValue());
        }
        final Node nodeAlias = nodeMap.getNamedItem("ALIAS");
        if (nodeAlias instanceof Attr) {
            unit.setAlias(((Attr)nodeAlias).getValue());
        }
        final Node nodeDisplayName = nodeMap.getNamedItem("DISPLAYNAME");
        if (nodeDisplayName instanceof Attr) {
            final String displayName = ((Attr)nodeDisplayName).getValue();
            unit.setDisplayName(displayName);
            // Listeners are notified with the display name when one is given. Otherwise they get
            // the unit name, which was set above from NAME, so that fallback depends on NAME being
            // read first.
            this.fireLoadingPlugin(displayName);
        }
        else {
            this.fireLoadingPlugin(unit.getName());
        }
        final Node nodeType = nodeMap.getNamedItem("TYPE");
        if (nodeType instanceof Attr) {
            // TYPE and SUPERTYPE are hexadecimal and truncated to a byte: "1A" becomes 26. Values
            // above FF wrap modulo 256, so "100" becomes 0, and "FF" becomes -1 as a signed byte.
            unit.setType((byte)Integer.parseInt(((Attr)nodeType).getValue(), 16));
        }
        final Node nodeSupertype = nodeMap.getNamedItem("SUPERTYPE");
        if (nodeSupertype instanceof Attr) {
            unit.setSupertype((byte)Integer.parseInt(((Attr)nodeSupertype).getValue(), 16));
        }
        final Node controller = nodeMap.getNamedItem("CONTROLLER");
        if (controller instanceof Attr) {
            unit.setControllerName(((Attr)controller).getValue());
        }
        final Node nodeInputTransmissionMode = nodeMap.getNamedItem("INPUTTRANSMISSIONMODE");
        if (nodeInputTransmissionMode instanceof Attr) {
            final String inputTransmissionMode = ((Attr)nodeInputTransmissionMode).getValue();
            // Only the exact lower-case words "analog" and "digital" are recognised; any other
            // value, such as "Analog", leaves the mode unchanged and logs nothing.
            if (inputTransmissionMode.equals("analog")) {
                unit.setInputTransmissionMode(ChannelUnit.TRANSMISSION_MODE.ANALOG);
            }
            else if (inputTransmissionMode.equals("digital")) {
                unit.setInputTransmissionMode(ChannelUnit.TRANSMISSION_MODE.DIGITAL);
            }
        }
        final Node nodeOutputTransmissionMode = nodeMap.getNamedItem("OUTPUTTRANSMISSIONMODE");
        if (nodeOutputTransmissionMode instanceof Attr) {
            final String outputTransmissionMode = ((Attr)nodeOutputTransmissionMode).getValue();
            if (outputTransmissionMode.equals("analog")) {
                unit.setOutputTransmissionMode(ChannelUnit.TRANSMISSION_MODE.ANALOG);
            }
            else if (outputTransmissionMode.equals("digital")) {
                unit.setOutputTransmissionMode(ChannelUnit.TRANSMISSION_MODE.DIGITAL);
            }
        }
        final Node nodeTwinType = nodeMap.getNamedItem("TWINTYPE");
        if (nodeTwinType instanceof Attr) {
            final String twinType = ((Attr)nodeTwinType).getValue();
            // The four twin words are matched case-sensitively. An unknown word leaves the twin
            // type unset without a warning, unlike the TWIN letter lookups further down, which
            // fall back to A.
            if (twinType.equals("single")) {
                unit.setTwinType(ChannelUnit.TWIN_TYPE.SINGLE);
            }
            else if (twinType.equals("dual")) {
                unit.setTwinType(ChannelUnit.TWIN_TYPE.DUAL);
            }
            else if (twinType.equals("quad")) {
                unit.setTwinType(ChannelUnit.TWIN_TYPE.QUAD);
            }
            else if (twinType.equals("octo")) {
                unit.setTwinType(ChannelUnit.TWIN_TYPE.OCTO);
            }
        }
        final Node nodeFrontends = nodeMap.getNamedItem("FRONTENDS");
        // FRONTENDS reuses the TWIN_TYPE enum and the same four words as TWINTYPE, but stores them
        // through a separate setter.
        if (nodeFrontends instanceof Attr) {
            final String frontends = ((Attr)nodeFrontends).getValue();
            if (frontends.equals("single")) {
                unit.setFrontends(ChannelUnit.TWIN_TYPE.SINGLE);
            }
            else if (frontends.equals("dual")) {
                unit.setFrontends(ChannelUnit.TWIN_TYPE.DUAL);
            }
            else if (frontends.equals("quad")) {
                unit.setFrontends(ChannelUnit.TWIN_TYPE.QUAD);
            }
            else if (frontends.equals("octo")) {
                unit.setFrontends(ChannelUnit.TWIN_TYPE.OCTO);
            }
        }
        final Node nodeParametric = nodeMap.getNamedItem("PARAMETRIC");
        if (nodeParametric instanceof Attr) {
            // Boolean.parseBoolean yields true only for "true" in any letter case. Anything else,
            // including "yes" or "1", becomes false rather than an error.
            unit.setParametric(Boolean.parseBoolean(((Attr)nodeParametric).getValue()));
        }
        final Node nodeAddMenuItem = nodeMap.getNamedItem("ADDMENUITEM");
        if (nodeAddMenuItem instanceof Attr) {
            unit.setAddMenuItem(Boolean.parseBoolean(((Attr)nodeAddMenuItem).getValue()));
        }
        final Node nodeCategory = nodeMap.getNamedItem("CATEGORY");
        if (nodeCategory instanceof Attr) {
            final String category = ((Attr)nodeCategory).getValue();
            boolean found = false;
            final ChannelUnit.CATEGORY[] categories = ChannelUnit.CATEGORY.values();
            // Matches the attribute against each category's description text in enum order and
            // stops at the first hit. A value that matches none is only logged, and the unit keeps
            // whatever category it had.
            for (int i = 0; !found && i < categories.length; ++i) {
                final ChannelUnit.CATEGORY categorie = categories[i];
                if (categorie.getDescription().equals(category)) {
                    found = true;
                    unit.setCategory(categorie);
                }
            }
            if (!found) {
                PluginConfigProcessor.logger.error("PluginConfigProcessor.processChannelUnitData(...): Unknown category \"" + category + "\" for " + unit.getName() + ".");
            }
        }
        final Node nodeSystemDataLoadSteps = nodeMap.getNamedItem("SYSTEMDATALOADSTEPS");
        if (nodeSystemDataLoadSteps instanceof Attr) {
            // Decimal, not hex; a non-numeric value throws and aborts process().
            unit.setSystemDataLoadSteps(Integer.parseInt(((Attr)nodeSystemDataLoadSteps).getValue()));
        }
        final Node tpType = nodeMap.getNamedItem("TP_TYPE");
        if (tpType instanceof Attr) {
            final String tpTypeStr = ((Attr)tpType).getValue();
            boolean found = false;
            final ChannelUnit.TP_TYPE[] tps = ChannelUnit.TP_TYPE.values();
            // Same description match as for CATEGORY, but an unmatched TP_TYPE is ignored without
            // any log message.
            for (int j = 0; !found && j < tps.length; ++j) {
                final ChannelUnit.TP_TYPE tp = tps[j];
                if (tp.getDescription().equals(tpTypeStr)) {
                    found = true;
                    unit.setTP(tp);
                }
            }
        }
    }

    /**
     * Builds one TabTitle from VALUE, an optional TYPE, TWIN and SUFFIX, and appends it to the
     * unit. VALUE is required: without it getValue is called on null and the resulting exception
     * aborts process().
     */
    private static void processTabTitle(final ChannelUnit unit, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final String value = ((Attr)nodeMap.getNamedItem("VALUE")).getValue();
        // DIRECT is the default both when TYPE is absent and when it holds an unknown word; only
        // the unknown case is logged.
        GUIString.TYPE type = GUIString.TYPE.DIRECT;
        final Node nodeType = nodeMap.getNamedItem("TYPE");
        if (nodeType instanceof Attr) {
            final String typeStr = ((Attr)nodeType).getValue();
            if (typeStr.equals("direct")) {
                type = GUIString.TYPE.DIRECT;
            }
            else if (typeStr.equals("resourcebundle")) {
                type = GUIString.TYPE.RESOURCEBUNDLE;
            }
            else {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processTabTitle(...): Unknown type detected <" + typeStr + ">.", new IllegalArgumentException("Unknown type detected"));
            }
        }
        final TabTitle tabTitle = new TabTitle(value, type);
        final Node twinNode = nodeMap.getNamedItem("TWIN");
        if (twinNode instanceof Attr) {
            final String twinStr = ((Attr)twinNode).getValue();
            // TWIN must equal a constant's getName() exactly; the loop breaks at the first match.
            // An unmatched value falls back to TWIN.A with a warning, so a title with a misspelt
            // twin is still attached, just to twin A.
            GUIElement.TWIN twin = null;
            final GUIElement.TWIN[] twins = GUIElement.TWIN.values();
            for (int i = 0; i < twins.length; ++i) {
                final GUIElement.TWIN t = twins[i];
                if (twinStr.equals(t.getName())) {
                    twin = t;
                    break;
                }
            }
            if (twin == null) {
                twin = GUIElement.TWIN.A;
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processTabTitle(...): Unknown twin detected <" + twinStr + ">.", new IllegalArgumentException("Unknown twin detected"));
            }
            tabTitle.setTwin(twin);
        }
        final Node suffix = nodeMap.getNamedItem("SUFFIX");
        if (suffix instanceof Attr) {
            tabTitle.setSuffix(((Attr)suffix).getValue());
        }
        unit.addTabTitle(tabTitle);
    }

    /**
     * Same scheme as processTabTitle, plus an optional PANEL. VALUE is required, TYPE and TWIN
     * fall back to DIRECT and A, and PANEL accepts "input", "stream" or "output".
     */
    private static void processPanelTitle(final ChannelUnit unit, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final String value = ((Attr)nodeMap.getNamedItem("VALUE")).getValue();
        GUIString.TYPE type = GUIString.TYPE.DIRECT;
        final Node nodeType = nodeMap.getNamedItem("TYPE");
        if (nodeType instanceof Attr) {
            final String typeStr = ((Attr)nodeType).getValue();
            if (typeStr.equals("direct")) {
                type = GUIString.TYPE.DIRECT;
            }
            else if (typeStr.equals("resourcebundle")) {
                type = GUIString.TYPE.RESOURCEBUNDLE;
            }
            else {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processPanelTitle(...): Unknown type detected <" + typeStr + ">.", new IllegalArgumentException("Unknown type detected"));
            }
        }
        final PanelTitle panelTitle = new PanelTitle(value, type);
        final Node twinNode = nodeMap.getNamedItem("TWIN");
        if (twinNode instanceof Attr) {
            final String twinStr = ((Attr)twinNode).getValue();
            GUIElement.TWIN twin = null;
            final GUIElement.TWIN[] twins = GUIElement.TWIN.values();
            for (int i = 0; i < twins.length; ++i) {
                final GUIElement.TWIN t = twins[i];
                if (twinStr.equals(t.getName())) {
                    twin = t;
                    break;
                }
            }
            if (twin == null) {
                twin = GUIElement.TWIN.A;
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processPanelTitle(...): Unknown twin detected <" + twinStr + ">.", new IllegalArgumentException("Unknown twin detected"));
            }
            panelTitle.setTwin(twin);
        }
        final Node panel = nodeMap.getNamedItem("PANEL");
        if (panel instanceof Attr) {
            final String panelStr = ((Attr)panel).getValue();
            // INPUT is used both as the starting value and as the fallback for an unknown PANEL
            // word, so "Input" with a capital letter logs a warning and yields INPUT. When PANEL
            // is absent setPanel is not called at all.
            GUIElement.PANEL panelValue = GUIElement.PANEL.INPUT;
            if (panelStr.equals("input")) {
                panelValue = GUIElement.PANEL.INPUT;
            }
            else if (panelStr.equals("stream")) {
                panelValue = GUIElement.PANEL.STREAM;
            }
            else if (panelStr.equals("output")) {
                panelValue = GUIElement.PANEL.OUTPUT;
            }
            else {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processPanelTitle(): Unknown panel detected <" + panelStr + ">.", new IllegalArgumentException("Unknown panel detected"));
            }
            panelTitle.setPanel(panelValue);
        }
        final Node suffix = nodeMap.getNamedItem("SUFFIX");
        if (suffix instanceof Attr) {
            panelTitle.setSuffix(((Attr)suffix).getValue());
        }
        unit.addPanelTitle(panelTitle);
    }

    /**
     * Creates a Parameter from its required NAME and reads the optional attributes. It then turns
     * each ARG child into an argument. Hex and floating-point attributes throw on bad input and
     * abort process().
     */
    private void processParameter(final ChannelUnit unit, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final String name = ((Attr)nodeMap.getNamedItem("NAME")).getValue();
        final Parameter parameter = new Parameter(name);
        // The parameter is registered with the unit and linked back to it before any optional
        // attribute is read. If a later attribute throws, the unit already holds a half-filled
        // parameter, but process() then disposes the whole unit anyway.
        unit.addParameter(parameter);
        parameter.setChannelUnit(unit);
        final Node ufoparam = nodeMap.getNamedItem("UFOPARAM");
        if (ufoparam instanceof Attr) {
            // UFOPARAM and UFOADR are hex strings truncated to one byte, as with TYPE on the unit:
            // "7F" gives 127, "80" gives -128.
            parameter.setUfoParam((byte)Integer.parseInt(((Attr)ufoparam).getValue(), 16));
        }
        final Node ufoadr = nodeMap.getNamedItem("UFOADR");
        if (ufoadr instanceof Attr) {
            parameter.setUfoAddress((byte)Integer.parseInt(((Attr)ufoadr).getValue(), 16));
        }
        final Node type = nodeMap.getNamedItem("TYPE");
        if (type instanceof Attr) {
            final String typeStr = ((Attr)type).getValue();
            // Byte is the fallback for unknown type names, which are logged. "None" is accepted
            // here, unlike for ARG elements. Names are case-sensitive, so "byte" falls back to
            // Byte with a warning.
            Value.TYPE typeValue = Value.TYPE.Byte;
            if (typeStr.equals("Byte")) {
                typeValue = Value.TYPE.Byte;
            }
            else if (typeStr.equals("Short")) {
                typeValue = Value.TYPE.Short;
            }
            else if (typeStr.equals("Integer")) {
                typeValue = Value.TYPE.Integer;
            }
            else if (typeStr.equals("Float")) {
                typeValue = Value.TYPE.Float;
            }
            else if (typeStr.equals("String")) {
                typeValue = Value.TYPE.String;
            }
            else if (typeStr.equals("Raw")) {
                typeValue = Value.TYPE.Raw;
            }
            else if (typeStr.equals("None")) {
                typeValue = Value.TYPE.None;
            }
            else {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processParameter(): Unknown parameter type detected <" + typeStr + ">.", new IllegalArgumentException("Unknown parameter type detected"));
            }
            parameter.setType(typeValue);
        }
        final Node defaultValue = nodeMap.getNamedItem("DEFAULT");
        if (defaultValue instanceof Attr) {
            // The default is stored as the raw attribute text; nothing here converts it to the
            // declared type.
            parameter.setDefaultValue(((Attr)defaultValue).getValue());
        }
        final Node jaxbGet = nodeMap.getNamedItem("JAXBGET");
        if (jaxbGet instanceof Attr) {
            parameter.setJAXBGetName(((Attr)jaxbGet).getValue());
        }
        final Node firmwareVersion = nodeMap.getNamedItem("SINCE_VERSION");
        if (firmwareVersion instanceof Attr) {
            // SINCE_VERSION is parsed as a double, so "3.10" and "3.1" give the same value. A
            // non-numeric value aborts process() rather than being logged.
            parameter.setFirmwareVersion(Double.parseDouble(((Attr)firmwareVersion).getValue()));
        }
        final Node event = nodeMap.getNamedItem("EVENT");
        if (event instanceof Attr) {
            final String eventString = ((Attr)event).getValue();
            final List list = new ArrayList();
            // EVENT is a comma-separated list. StringTokenizer skips empty fields and each token
            // is trimmed, so " a, ,b ," yields ["a", " ", "b"] trimmed to ["a", "", "b"]; only
            // truly empty fields such as ",," disappear.
            final StringTokenizer tokenizer = new StringTokenizer(eventString, ",", false);
            while (tokenizer.hasMoreTokens()) {
                list.add(tokenizer.nextToken().trim());
            }
            parameter.setEvents(list);
        }
        final Node eventTwins = nodeMap.getNamedItem("EVENT_TWIN");
        if (eventTwins instanceof Attr) {
            final String eventString = ((Attr)eventTwins).getValue();
            final List list2 = new ArrayList();
            final StringTokenizer tokenizer = new StringTokenizer(eventString, ",", false);
            while (tokenizer.hasMoreTokens()) {
                // Each EVENT_TWIN token is resolved like a TWIN attribute: an exact name match, or
                // TWIN.A with a warning when nothing matches.
                final String twin = tokenizer.nextToken().trim();
                GUIElement.TWIN t = null;
                final GUIElement.TWIN[] twins = GUIElement.TWIN.values();
                for (int i = 0; i < twins.length; ++i) {
                    final GUIElement.TWIN candidate = twins[i];
                    if (twin.equals(candidate.getName())) {
                        t = candidate;
                        break;
                    }
                }
                if (t == null) {
                    t = GUIElement.TWIN.A;
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processParameter(...): Unknown twin detected <" + twin + ">.", new IllegalArgumentException("Unknown twin detected"));
                }
                // Duplicates are dropped while first-seen order is kept. An unknown token that
                // falls back to A and an explicit A therefore collapse into a single entry.
                if (!list2.contains(t)) {
                    list2.add(t);
                }
            }
            parameter.setEventTwins(list2);
        }
        // Only ARG children are meaningful; every ARG becomes an argument in document order.
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                if (nodeName.equals("ARG")) {
                    processParamArg(parameter, childNode);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processParameter(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
    }

    /**
     * Builds one Argument from its required NAME. When REF is present the argument takes
     * everything else from the reference and TYPE and VALUE are not read at all. Otherwise both
     * TYPE and VALUE are expected; each one that is missing is only logged as an error, and the
     * argument is still built and added.
     */
    private static void processParamArg(final Parameter parameter, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final String name = ((Attr)nodeMap.getNamedItem("NAME")).getValue();
        final Argument.Builder builder = new Argument.Builder(name);
        final Node description = nodeMap.getNamedItem("DESCRIPTION");
        if (description instanceof Attr) {
            builder.setDescription(((Attr)description).getValue());
        }
        final Node ref = nodeMap.getNamedItem("REF");
        if (ref instanceof Attr) {
            builder.setRef(((Attr)ref).getValue());
        }
        else {
            // without a reference the argument needs its own type and value
            final Node type = nodeMap.getNamedItem("TYPE");
            if (type instanceof Attr) {
                final String typeStr = ((Attr)type).getValue();
                // Same type names as for PARAMETER except that "None" is not listed here, so
                // "None" logs a warning and becomes Byte.
                Value.TYPE typeValue = Value.TYPE.Byte;
                if (typeStr.equals("Byte")) {
                    typeValue = Value.TYPE.Byte;
                }
                else if (typeStr.equals("Short")) {
                    typeValue = Value.TYPE.Short;
                }
                else if (typeStr.equals("Integer")) {
                    typeValue = Value.TYPE.Integer;
                }
                else if (typeStr.equals("Float")) {
                    typeValue = Value.TYPE.Float;
                }
                else if (typeStr.equals("String")) {
                    typeValue = Value.TYPE.String;
                }
                else if (typeStr.equals("Raw")) {
                    typeValue = Value.TYPE.Raw;
                }
                else {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processParamArg(): Unknown arg type detected <" + typeStr + ">.", new IllegalArgumentException("Unknown arg type detected"));
                }
                builder.setType(typeValue);
            }
            else {
                PluginConfigProcessor.logger.error("PluginConfigProcessor.processParamArg(): Eighter one of 'REF' or 'TYPE' must be set", new IllegalArgumentException("Eighter one of 'REF' or 'TYPE' must be set"));
            }
            final Node value = nodeMap.getNamedItem("VALUE");
            if (value instanceof Attr) {
                builder.setValue(((Attr)value).getValue());
            }
            else {
                PluginConfigProcessor.logger.error("PluginConfigProcessor.processParamArg(): Eighter one of 'REF' or 'VALUE' must be set", new IllegalArgumentException("Eighter one of 'REF' or 'TYPE' must be set"));
            }
        }
        // The builder is turned into an argument even after the errors above, so an argument can
        // reach the parameter without a type or value set.
        parameter.addArgument(builder.buildArgument());
    }

    /**
     * Collects every DATASTATEMENT child, in document order, into a new list and stores it on the
     * unit. The list is stored even when it is empty, so an element with no statements replaces
     * any earlier list with an empty one.
     */
    private void processReloadDataStatements(final ChannelUnit unit, final Node node) {
        final LinkedList dataStatements = new LinkedList();
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                if (nodeName.equals("DATASTATEMENT")) {
                    processDataStatement(dataStatements, childNode);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processAllParameters(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
        unit.setReloadSataStatements(dataStatements);
    }

    /**
     * Same collection as processReloadDataStatements, stored as the unit's save statements; an
     * empty element also stores an empty list.
     */
    private void processSaveDataStatements(final ChannelUnit unit, final Node node) {
        final LinkedList dataStatements = new LinkedList();
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                if (nodeName.equals("DATASTATEMENT")) {
                    processDataStatement(dataStatements, childNode);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processAllParameters(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
        unit.setSaveDataStatements(dataStatements);
    }

    /**
     * Collects DATASTATEMENT children like the reload and save helpers, but keeps a single
     * statement rather than the list.
     */
    private void processGetVersionStatement(final ChannelUnit unit, final Node node) {
        final List<DataStatement> dataStatements = new LinkedList<DataStatement>();
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                if (nodeName.equals("DATASTATEMENT")) {
                    processDataStatement(dataStatements, childNode);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processAllParameters(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
        // Exactly one statement is kept. With zero statements, or with two or more, the unit's
        // version statement is set to null, so extra statements disable it rather than being
        // ignored.
        if (dataStatements.size() == 1) {
            unit.setGetVersionStatement(dataStatements.get(0));
        }
        else {
            unit.setGetVersionStatement(null);
        }
    }

    /**
     * Appends one DataStatement to the given list, built from BYTES, TIMEOUT and BYTE2RECEIVE.
     * Timeout and receive count are decimal, and bad numbers abort process(). Without a BYTES
     * attribute nothing is appended and nothing is logged.
     */
    private static void processDataStatement(final List list, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        // Upper-casing with Locale.US makes the attribute names "BYTES", "TIMEOUT" and
        // "BYTE2RECEIVE" regardless of the default locale; under a Turkish locale, for example,
        // the letter i would not map to I.
        final Node bytesNode = nodeMap.getNamedItem("Bytes".toUpperCase(Locale.US));
        final Node timeoutNode = nodeMap.getNamedItem("Timeout".toUpperCase(Locale.US));
        final Node byte2ReceiveNode = nodeMap.getNamedItem("Byte2Receive".toUpperCase(Locale.US));
        // defaults used when the attributes are missing
        int timeout = 700;
        if (timeoutNode instanceof Attr) {
            timeout = Integer.parseInt(((Attr)timeoutNode).getValue());
        }
        int byte2Receive = 262;
        if (byte2ReceiveNode instanceof Attr) {
            byte2Receive = Integer.parseInt(((Attr)byte2ReceiveNode).getValue());
        }
        if (bytesNode instanceof Attr) {
            final String bytesString = ((Attr)bytesNode).getValue();
            // String.split drops trailing empty strings, so "0A,1B," gives two bytes. An empty
            // field in the middle, as in "0A,,1B", reaches parseInt as "" and throws, which aborts
            // process().
            final String[] strBytes = bytesString.split(",");
            final byte[] bytes = new byte[strBytes.length];
            for (int i = 0; i < strBytes.length; ++i) {
                // Each field is trimmed and read as hex, then truncated to a byte: "0A, FF" gives
                // {10, -1}.
                bytes[i] = (byte)Integer.parseInt(strBytes[i].trim(), 16);
            }
            list.add(new DataStatement(bytes, byte2Receive, timeout));
        }
    }

    /**
     * Builds one bunch parameter set from the ALLPARAMETERS attributes, then fills it from
     * UFOPARAM and BUNCHPARAMETER children. LENGTH and EXECUTIONORDER are parsed defensively,
     * while SINCE_VERSION, OFFSET, LENGTH on children and the hex UFOPARAM values still throw on
     * bad input.
     */
    private void processAllParameters(final ChannelUnit unit, final Node node) {
        final BunchParameterSet bunchParameterSet = new BunchParameterSet();
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node length = nodeMap.getNamedItem("LENGTH");
        if (length instanceof Attr) {
            final String lengthString = ((Attr)length).getValue();
            // A bad LENGTH such as "12a" is only logged and the length stays unset, so this
            // attribute cannot abort process().
            try {
                bunchParameterSet.setLength(Integer.parseInt(lengthString));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processAllParameters(...): Length is not a valid number <" + lengthString + ">.", new IllegalArgumentException("Length is not a valid number"));
            }
        }
        final Node preconditionNode = nodeMap.getNamedItem("PRECONDITION");
        if (preconditionNode instanceof Attr) {
            final String precondition = ((Attr)preconditionNode).getValue();
            // The precondition is carried only as a named action; this method stores the name and
            // does not look it up.
            final PreconditionCheckerAction preconditionChecker = new PreconditionCheckerAction();
            preconditionChecker.setName(precondition);
            bunchParameterSet.setPreconditionChecker(preconditionChecker);
        }
        final Node uniqueKeyNode = nodeMap.getNamedItem("UNIQUEKEY");
        if (uniqueKeyNode instanceof Attr) {
            bunchParameterSet.setUniqueKey(((Attr)uniqueKeyNode).getValue());
        }
        final Node executionOrderNode = nodeMap.getNamedItem("EXECUTIONORDER");
        if (executionOrderNode instanceof Attr) {
            final String executionOrder = ((Attr)executionOrderNode).getValue();
            try {
                bunchParameterSet.setExecutionOrder(Integer.parseInt(executionOrder));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processAllParameters(...): ExecutionOrder is not a valid number <" + executionOrder + ">.", new IllegalArgumentException("ExecutionOrder is not a valid number"));
            }
        }
        final Node firmwareVersion = nodeMap.getNamedItem("SINCE_VERSION");
        if (firmwareVersion instanceof Attr) {
            bunchParameterSet.setFirmwareVersion(Double.parseDouble(((Attr)firmwareVersion).getValue()));
        }
        final NodeList nodeList = node.getChildNodes();
        // The set is attached to the unit only when the element has child nodes.
        // "<ALLPARAMETERS/>" adds nothing, while an element holding only whitespace adds an empty
        // set, because whitespace text counts as a child.
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                if (nodeName.equals("UFOPARAM")) {
                    processUfoParam(bunchParameterSet, childNode);
                }
                else if (nodeName.equals("BUNCHPARAMETER")) {
                    final BunchParameter bunchParameter = parseBunchParameter(childNode);
                    if (bunchParameter == null) {
                        continue;
                    }
                    bunchParameterSet.addBunchParameter(bunchParameter);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processAllParameters(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
            unit.addAllBunchParameterSet(bunchParameterSet);
        }
    }

    /**
     * Same as processAllParameters for POLLINGPARAMETERS, except that SINCE_VERSION is not read
     * here, and the set goes to the unit's polling sets. It too is attached only when the element
     * has child nodes.
     */
    private void processPollingParameters(final ChannelUnit unit, final Node node) {
        final BunchParameterSet bunchParameterSet = new BunchParameterSet();
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node length = nodeMap.getNamedItem("LENGTH");
        if (length instanceof Attr) {
            final String lengthString = ((Attr)length).getValue();
            try {
                bunchParameterSet.setLength(Integer.parseInt(lengthString));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processPollingParameters(...): Length is not a valid number <" + lengthString + ">.", new IllegalArgumentException("Length is not a valid number"));
            }
        }
        final Node preconditionNode = nodeMap.getNamedItem("PRECONDITION");
        if (preconditionNode instanceof Attr) {
            final String precondition = ((Attr)preconditionNode).getValue();
            final PreconditionCheckerAction preconditionChecker = new PreconditionCheckerAction();
            preconditionChecker.setName(precondition);
            bunchParameterSet.setPreconditionChecker(preconditionChecker);
        }
        final Node uniqueKeyNode = nodeMap.getNamedItem("UNIQUEKEY");
        if (uniqueKeyNode instanceof Attr) {
            bunchParameterSet.setUniqueKey(((Attr)uniqueKeyNode).getValue());
        }
        final Node executionOrderNode = nodeMap.getNamedItem("EXECUTIONORDER");
        if (executionOrderNode instanceof Attr) {
            final String executionOrder = ((Attr)executionOrderNode).getValue();
            try {
                bunchParameterSet.setExecutionOrder(Integer.parseInt(executionOrder));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processPollingParameters(...): ExecutionOrder is not a valid number <" + executionOrder + ">.", new IllegalArgumentException("ExecutionOrder is not a valid number"));
            }
        }
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                if (nodeName.equals("UFOPARAM")) {
                    processUfoParam(bunchParameterSet, childNode);
                }
                else if (nodeName.equals("BUNCHPARAMETER")) {
                    final BunchParameter bunchParameter = parseBunchParameter(childNode);
                    if (bunchParameter == null) {
                        continue;
                    }
                    bunchParameterSet.addBunchParameter(bunchParameter);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processPollingParameters(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
            unit.addPollingParameterSet(bunchParameterSet);
        }
    }

    /**
     * Builds a BunchParameter from its required REF plus optional decimal OFFSET, LENGTH and a
     * floating-point SINCE_VERSION. A missing REF throws a NullPointerException and a bad number a
     * NumberFormatException; neither is caught here, so both abort process().
     */
    private static BunchParameter parseBunchParameter(final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node refNode = nodeMap.getNamedItem("REF");
        final String ref = ((Attr)refNode).getValue();
        final BunchParameter bunchParameter = new BunchParameter(ref);
        final Node offsetNode = nodeMap.getNamedItem("OFFSET");
        if (offsetNode instanceof Attr) {
            bunchParameter.setOffset(Integer.parseInt(((Attr)offsetNode).getValue()));
        }
        final Node lengthNode = nodeMap.getNamedItem("LENGTH");
        if (lengthNode instanceof Attr) {
            bunchParameter.setLength(Integer.parseInt(((Attr)lengthNode).getValue()));
        }
        final Node firmwareVersion = nodeMap.getNamedItem("SINCE_VERSION");
        if (firmwareVersion instanceof Attr) {
            bunchParameter.setFirmwareVersion(Double.parseDouble(((Attr)firmwareVersion).getValue()));
        }
        return bunchParameter;
    }

    /**
     * Copies one UFOPARAM element into the set: BYTE and ADR are hex strings truncated to a byte,
     * and TWIN lists the twins the set depends on.
     */
    private static void processUfoParam(final BunchParameterSet bunchParameterSet, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node ufoParamNode = nodeMap.getNamedItem("Byte".toUpperCase(Locale.US));
        if (ufoParamNode instanceof Attr) {
            bunchParameterSet.setUfoParam((byte)Integer.parseInt(((Attr)ufoParamNode).getValue(), 16));
        }
        final Node ufoAdrNode = nodeMap.getNamedItem("ADR");
        if (ufoAdrNode instanceof Attr) {
            bunchParameterSet.setUfoAdress((byte)Integer.parseInt(((Attr)ufoAdrNode).getValue(), 16));
        }
        final Node twinNode = nodeMap.getNamedItem("TWIN");
        if (twinNode instanceof Attr) {
            // TWIN is upper-cased with Locale.ENGLISH and each twin whose name occurs anywhere in
            // it is added. So the separator and letter case do not matter, and the twins are added
            // in enum order rather than text order. Nothing is logged when no name matches.
            final String twinStr = ((Attr)twinNode).getValue().toUpperCase(Locale.ENGLISH);
            final GUIElement.TWIN[] twins = GUIElement.TWIN.values();
            for (int i = 0; i < twins.length; ++i) {
                if (twinStr.contains(twins[i].getName())) {
                    bunchParameterSet.addTwinDependency(twins[i]);
                }
            }
        }
    }

    /**
     * Turns every VALUES child into a value interface parameter and adds it to the unit in
     * document order; other elements are logged and skipped.
     */
    private void processValueInterface(final ChannelUnit unit, final Node node) {
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                if (nodeName.equals("VALUES")) {
                    final ValueInterfaceParameter valueInterfaceParameter = processValueInterfaceParameter(childNode);
                    unit.addValueInterfaceParameter(valueInterfaceParameter);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processValueInterface(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
    }

    /**
     * Builds one ValueInterfaceParameter from the required KEY and an optional INDEX. PARAM and
     * OFFSET are applied afterwards. Bad INDEX and OFFSET numbers are logged with the key and
     * otherwise ignored.
     */
    private static ValueInterfaceParameter processValueInterfaceParameter(final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node keyNode = nodeMap.getNamedItem("KEY");
        final String key = ((Attr)keyNode).getValue();
        // INDEX defaults to 0 both when it is absent and when it is not a number, so "x" and no
        // attribute at all give the same index.
        int index = 0;
        final Node indexNode = nodeMap.getNamedItem("INDEX");
        if (indexNode instanceof Attr) {
            final String indexString = ((Attr)indexNode).getValue();
            try {
                index = Integer.parseInt(indexString);
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processValues(...): Invalid index for value interface key \"" + key + "\": " + indexString);
            }
        }
        final ValueInterfaceParameter parameter = new ValueInterfaceParameter(key, index);
        final Node paramNode = nodeMap.getNamedItem("PARAM");
        if (paramNode instanceof Attr) {
            parameter.setParamName(((Attr)paramNode).getValue());
        }
        final Node offsetNode = nodeMap.getNamedItem("OFFSET");
        if (offsetNode instanceof Attr) {
            final String offsetString = ((Attr)offsetNode).getValue();
            try {
                parameter.setOffset(Integer.parseInt(offsetString));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processValues(...): Invalid offset for value interface key \"" + key + "\": " + offsetString);
            }
        }
        return parameter;
    }

    /**
     * Builds the dialog layout from TABDEF children: each tab gets one container, either a panel
     * container or a selection container. Tabs, panels, selection containers and selections are
     * all registered by their UNIQUEKEY in the dialog layout, and duplicate keys are logged as
     * errors without stopping the parse.
     */
    private void processDialogLayout(final ChannelUnit unit, final Node node) {
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            final DialogLayoutElement dialogLayout = new DialogLayoutElement();
            // The layout is installed on the unit before the loop because
            // processSelectionContainer and the panel registration below reach it through
            // unit.getDialogLayoutElement(). If this order were reversed those lookups would not
            // find this layout.
            unit.setDialogLayoutElement(dialogLayout);
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                // Children other than TABDEF, including unknown elements, are skipped without the
                // warning most other helpers log.
                if (nodeName.equals("TABDEF")) {
                    final NodeList childNodes = childNode.getChildNodes();
                    final TABElement tabElement = new TABElement();
                    final NamedNodeMap nodeMap = childNode.getAttributes();
                    final Node uniqueKey = nodeMap.getNamedItem("UNIQUEKEY");
                    if (uniqueKey instanceof Attr) {
                        tabElement.setKey(((Attr)uniqueKey).getValue());
                    }
                    final Node firmwareVersion = nodeMap.getNamedItem("SINCE_VERSION");
                    if (firmwareVersion instanceof Attr) {
                        tabElement.setFirmwareVersion(Double.parseDouble(((Attr)firmwareVersion).getValue()));
                    }
                    final Node title = nodeMap.getNamedItem("TITLE");
                    if (title instanceof Attr) {
                        tabElement.setTitleResourceKey(((Attr)title).getValue());
                    }
                    final Node enabled = nodeMap.getNamedItem("ENABLED");
                    if (enabled instanceof Attr) {
                        // Boolean.valueOf(String) gives TRUE only for "true" in any case, boxed
                        // for the setter.
                        tabElement.setEnabled(Boolean.valueOf(((Attr)enabled).getValue()));
                    }
                    // Only the first PANELCONTAINER or SELECTIONCONTAINER child of a tab is used:
                    // both branches break out of the loop, so later containers in the same TABDEF
                    // are never read.
                    for (int j = 0; j < childNodes.getLength(); ++j) {
                        final Node childNode2 = childNodes.item(j);
                        if (childNode2.getNodeName().equals("PANELCONTAINER")) {
                            final PanelContainerElement panelContainer = new PanelContainerElement();
                            final NamedNodeMap panelContainerMap = childNode2.getAttributes();
                            final Node polling = panelContainerMap.getNamedItem("POLLING");
                            if (polling instanceof Attr) {
                                panelContainer.setPollingEnabled(Boolean.valueOf(Boolean.parseBoolean(((Attr)polling).getValue())));
                            }
                            final NodeList nodeList2 = childNode2.getChildNodes();
                            for (int k = 0; k < nodeList2.getLength(); ++k) {
                                final Node childNode3 = nodeList2.item(k);
                                if (childNode3.getNodeName().equals("PANELDEF")) {
                                    final PanelElement panelElement = this.processPanelElement(childNode3);
                                    // Each top-level panel is registered in the layout by its key
                                    // and also added to the container. A duplicate key is logged
                                    // but the panel is still placed in this container.
                                    if (!unit.getDialogLayoutElement().addPanel(panelElement.getKey(), panelElement)) {
                                        PluginConfigProcessor.logger.error("PluginConfigProcessor.processTabTitle(...): Panel ID <" + panelElement.getKey() + "> is not unique", new IllegalArgumentException("Tab ID <" + panelElement.getKey() + "> is not unique"));
                                    }
                                    panelContainer.addPanel(panelElement);
                                }
                            }
                            tabElement.setContainerElement(panelContainer);
                            break;
                        }
                        if (childNode2.getNodeName().equals("SELECTIONCONTAINER")) {
                            final SelectionContainerElement wgSelectionContainer = this.processSelectionContainer(unit, childNode2);
                            if (!unit.getDialogLayoutElement().addSelectionContainerElement(wgSelectionContainer.getKey(), wgSelectionContainer)) {
                                PluginConfigProcessor.logger.error("PluginConfigProcessor.processTABElement(...): SelectionContainerElement ID <" + wgSelectionContainer.getKey() + "> is not unique", new IllegalArgumentException("SelectionContainerElement ID <" + wgSelectionContainer.getKey() + "> is not unique"));
                            }
                            tabElement.setContainerElement(wgSelectionContainer);
                            break;
                        }
                    }
                    // The tab is registered even when its key was absent or no container was
                    // found. A key that was already used is logged as an error.
                    if (!dialogLayout.addTab(tabElement.getKey(), tabElement)) {
                        PluginConfigProcessor.logger.error("PluginConfigProcessor.processTabTitle(...): Tab ID <" + tabElement.getKey() + "> is not unique", new IllegalArgumentException("Tab ID <" + tabElement.getKey() + "> is not unique"));
                    }
                }
            }
        }
    }

    /**
     * Builds a selection container and its SELECTION children, registering every selection and its
     * top-level panels in the unit's dialog layout. The layout must already be installed on the
     * unit, which processDialogLayout does before calling here.
     */
    private SelectionContainerElement processSelectionContainer(final ChannelUnit unit, final Node node) {
        final SelectionContainerElement wgSelectionContainer = new SelectionContainerElement();
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node titleNode = nodeMap.getNamedItem("TITLE");
        if (titleNode instanceof Attr) {
            wgSelectionContainer.setTitleResourceKey(((Attr)titleNode).getValue());
        }
        final Node uniqueKey = nodeMap.getNamedItem("UNIQUEKEY");
        if (uniqueKey instanceof Attr) {
            wgSelectionContainer.setKey(((Attr)uniqueKey).getValue());
        }
        final Node wiringKey = nodeMap.getNamedItem("WIRINGKEY");
        if (wiringKey instanceof Attr) {
            wgSelectionContainer.setWiringKey(((Attr)wiringKey).getValue());
        }
        // Children other than SELECTION are ignored silently. Each SELECTION reads its attributes
        // first, then its PANELDEF children, and is then registered and added to the container in
        // document order.
        final NodeList nodeList3 = node.getChildNodes();
        for (int i = 0; i < nodeList3.getLength(); ++i) {
            final Node childNode = nodeList3.item(i);
            if (childNode.getNodeName().equals("SELECTION")) {
                final SelectionElement selectionDef = new SelectionElement();
                final NamedNodeMap params = childNode.getAttributes();
                final Node selectionTitleNode = params.getNamedItem("TITLE");
                if (selectionTitleNode instanceof Attr) {
                    selectionDef.setTitleRessourceKey(((Attr)selectionTitleNode).getValue());
                }
                final Node firmwareVersion = params.getNamedItem("SINCE_VERSION");
                if (firmwareVersion instanceof Attr) {
                    selectionDef.setFirmwareVersion(Double.parseDouble(((Attr)firmwareVersion).getValue()));
                }
                final Node selectionUniqueKey = params.getNamedItem("UNIQUEKEY");
                if (selectionUniqueKey instanceof Attr) {
                    selectionDef.setKey(((Attr)selectionUniqueKey).getValue());
                }
                final Node lastpanelvfill = params.getNamedItem("LASTPANELVFILL");
                if (lastpanelvfill instanceof Attr) {
                    selectionDef.setVFillEnabled(Boolean.valueOf(Boolean.parseBoolean(((Attr)lastpanelvfill).getValue())));
                }
                final Node polling = params.getNamedItem("POLLING");
                if (polling instanceof Attr) {
                    selectionDef.setPollingEnabled(Boolean.valueOf(Boolean.parseBoolean(((Attr)polling).getValue())));
                }
                final NodeList nodeList4 = childNode.getChildNodes();
                for (int j = 0; j < nodeList4.getLength(); ++j) {
                    final Node childNode2 = nodeList4.item(j);
                    if (childNode2.getNodeName().equals("PANELDEF")) {
                        final PanelElement panelElement = this.processPanelElement(childNode2);
                        // As in processDialogLayout, a duplicate panel key is only logged, and the
                        // panel is still added to this selection.
                        if (!unit.getDialogLayoutElement().addPanel(panelElement.getKey(), panelElement)) {
                            PluginConfigProcessor.logger.error("PluginConfigProcessor.processTabTitle(...): Panel ID <" + panelElement.getKey() + "> is not unique", new IllegalArgumentException("Tab ID <" + panelElement.getKey() + "> is not unique"));
                        }
                        selectionDef.addPanel(panelElement);
                    }
                }
                if (!unit.getDialogLayoutElement().addSelectionElement(selectionDef.getKey(), selectionDef)) {
                    PluginConfigProcessor.logger.error("PluginConfigProcessor.processSelectionContainerElement(...): SelectionElement ID <" + selectionDef.getKey() + "> is not unique", new IllegalArgumentException("Tab ID <" + selectionDef.getKey() + "> is not unique"));
                }
                // Every selection takes over the container's wiring key. This works only because
                // WIRINGKEY was read before this loop; an absent WIRINGKEY passes on whatever the
                // container holds by default.
                selectionDef.setWiringKey(wgSelectionContainer.getWiringKey());
                wgSelectionContainer.addSelectionElement(selectionDef);
            }
        }
        return wgSelectionContainer;
    }

    /**
     * Builds a panel from UNIQUEKEY, SINCE_VERSION, TITLE and CHILDPANELS_HAVE_EQUAL_SIZE, then
     * nests its PANELDEF children. Only the panel returned to the caller is registered in the
     * dialog layout by that caller. Nested panels are attached only to their parent.
     */
    private PanelElement processPanelElement(final Node node) {
        final PanelElement panelDef = new PanelElement();
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node uniqueKey = nodeMap.getNamedItem("UNIQUEKEY");
        if (uniqueKey instanceof Attr) {
            panelDef.setKey(((Attr)uniqueKey).getValue());
        }
        final Node firmwareVersion = nodeMap.getNamedItem("SINCE_VERSION");
        if (firmwareVersion instanceof Attr) {
            panelDef.setFirmwareVersion(Double.parseDouble(((Attr)firmwareVersion).getValue()));
        }
        final Node title = nodeMap.getNamedItem("TITLE");
        if (title instanceof Attr) {
            panelDef.setTitleResourceKey(((Attr)title).getValue());
        }
        final Node childPanelsHaveEqualSize = nodeMap.getNamedItem("CHILDPANELS_HAVE_EQUAL_SIZE");
        if (childPanelsHaveEqualSize instanceof Attr) {
            panelDef.setChildPanelsEqualSize(Boolean.valueOf(Boolean.parseBoolean(((Attr)childPanelsHaveEqualSize).getValue())));
        }
        final NodeList nodeList3 = node.getChildNodes();
        for (int i = 0; i < nodeList3.getLength(); ++i) {
            final Node childNode = nodeList3.item(i);
            // Recursion follows PANELDEF nesting to any depth. Non-PANELDEF children are skipped
            // silently.
            if (childNode.getNodeName().equals("PANELDEF")) {
                panelDef.addPanel(this.processPanelElement(childNode));
            }
        }
        return panelDef;
    }

    /**
     * Needs a PROPERTIES or PROPERTIESV2 child to create the element. The other children then
     * configure the element in document order, so a repeated LABEL, UNIT or TOOLTIP overwrites the
     * earlier one.
     */
    private void processGUIElement(final ChannelUnit unit, final Node node) {
        String nodeName = null;
        GUIElement guiElement = null;
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            // The first pass stops at the first PROPERTIES or PROPERTIESV2 child; both forms are
            // read by the same method.
            for (int i = 0; guiElement == null && i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                if (childNode.getNodeName().equals("PROPERTIES")) {
                    guiElement = processGUIElementProperties(childNode);
                }
                else {
                    if (!childNode.getNodeName().equals("PROPERTIESV2")) {
                        continue;
                    }
                    guiElement = processGUIElementProperties(childNode);
                }
            }
            // A GUIELEMENT without either properties child is dropped without any log message.
            if (guiElement == null) {
                return;
            }
            // The element joins the unit before its remaining children are read. A later
            // exception, for example from a non-numeric POSITION, leaves it half configured, but
            // process() then disposes the unit.
            unit.addGUIElement(guiElement);
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                nodeName = childNode.getNodeName();
                // X and Y are decimal integers. Either may be absent, but a non-numeric value
                // throws and aborts process().
                if (nodeName.equals("POSITION")) {
                    final NamedNodeMap nodeMap = childNode.getAttributes();
                    final Node posX = nodeMap.getNamedItem("X");
                    if (posX instanceof Attr) {
                        guiElement.setPosX(Integer.parseInt(((Attr)posX).getValue()));
                    }
                    final Node posY = nodeMap.getNamedItem("Y");
                    if (posY instanceof Attr) {
                        guiElement.setPosY(Integer.parseInt(((Attr)posY).getValue()));
                    }
                }
                else if (nodeName.equals("LABEL")) {
                    guiElement.setLabel(processGUIString(childNode));
                }
                else if (nodeName.equals("UNIT")) {
                    guiElement.setUnit(processGUIString(childNode));
                }
                else if (nodeName.equals("NOUNIT")) {
                    // NOUNIT only needs to be present; any attributes or content on it are not
                    // read.
                    guiElement.setRemoveUnit(true);
                }
                else if (nodeName.equals("TOOLTIP")) {
                    guiElement.setTooltip(processGUIString(childNode));
                }
                else if (nodeName.equals("GUIELEMENTTYPE")) {
                    processGUIElementType(guiElement, childNode);
                }
                else if (nodeName.equals("INIT")) {
                    guiElement.setInitValues(processGUIStringList(childNode));
                }
                else if (nodeName.equals("DEFAULTVALUE")) {
                    processDefaultValue(guiElement, childNode);
                }
                else if (nodeName.equals("ACTIONS")) {
                    processActions(guiElement, childNode);
                }
                else {
                    // Properties children were consumed in the first pass and are skipped here. A
                    // second PROPERTIES child is therefore ignored silently rather than creating
                    // another element.
                    if (nodeName.equals("PROPERTIES") || nodeName.equals("PROPERTIESV2") || "#text".equals(nodeName) || "#comment".equals(nodeName)) {
                        continue;
                    }
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIElement(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
    }

    /**
     * Creates the GUIElement from its required NAME and reads placement, twin, state and size
     * attributes. Bad sizes and insets are logged and ignored. A missing NAME throws and aborts
     * process().
     */
    private static GUIElement processGUIElementProperties(final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final String name = ((Attr)nodeMap.getNamedItem("NAME")).getValue();
        final GUIElement guiElement = new GUIElement(name);
        final Node panel = nodeMap.getNamedItem("PANEL");
        if (panel instanceof Attr) {
            final String panelStr = ((Attr)panel).getValue();
            // An unknown PANEL word logs a warning and leaves INPUT. "generic" is not an accepted
            // word here; that panel is only reached through PANELREF.
            GUIElement.PANEL panelValue = GUIElement.PANEL.INPUT;
            if (panelStr.equals("input")) {
                panelValue = GUIElement.PANEL.INPUT;
            }
            else if (panelStr.equals("stream")) {
                panelValue = GUIElement.PANEL.STREAM;
            }
            else if (panelStr.equals("output")) {
                panelValue = GUIElement.PANEL.OUTPUT;
            }
            else {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIElementProperties(): Unknown panel detected <" + panelStr + ">. You have to set either 'input', 'stream' or 'output'. The value 'generic' is not allowed if you use DTD version 1!", new IllegalArgumentException("Unknown panel detected"));
            }
            guiElement.setPanel(panelValue);
        }
        // PANELREF is read after PANEL and forces GENERIC, so when both are given PANELREF wins
        // and the PANEL word is discarded.
        final Node panelRef = nodeMap.getNamedItem("PANELREF");
        if (panelRef instanceof Attr) {
            guiElement.setPanel(GUIElement.PANEL.GENERIC);
            guiElement.setPanelString(((Attr)nodeMap.getNamedItem("PANELREF")).getValue());
        }
        final Node twinNode = nodeMap.getNamedItem("TWIN");
        if (twinNode instanceof Attr) {
            final String twinStr = ((Attr)twinNode).getValue();
            GUIElement.TWIN twin = null;
            final GUIElement.TWIN[] twins = GUIElement.TWIN.values();
            for (int i = 0; i < twins.length; ++i) {
                final GUIElement.TWIN t = twins[i];
                if (twinStr.equals(t.getName())) {
                    twin = t;
                    break;
                }
            }
            if (twin == null) {
                twin = GUIElement.TWIN.A;
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIElementProperties(): Unknown twin detected <" + twinStr + ">.", new IllegalArgumentException("Unknown twin detected"));
            }
            guiElement.setTwin(twin);
        }
        final Node enabled = nodeMap.getNamedItem("ENABLED");
        if (enabled instanceof Attr) {
            guiElement.setEnabled(Boolean.parseBoolean(((Attr)enabled).getValue()));
        }
        final Node editable = nodeMap.getNamedItem("EDITABLE");
        if (editable instanceof Attr) {
            guiElement.setEditable(Boolean.parseBoolean(((Attr)editable).getValue()));
        }
        final Node widthNode = nodeMap.getNamedItem("WIDTH");
        if (widthNode instanceof Attr) {
            final String width = ((Attr)widthNode).getValue();
            // Width, height and both insets share one pattern: a non-numeric value such as "10px"
            // is logged and skipped, and the element keeps its default.
            try {
                guiElement.setPreferredWidth(Integer.parseInt(width));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIElementProperties(): Width is not a valid number <" + width + ">.", new IllegalArgumentException("Width is not a valid number"));
            }
        }
        final Node heightNode = nodeMap.getNamedItem("HEIGHT");
        if (heightNode instanceof Attr) {
            final String height = ((Attr)heightNode).getValue();
            try {
                guiElement.setPreferredHeight(Integer.parseInt(height));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIElementProperties(): Height is not a valid number <" + height + ">.", new IllegalArgumentException("Height is not a valid number"));
            }
        }
        final Node rightInsetNode = nodeMap.getNamedItem("RIGHTINSET");
        if (rightInsetNode instanceof Attr) {
            final String inset = ((Attr)rightInsetNode).getValue();
            try {
                guiElement.setRightInset(Integer.parseInt(inset));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIElementProperties(): RIGHTINSET is not a valid number <" + inset + ">.", new IllegalArgumentException("RIGHTINSET is not a valid number"));
            }
        }
        final Node leftInsetNode = nodeMap.getNamedItem("LEFTINSET");
        if (leftInsetNode instanceof Attr) {
            final String inset = ((Attr)leftInsetNode).getValue();
            try {
                guiElement.setLeftInset(Integer.parseInt(inset));
            }
            catch (NumberFormatException e) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIElementProperties(): LEFTINSET is not a valid number <" + inset + ">.", new IllegalArgumentException("LEFTINSET is not a valid number"));
            }
        }
        return guiElement;
    }

    /**
     * Reads a VALUE and an optional TYPE into a GUIString. TYPE is "direct" or "resourcebundle"
     * and defaults to DIRECT, with unknown words logged. VALUE is required; without it the method
     * throws and aborts process().
     */
    private static GUIString processGUIString(final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node guiStringValueNode = nodeMap.getNamedItem("VALUE");
        final String guiStringValue = ((Attr)guiStringValueNode).getValue();
        GUIString.TYPE guiStringType = GUIString.TYPE.DIRECT;
        final Node guiStringNodeType = nodeMap.getNamedItem("TYPE");
        if (guiStringNodeType instanceof Attr) {
            final String guiStringTypeStr = ((Attr)guiStringNodeType).getValue();
            if (guiStringTypeStr.equals("direct")) {
                guiStringType = GUIString.TYPE.DIRECT;
            }
            else if (guiStringTypeStr.equals("resourcebundle")) {
                guiStringType = GUIString.TYPE.RESOURCEBUNDLE;
            }
            else {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIString(): Unknown type detected <" + guiStringTypeStr + ">.", new IllegalArgumentException("Unknown type detected"));
            }
        }
        final GUIString guiString = new GUIString(guiStringValue, guiStringType);
        return guiString;
    }

    /**
     * Collects GUISTRING children in order. The two empty cases differ: an element with no child
     * nodes at all, such as "<INIT/>", returns null, while one holding only whitespace returns an
     * empty list.
     */
    private List processGUIStringList(final Node node) {
        final NodeList nodeList = node.getChildNodes();
        if (nodeList == null || nodeList.getLength() <= 0) {
            return null;
        }
        final List returnValue = new ArrayList();
        for (int i = 0; i < nodeList.getLength(); ++i) {
            final Node childNode = nodeList.item(i);
            if (childNode.getNodeName().equals("GUISTRING")) {
                returnValue.add(processGUIString(childNode));
            }
            else if (!"#text".equals(childNode.getNodeName()) && !"#comment".equals(childNode.getNodeName())) {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIStringList(): Unknown node type detected <" + childNode.getNodeName() + ">.", new IllegalArgumentException("Unknown node type detected"));
            }
        }
        return returnValue;
    }

    /**
     * Maps VALUE to a widget type and stores an optional REF name. An unknown or wrongly cased
     * word logs a warning and yields TEXTFIELD. When VALUE is absent the type is left untouched.
     */
    private void processGUIElementType(final GUIElement guiElement, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node value = nodeMap.getNamedItem("VALUE");
        if (value instanceof Attr) {
            final String valueStr = ((Attr)value).getValue();
            GUIElement.TYPE valueType = GUIElement.TYPE.TEXTFIELD;
            if (valueStr.equals("textfield")) {
                valueType = GUIElement.TYPE.TEXTFIELD;
            }
            else if (valueStr.equals("combobox")) {
                valueType = GUIElement.TYPE.COMBOBOX;
            }
            else if (valueStr.equals("spinner")) {
                valueType = GUIElement.TYPE.SPINNER;
            }
            else if (valueStr.equals("channelcontrolchannel")) {
                valueType = GUIElement.TYPE.CHANNELCONTROL_CHANNEL;
            }
            else if (valueStr.equals("channelcontrolfreq")) {
                valueType = GUIElement.TYPE.CHANNELCONTROL_FREQ;
            }
            else if (valueStr.equals("satcontrolsat")) {
                valueType = GUIElement.TYPE.SATCONTROL_SAT;
            }
            else if (valueStr.equals("satcontroltransponder")) {
                valueType = GUIElement.TYPE.SATCONTROL_TRANSPONDER;
            }
            else if (valueStr.equals("satcontrollofreq")) {
                valueType = GUIElement.TYPE.SATCONTROL_LOFREQ;
            }
            else if (valueStr.equals("satcontrolfreq")) {
                valueType = GUIElement.TYPE.SATCONTROL_FREQ;
            }
            else if (valueStr.equals("satcontrolsymbolrate")) {
                valueType = GUIElement.TYPE.SATCONTROL_SYMBOLRATE;
            }
            else if (valueStr.equals("satcontrolzffreq")) {
                valueType = GUIElement.TYPE.SATCONTROL_ZFFREQ;
            }
            else if (valueStr.equals("checkbox")) {
                valueType = GUIElement.TYPE.CHECKBOX;
            }
            else if (valueStr.equals("LABEL".toLowerCase(Locale.ENGLISH))) {
                valueType = GUIElement.TYPE.LABEL;
            }
            else if (valueStr.equals("button")) {
                valueType = GUIElement.TYPE.BUTTON;
            }
            else {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processGUIElementType(): Unknown type detected <" + valueStr + ">.", new IllegalArgumentException("Unknown type detected"));
            }
            guiElement.setType(valueType);
        }
        final Node ref = nodeMap.getNamedItem("REF");
        if (ref instanceof Attr) {
            guiElement.setTypeRefName(((Attr)ref).getValue());
        }
    }

    /**
     * Each recognised child sets both the default's kind and its value. When several are present
     * the last one in document order wins: an INDEX followed by a GUISTRING leaves a GUISTRING
     * default.
     */
    private void processDefaultValue(final GUIElement guiElement, final Node node) {
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                if (nodeName.equals("INDEX")) {
                    guiElement.setDefaultType(GUIElement.DEFAULT_VALUE_TYPE.INDEX);
                    final NamedNodeMap nodeMap = childNode.getAttributes();
                    final Node value = nodeMap.getNamedItem("VALUE");
                    // INDEX requires VALUE and keeps it as text; a missing VALUE throws and aborts
                    // process().
                    guiElement.setDefaultValue(((Attr)value).getValue());
                }
                else if (nodeName.equals("GUISTRING")) {
                    guiElement.setDefaultType(GUIElement.DEFAULT_VALUE_TYPE.GUISTRING);
                    guiElement.setDefaultValue(processGUIString(childNode));
                }
                else if (nodeName.equals("PARAM")) {
                    guiElement.setDefaultType(GUIElement.DEFAULT_VALUE_TYPE.PARAM);
                    guiElement.setDefaultValue(parseRef(childNode));
                }
                else if (nodeName.equals("GUISTRINGPARAM")) {
                    guiElement.setDefaultType(GUIElement.DEFAULT_VALUE_TYPE.GUISTRINGPARAM);
                    guiElement.setDefaultValue(parseRef(childNode));
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processDefaultValue(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
    }

    /**
     * Returns the required REF attribute. When REF is absent getValue is called on null and the
     * exception aborts process().
     */
    private static String parseRef(final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final Node ref = nodeMap.getNamedItem("REF");
        return ((Attr)ref).getValue();
    }

    /**
     * Turns each action child into a GUIElementAction. A FINALLY child becomes the element's
     * finally action; every other action is appended in document order. Unknown children are
     * logged and produce no action.
     */
    private void processActions(final GUIElement guiElement, final Node node) {
        final NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); ++i) {
                final Node childNode = nodeList.item(i);
                final String nodeName = childNode.getNodeName();
                GUIElementAction guiElementAction = null;
                // METHOD and POSTMETHOD produce the same METHOD action, and nothing here records
                // which of the two names was used. NAME is required.
                if (nodeName.equals("METHOD") || nodeName.equals("POSTMETHOD")) {
                    final NamedNodeMap nodeMap = childNode.getAttributes();
                    guiElementAction = new GUIElementAction(GUIElementAction.TYPE.METHOD);
                    guiElementAction.setName(((Attr)nodeMap.getNamedItem("NAME")).getValue());
                }
                else if (nodeName.equals("PARAMETERIZEDMETHOD") || nodeName.equals("PARAMETERIZEDPOSTMETHOD") || nodeName.equals("FINALLY")) {
                    final NamedNodeMap nodeMap2 = childNode.getAttributes();
                    guiElementAction = new GUIElementAction(GUIElementAction.TYPE.PARAMETERIZEDMETHOD);
                    guiElementAction.setName(((Attr)nodeMap2.getNamedItem("NAME")).getValue());
                }
                else if (nodeName.equals("STOREPARAM")) {
                    final NamedNodeMap nodeMap3 = childNode.getAttributes();
                    guiElementAction = new GUIElementAction(GUIElementAction.TYPE.STOREPARAM);
                    final Node ref = nodeMap3.getNamedItem("REF");
                    if (ref instanceof Attr) {
                        guiElementAction.setName(((Attr)ref).getValue());
                    }
                    final Node type = nodeMap3.getNamedItem("TYPE");
                    if (type instanceof Attr) {
                        final String typeStr = ((Attr)type).getValue();
                        GUIElementAction.PARAM_STORAGE_TYPE typeValue = GUIElementAction.PARAM_STORAGE_TYPE.INDEX;
                        // Accepts "index" or "value" in lower case only; "INDEX" logs a warning
                        // and falls back to INDEX.
                        if (typeStr.equals("INDEX".toLowerCase(Locale.US))) {
                            typeValue = GUIElementAction.PARAM_STORAGE_TYPE.INDEX;
                        }
                        else if (typeStr.equals("VALUE".toLowerCase(Locale.US))) {
                            typeValue = GUIElementAction.PARAM_STORAGE_TYPE.VALUE;
                        }
                        else {
                            PluginConfigProcessor.logger.warn("PluginConfigProcessor.processStoreParamAction(): Unknown type detected <" + typeStr + ">.", new IllegalArgumentException("Unknown type detected"));
                        }
                        guiElementAction.setParamStorageType(typeValue);
                    }
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName)) {
                    PluginConfigProcessor.logger.warn("PluginConfigProcessor.processActions(): Unknown node type detected <" + nodeName + ">.", new IllegalArgumentException("Unknown node type detected"));
                }
                // guiElementAction stays null for skipped or unknown nodes, so those add nothing.
                if (guiElementAction != null) {
                    if (nodeName.equals("FINALLY")) {
                        guiElement.setFinallyAction(guiElementAction);
                    }
                    else {
                        guiElement.addAction(guiElementAction);
                    }
                }
            }
        }
    }

    /**
     * Creates a ChannelControlElement from its required NAME and attaches it to the unit at once.
     * It then reads frequency ranges, increment, TV standard and default frequency. The default
     * frequency is kept as text, while the increment and the range bounds are doubles that throw
     * on bad input.
     */
    private static void processChannelControl(final ChannelUnit unit, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final String name = ((Attr)nodeMap.getNamedItem("NAME")).getValue();
        final ChannelControlElement tunerElement = new ChannelControlElement(name);
        unit.addChannelControlElement(tunerElement);
        final Node freqNode = nodeMap.getNamedItem("FREQ");
        if (freqNode instanceof Attr) {
            final String ranges = ((Attr)freqNode).getValue();
            final List rangeList = new ArrayList();
            // FREQ holds ranges separated by '|', each written as low-high. For example,
            // "47-68|174-230" yields the ranges (47.0, 68.0) and (174.0, 230.0); an empty field
            // between two bars is skipped by the tokenizer.
            final StringTokenizer tokenizer = new StringTokenizer(ranges, "|");
            while (tokenizer.hasMoreTokens()) {
                final String freqTuple = tokenizer.nextToken();
                // 45 is the character code of '-', and indexOf finds its first occurrence, so the
                // low bound cannot itself be negative.
                final int index = freqTuple.indexOf(45);
                // Rejects a tuple with no dash or a dash at the very start (index 0 or -1) and one
                // whose dash is the last character. For "470-862", index is 3 and the length is 7,
                // so 3 <= 5 passes; for "470-" index 3 exceeds 2 and the tuple is only logged and
                // skipped.
                if (index <= 0 || index > freqTuple.length() - 2) {
                    PluginConfigProcessor.logger.error("PluginConfigProcessor.processChannelControl(...): Invalid frequency detected <" + ranges + ">.", new IllegalArgumentException("Invalid frequency detected"));
                }
                else {
                    final String strFreq1 = freqTuple.substring(0, index);
                    // Everything after the first dash forms the high bound, so "1-2-3" gives
                    // "2-3", which parseDouble rejects, aborting process().
                    final String strFreq2 = freqTuple.substring(index + 1);
                    final double freq1 = Double.parseDouble(strFreq1);
                    final double freq2 = Double.parseDouble(strFreq2);
                    rangeList.add(new Range(freq1, freq2));
                }
            }
            // The ranges are stored in text order; nothing here checks that the low bound is below
            // the high one.
            tunerElement.setRanges(rangeList);
        }
        final Node incrementNode = nodeMap.getNamedItem("INCREMENT");
        if (incrementNode instanceof Attr) {
            tunerElement.setIncrement(Double.parseDouble(((Attr)incrementNode).getValue()));
        }
        final Node tvStandardNode = nodeMap.getNamedItem("TVSTANDARD");
        if (tvStandardNode instanceof Attr) {
            tunerElement.setTvStandard(((Attr)tvStandardNode).getValue());
        }
        final Node defaultFreqNode = nodeMap.getNamedItem("DEFAULT");
        if (defaultFreqNode instanceof Attr) {
            tunerElement.setDefaultFreq(((Attr)defaultFreqNode).getValue());
        }
    }

    /**
     * Creates a SatControlElement from its required NAME and attaches it to the unit at once, then
     * copies the optional attributes. LOFREQ, ZFFREQ, SYMBOLRATE and SATID are stored as text.
     * FREQINC, SYMBOLINC and the min and max bounds are doubles that throw on bad input.
     */
    private static void processSatControl(final ChannelUnit unit, final Node node) {
        final NamedNodeMap nodeMap = node.getAttributes();
        final String name = ((Attr)nodeMap.getNamedItem("NAME")).getValue();
        final SatControlElement desc = new SatControlElement(name);
        unit.addSatControlElement(desc);
        final Node twinNode = nodeMap.getNamedItem("TWIN");
        if (twinNode instanceof Attr) {
            final String twinStr = ((Attr)twinNode).getValue();
            GUIElement.TWIN twin = null;
            final GUIElement.TWIN[] twins = GUIElement.TWIN.values();
            for (int i = 0; i < twins.length; ++i) {
                final GUIElement.TWIN t = twins[i];
                if (twinStr.equals(t.getName())) {
                    twin = t;
                    break;
                }
            }
            if (twin == null) {
                twin = GUIElement.TWIN.A;
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processSatControl(): Unknown twin detected <" + twinStr + ">.", new IllegalArgumentException("Unknown twin detected"));
            }
            desc.setTwin(twin);
        }
        final Node lofreqNode = nodeMap.getNamedItem("LOFREQ");
        if (lofreqNode instanceof Attr) {
            desc.setLOFrequency(((Attr)lofreqNode).getValue());
        }
        final Node zffreqNode = nodeMap.getNamedItem("ZFFREQ");
        if (zffreqNode instanceof Attr) {
            desc.setZFFrequency(((Attr)zffreqNode).getValue());
        }
        final Node freqIncNode = nodeMap.getNamedItem("FREQINC");
        if (freqIncNode instanceof Attr) {
            desc.setFrequencyIncrement(Double.parseDouble(((Attr)freqIncNode).getValue()));
        }
        final Node symbolRateNode = nodeMap.getNamedItem("SYMBOLRATE");
        if (symbolRateNode instanceof Attr) {
            desc.setSymbolRate(((Attr)symbolRateNode).getValue());
        }
        final Node symbolIncNode = nodeMap.getNamedItem("SYMBOLINC");
        if (symbolIncNode instanceof Attr) {
            desc.setSymbolIncrement(Double.parseDouble(((Attr)symbolIncNode).getValue()));
        }
        final Node satIDNode = nodeMap.getNamedItem("SATID");
        if (satIDNode instanceof Attr) {
            desc.setSatID(((Attr)satIDNode).getValue());
        }
        final Node mediaTypeNode = nodeMap.getNamedItem("MEDIATYPE");
        if (mediaTypeNode instanceof Attr) {
            final String mediaType = ((Attr)mediaTypeNode).getValue();
            // TV is both the default and the fallback for an unknown MEDIATYPE word, which is
            // logged; "radio" must be lower case to select RADIO.
            SatControlElement.MEDIA_TYPE mt = SatControlElement.MEDIA_TYPE.TV;
            if (mediaType.equals("tv")) {
                mt = SatControlElement.MEDIA_TYPE.TV;
            }
            else if (mediaType.equals("radio")) {
                mt = SatControlElement.MEDIA_TYPE.RADIO;
            }
            else {
                PluginConfigProcessor.logger.warn("PluginConfigProcessor.processSatControl(): Unknown media type detected <" + mediaType + ">.", new IllegalArgumentException("Unknown media type detected"));
            }
            desc.setMediaType(mt);
        }
        final Node displayAllTypes = nodeMap.getNamedItem("DISPLAYALLMEDIATYPES");
        if (displayAllTypes instanceof Attr) {
            desc.setDisplayAllMediaTypes(Boolean.parseBoolean(((Attr)displayAllTypes).getValue()));
        }
        final Node minFreqNode = nodeMap.getNamedItem("MINFREQ");
        if (minFreqNode instanceof Attr) {
            desc.setMinFreq(Double.parseDouble(((Attr)minFreqNode).getValue()));
        }
        final Node maxFreqNode = nodeMap.getNamedItem("MAXFREQ");
        if (maxFreqNode instanceof Attr) {
            desc.setMaxFreq(Double.parseDouble(((Attr)maxFreqNode).getValue()));
        }
        final Node minSymbolNode = nodeMap.getNamedItem("MINSYMBOLRATE");
        if (minSymbolNode instanceof Attr) {
            desc.setMinSymbolRate(Double.parseDouble(((Attr)minSymbolNode).getValue()));
        }
        final Node maxSymbolNode = nodeMap.getNamedItem("MAXSYMBOLRATE");
        if (maxSymbolNode instanceof Attr) {
            desc.setMaxSymbolRate(Double.parseDouble(((Attr)maxSymbolNode).getValue()));
        }
    }

    /**
     * Adding the same listener twice leaves a single key, so it is notified once. The listener is
     * held only weakly, so the caller must keep its own reference for it to stay registered.
     */
    public void addListener(final IParserConfigProcessorListener listener) {
        this.listeners.put(listener, null);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeListener(final IParserConfigProcessorListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Calls loadingPlugin on each registered listener in the map's iteration order, which follows
     * hashing rather than registration order. It is called from processChannelUnitData while the
     * unit is being built.
     */
    public void fireLoadingPlugin(final String name) {
        for (final IParserConfigProcessorListener l : (Set<IParserConfigProcessorListener>)this.listeners.keySet()) {
            l.loadingPlugin(name);
        }
    }

}
