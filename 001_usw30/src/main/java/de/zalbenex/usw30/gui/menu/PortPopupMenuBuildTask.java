/*
 * Builds the port popup menu and stores every menu and item it creates in fields of the given
 * PortPopupMenuView. The result is a New submenu holding five category submenus, followed by
 * Reload and Delete, then Copy and Paste, then Properties, with each group set off by a separator.
 * All labels come from PortPopupMenuView.resourceBundle.
 */
package de.zalbenex.usw30.gui.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class PortPopupMenuBuildTask implements Runnable {
  private PortPopupMenuView view;

  PortPopupMenuBuildTask(PortPopupMenuView inView) {
    this.view = inView;
  }

  public final void run() {
    // A fresh JPopupMenu replaces any earlier one held by the view, so running this again discards
    // the previous menu and its items.
    this.view.popupMenu = new JPopupMenu();

    this.view.newMenu = new JMenu(
      PortPopupMenuView.resourceBundle.getString("portpopup.new"));

    this.view.popupMenu.add(this.view.newMenu);

    this.view.transmodulatorMenu = 
      new JMenu(
      PortPopupMenuView.resourceBundle
      .getString("portpopup.new.transmodulator"));

    this.view.newMenu.add(this.view.transmodulatorMenu);

    this.view.transcoderMenu = 
      new JMenu(
      PortPopupMenuView.resourceBundle
      .getString("portpopup.new.transcoder"));

    this.view.newMenu.add(this.view.transcoderMenu);

    this.view.satAnalogMenu = 
      new JMenu(
      PortPopupMenuView.resourceBundle
      .getString("portpopup.new.satanalog"));

    this.view.newMenu.add(this.view.satAnalogMenu);

    this.view.converterMenu = 
      new JMenu(
      PortPopupMenuView.resourceBundle
      .getString("portpopup.new.converter"));

    this.view.newMenu.add(this.view.converterMenu);

    this.view.modulatorMenu = 
      new JMenu(
      PortPopupMenuView.resourceBundle
      .getString("portpopup.new.modulator"));

    this.view.newMenu.add(this.view.modulatorMenu);

    // Called only after all five category submenus are assigned to the view, so initMenuItems can
    // use any of them.
    PortPopupMenuView.initMenuItems(this.view);

    this.view.popupMenu.addSeparator();

    // Reload's label is not what PortPopupActionListener matches, because that listener checks for
    // the fixed command POPUP_RELOAD instead.
    this.view.reloadItem = new JMenuItem(
      PortPopupMenuView.resourceBundle.getString("portpopup.reload"));

     this.view.popupMenu.add(this.view.reloadItem);

    // The delete, copy, paste and properties labels use the same resource keys that
    // PortPopupActionListener compares against the action command, so both places must stay in
    // step.
    this.view.deleteItem = new JMenuItem(
      PortPopupMenuView.resourceBundle.getString("portpopup.delete"));

     this.view.popupMenu.add(this.view.deleteItem);

    this.view.popupMenu.addSeparator();

    this.view.copyItem = new JMenuItem(
      PortPopupMenuView.resourceBundle.getString("portpopup.copy"));

     this.view.popupMenu.add(this.view.copyItem);

    this.view.pasteItem = 
      new JMenuItem(PortPopupMenuView.resourceBundle
      .getString("portpopup.paste"));

     this.view.popupMenu.add(this.view.pasteItem);

    this.view.popupMenu.addSeparator();

    this.view.propertiesItem = 
      new JMenuItem(PortPopupMenuView.resourceBundle
      .getString("portpopup.properties"));

     this.view.popupMenu.add(this.view.propertiesItem);
  }
}
