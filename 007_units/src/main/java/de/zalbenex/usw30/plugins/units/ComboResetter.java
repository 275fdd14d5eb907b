/*
 * Clears the program, language and subtitle combos of both twins, puts one placeholder entry back
 * into each, and then disables all six combos. It works through the controller's frame, which
 * ExtraTabsBuilder assigns, so it relies on that runnable having run first.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * Resettet die Programmcombos etc.
 */
final class ComboResetter implements Runnable {
	/**
	 * Controller whose frame and unit are reset; set once in the constructor.
	 */
	private UfoCompactControllerUFO392 ufoCompactController;

	ComboResetter(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	@Override
	public final void run() {
		// Clearing comes before adding, so the placeholder does not land after stale entries.
		// Clearing a non-empty model first marks the combo to ignore its next action, so emptying
		// it does not count as a user choice; clearing an empty model does nothing. Subtitle
		// combos get "---" instead of DO_ACQUISITION.
		this.ufoCompactController.frame.removeAllProgramComboElements(true);
		this.ufoCompactController.frame.addProgramComboElement(true, AbstractUfoCompactControllerBase.DO_ACQUISITION);

		this.ufoCompactController.frame.removeAllLanguageComboElements(true);
		this.ufoCompactController.frame.addLanguageComboElement(true, AbstractUfoCompactControllerBase.DO_ACQUISITION);

		this.ufoCompactController.frame.removeAllSubtitleComboElements(true);
		this.ufoCompactController.frame.addSubtitleComboElement(true, "---");

		this.ufoCompactController.frame.removeAllProgramComboElements(false);
		this.ufoCompactController.frame.addProgramComboElement(false, AbstractUfoCompactControllerBase.DO_ACQUISITION);

		this.ufoCompactController.frame.removeAllLanguageComboElements(false);
		this.ufoCompactController.frame.addLanguageComboElement(false, AbstractUfoCompactControllerBase.DO_ACQUISITION);

		this.ufoCompactController.frame.removeAllSubtitleComboElements(false);
		this.ufoCompactController.frame.addSubtitleComboElement(false, "---");

		// The combos are disabled after they are refilled, so the placeholders stay visible but
		// cannot be picked.
		this.ufoCompactController.getUnit().getGUIElement("programComboA").setEnabled(false);
		this.ufoCompactController.getUnit().getGUIElement("languageComboA").setEnabled(false);
		this.ufoCompactController.getUnit().getGUIElement("subtitleComboA").setEnabled(false);

		this.ufoCompactController.getUnit().getGUIElement("programComboB").setEnabled(false);
		this.ufoCompactController.getUnit().getGUIElement("languageComboB").setEnabled(false);
		this.ufoCompactController.getUnit().getGUIElement("subtitleComboB").setEnabled(false);
	}
}
