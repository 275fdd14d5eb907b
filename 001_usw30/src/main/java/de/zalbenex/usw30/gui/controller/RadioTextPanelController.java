/*
 * Binds status, language and text parameters to a RadioTextPanelView. The language is only shown
 * and used when languageSupported is set at construction. updateEnableState enables language
 * choice and text editing only while the panel is enabled and the selected status equals the
 * view's edit index. With language support, it also installs a TextFilterUtility built from the
 * selected language's character set as the text field's document. storeText turns the view's text
 * into bytes, wraps them in a command header, and hands a RadioTextWriteTask for it to the ufo
 * controller's executeRunnable.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.addons.fontconversion.CharConversionSetBuilder;
import de.zalbenex.usw30.addons.fontconversion.ICharConversionSet;
import de.zalbenex.usw30.gui.view.RadioTextPanelView;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class RadioTextPanelController {
	
	static final Logger logger = Logger.getLogger(RadioTextPanelController.class);
	
	AbstractUfoCompactControllerBase ufoController;
	RadioTextPanelView view;
	
	Parameter statusParameter;
	Parameter languageParameter;
	Parameter textParameter;
	
	private boolean enabled = true;
	
	final boolean languageSupported;
	
	public RadioTextPanelController(AbstractUfoCompactControllerBase ufoController) {
		this(ufoController, false);
	}
	
	public RadioTextPanelController(AbstractUfoCompactControllerBase ufoController, boolean languageSupported)  {
		this.ufoController = ufoController;
		this.languageSupported = languageSupported;
		
		view = new RadioTextPanelView(languageSupported);

		view.setStatusListener(new RadioTextStatusListener(this));
		view.setLanguageListener(new RadioTextLanguageListener(this));
		view.setTextFocusListener(new RadioTextFocusListener(this));
	}
	
	
	public JPanel getPanel() {
		return view;
	}

	
	public void setStatusParameter(Parameter statusParameter) {
		this.statusParameter = statusParameter;
		// Unlike the language parameter, the status value here must be an Integer, or the cast
		// throws ClassCastException.
		int statusIndex = (Integer)statusParameter.getValue();
		view.setSelectedStatus(statusIndex);

		updateEnableState();
	}
	
	
	public void setLanguageParameter(Parameter languageParameter) {
		this.languageParameter = languageParameter;
		
		// The parameter is stored even without language support, but it is then neither read nor
		// shown.
		if (languageSupported) {
			byte langIndex = (byte)languageParameter.getValue();
			view.setSelectedLanguage(langIndex);
			
			updateEnableState();
		}
	}
	
	
	public void setTextParameter(Parameter textParameter) {
		this.textParameter = textParameter;
		String text = (String)textParameter.getValue();
		view.setText(text);
	}
	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		updateEnableState();
	}
	
	
	final void updateEnableState() {
		
		view.setEnabledStatusGroup(enabled);
		view.setEnabledTextGroup(enabled);
		
		boolean enableDesc = (enabled && (view.getSelectedStatus() == view.getStatusEditIndex()));
		view.setEnabledLanguageGroup(enableDesc);
		view.setEditableTextGroup(enableDesc);
		
		if (languageSupported) {
			byte langIndex = view.getSelectedLanguage();
			
			
			final String asciiStr;
			
			// The selected language index picks the character set whose ASCII set feeds the text
			// filter below.
			ICharConversionSet ccs = CharConversionSetBuilder.getInstance().getCharConversionSet(langIndex);
			if (ccs == null) {
				asciiStr = null;
				logger.error("RadioTextPanelController.updateEnableState(): "
						+ "Unable to find character conversion set for index " 
						+ langIndex + "!");
			}else {
				asciiStr = ccs.getAsciiSet();
			}
			
			// The text is read before the document swap and set again afterwards, so the entered
			// text carries over into the new filtered document.
			String oldText = view.getText();
			
			TextFilterUtility doc = new TextFilterUtility(asciiStr, 16);
			view.setTextGroupDocument(doc);
			view.setText(oldText);
		}
	}

	
	public void dispose() {
		view.dispose();
		view = null;
		ufoController = null;
		
		statusParameter = null;
		languageParameter = null;
		textParameter = null;
		
		enabled = true;
	}
	
	public void handleActionsOfAllGUIElements() {
		// The language listener fires first, before the status and text listeners, and only when a
		// language exists in the view.
		if (languageSupported) {
			view.getLanguageListener().actionPerformed(null);
		}
		view.getStatusListener().actionPerformed(null);
		view.getTextFocusListener().focusLost(null);
	}
	
	/**
	 * Stores the text of the view into the text parameter and sends it, converted
	 * for the selected language if supported, to the unit.
	 */
	static void storeText(RadioTextPanelController controller) {
		if (controller.textParameter != null) {
			String text = controller.view.getText();
			controller.textParameter.setValue(text);
			
			byte[] textBytes;
			// Without a language set for the index, the text falls back to getBytes, which uses
			// the platform default charset.
			if (controller.languageSupported) {
				byte langIndex = controller.view.getSelectedLanguage();
				ICharConversionSet ccs = CharConversionSetBuilder.getInstance().getCharConversionSet(langIndex);
				if (ccs == null) {
					logger.error("RadioTextPanelController.storeText(): "
							+ "Unable to find character conversion set for index "
							+ langIndex + "!");
					textBytes = text.getBytes();
				} else {
					textBytes = ccs.convertToOsd(text);
				}
			} else {
				textBytes = text.getBytes();
			}
			
			// Header: address, 0, 13, payload length, parameter, 0; followed by the text
			byte[] command = new byte[6 + textBytes.length];
			command[0] = controller.textParameter.getUfoAddress();
			command[1] = 0;
			command[2] = 13;
			// The length covers the parameter byte, the zero byte and the text: "Hello" gives 2 +
			// 5 = 7, in a command of 6 + 5 = 11 bytes.
			command[3] = (byte) (2 + textBytes.length);
			command[4] = controller.textParameter.getUfoParam();
			command[5] = 0;
			System.arraycopy(textBytes, 0, command, 6, textBytes.length);
			
			// The command goes to the ufo controller as a task instead of being sent directly from
			// this method.
			RadioTextWriteTask transferRunnable = new RadioTextWriteTask(controller, command);
			controller.ufoController.executeRunnable(transferRunnable);
		}
	}
}
