package de.zalbenex.usw30.plugins.units;

/**
 * Stores a read CI module name in the unit parameters and the CI configuration panel.
 */
final class ApplyModuleNameTask implements Runnable {
    
    private String moduleName;
    
    private ReadModuleNameTask context;
    
    ApplyModuleNameTask (ReadModuleNameTask context, String name) {
        this.context = context;
        this.moduleName = name;
    }
    
    @Override
	public final void run () {
        // The parameter key carries the module index, for example moduleName2 for index 2. It is
        // set before the panel shows the name and recomputes its enable state.
        context.controller.getUnit ().getParameter ("moduleName" + context.index).setValue (moduleName);
        context.controller.ciConfigPanelController.setModuleName (context.index, moduleName);
        context.controller.ciConfigPanelController.updateEnableState ();
    }
}
