/*
 * Hooks that let a settings holder map its keys to categories, write defaults and read stored
 * values.
 */
package de.zalbenex.usw30.application.prefs;

import java.util.Map;

import org.jconfig.Configuration;

public interface IConfigManager {

    void fillPropertiesToCategoriesMap(Map propertyToCategory);

    void fillConfigWithDefaults(Configuration config);

    void loadVariableValues(Configuration config);

}
