package de.zalbenex.usw30.gui.controller;

/**
 * Keys for the listener map, one per OSD control.
 */
public enum OSDPanelController$Buttons
{
    Up, Left, Right, Down, Ok, Exit, Stop, OnOff;

}
