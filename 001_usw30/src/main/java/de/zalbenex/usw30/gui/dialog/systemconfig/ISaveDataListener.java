package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * The listener interface to handle user actions when data has to get saved.
 */
public interface ISaveDataListener
    {

    /**
     * The data has been saved.
     * 
     * @param ok Save was successfull.
     * 
     */
    void dataSaved(boolean ok);


    /**
     * The data has not been saved.
     * 
     */
    void dataDiscarded();


    /**
     * The action has been canceled.
     */
    void actionCanceled();
    }
