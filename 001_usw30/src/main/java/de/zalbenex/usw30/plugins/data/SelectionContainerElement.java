/*
 * Holds a keyed, titled set of SelectionElements. Their insertion order is kept in a list, and a
 * map keyed by each element's key is used to reject duplicates. The title is resolved once through
 * a bundle chosen by the preferred language.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SelectionContainerElement extends AbstractContainerElement {

	public final static ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

	private String key;

	private final Map elementMap = new HashMap();
	private final List elements = new LinkedList();

	private String title;
	private String wiringKey = null;

	/**
	 * A second element with a key already present is silently dropped, so the first one added
	 * wins. The list and the map are only filled here, which keeps them in step.
	 */
	public void addSelectionElement(SelectionElement element) {
		if (!elementMap.containsKey(element.getKey())) {
			elements.add(element);
			elementMap.put(element.getKey(), element);
		}
	}

	public String getKey() {
		return key;
	}

	public Enumeration getSelectionElements() {
		return Collections.enumeration(elements);
	}

	public String getTitle() {
		return title;
	}

	public String getWiringKey() {
		return wiringKey;
	}

	/**
	 * Returns null rather than TRUE or FALSE, so any caller must handle a null Boolean.
	 */
	public Boolean isPollingEnabled() {
		return null;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The key is passed as its own default in the lookup in the language-specific bundle.
	 */
	public void setTitleResourceKey(String titleResourceKey) {
		this.title = RESOURCE_BUNDLE.getStringWithDefault(titleResourceKey, titleResourceKey);
	}

	public void setWiringKey(String wiringKey) {
		this.wiringKey = wiringKey;
	}
}
