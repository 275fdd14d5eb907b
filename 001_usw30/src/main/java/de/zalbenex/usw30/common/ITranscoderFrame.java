package de.zalbenex.usw30.common;

import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.Collection;

/**
 * The interface of a transcoder frame holding program, language and subtitle
 * combo boxes.
 */
public interface ITranscoderFrame {

	/**
	 * Adds the program combo element.
	 * 
	 * @param key
	 *            the key
	 * @param completeName
	 *            the complete name
	 */
	void addProgramComboElement(GUIElement.TWIN key, String completeName);

	/**
	 * Adds the program combo elements.
	 * 
	 * @param key
	 *            the key
	 * @param list
	 *            the list
	 */
	@SuppressWarnings("unchecked")
	void addProgramComboElements(GUIElement.TWIN key, Collection list);

	/**
	 * Removes the all program combo elements.
	 * 
	 * @param key
	 *            the key
	 */
	void removeAllProgramComboElements(GUIElement.TWIN key);
	
	/**
	 * Disables the program combo of the given twin, passing the given text.
	 */
	void disableProgramCombo(GUIElement.TWIN key, String text);

	/**
	 * Adds the language combo element.
	 * 
	 * @param key
	 *            the key
	 * @param completeName
	 *            the complete name
	 */
	void addLanguageComboElement(GUIElement.TWIN key, String completeName);

	/**
	 * Removes the all language combo elements.
	 * 
	 * @param key
	 *            the key
	 */
	void removeAllLanguageComboElements(GUIElement.TWIN key);
	
	/**
	 * Disables the language combo of the given twin, passing the given text.
	 */
	void disableLanguageCombo(GUIElement.TWIN key, String text);

	/**
	 * Adds the subtitle combo element.
	 * 
	 * @param key
	 *            the key
	 * @param completeName
	 *            the complete name
	 */
	void addSubtitleComboElement(GUIElement.TWIN key, String completeName);

	/**
	 * Removes the all subtitle combo elements.
	 * 
	 * @param key
	 *            the key
	 */
	void removeAllSubtitleComboElements(GUIElement.TWIN key);
	
	/**
	 * Disables the subtitle combo of the given twin, passing the given text.
	 */
	void disableSubtitleCombo(GUIElement.TWIN key, String text);
}
