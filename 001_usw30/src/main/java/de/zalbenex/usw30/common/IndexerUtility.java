package de.zalbenex.usw30.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class IndexerUtility.
 */
public final class IndexerUtility {

    /**
     * Instantiates a new indexer utility.
     */
    private IndexerUtility() {}

    /**
     * Adds the indices if required.
     * 
     * @param pNames
     *            the Strings to index
     * @param pStartIndex
     *            the start index, the count starts with this number, when
     *            adjustFirst is true then this number is also used for the
     *            first included element
     * @param pAdjustFirst
     *            the adjust first, if true, the first element is also indexed
     * @param pUniqueSeries
     *            the unique series, if true each index number for first new
     *            character is different from the others, if false each index
     *            number for characters starts with start index
     * 
     * @return the names of the elements include indices
     */
    public static List addIndicesIfRequired(final List pNames, final int pStartIndex, final boolean pAdjustFirst,
            final boolean pUniqueSeries) {
        // Null returns null, and an empty list is returned itself rather than copied. Elements
        // must be Strings.
        if (pNames == null) return null;
        if (pNames.isEmpty()) return pNames;
        final List indexedList = new ArrayList(pNames.size());
        final Map cleanMap = new HashMap();
        int counter = pStartIndex;
        for (final String actName : (List<String>) pNames) {
            int currIdx;
            final String cleanName = actName;
            String currName = cleanName;
            boolean exists2;
            // Repeats until the candidate name is not yet in the output. Example, start 1,
            // adjusting the first, no unique series: A, A, A becomes A1, A2, A3. Without adjusting
            // it becomes A, A1, A2.
            do {
                final boolean exists = cleanMap.containsKey(cleanName);
                if (exists) {
                    // In a unique series one counter is shared by all names. Otherwise the map
                    // keeps the next index per name.
                    if (pUniqueSeries) {
                        currIdx = counter;
                    } else {
                        currIdx = ((Integer) cleanMap.get(cleanName)).intValue();
                    }
                    currName = cleanName + currIdx;
                    if (pUniqueSeries) {
                        counter++;
                    } else {
                        currIdx++;
                        cleanMap.put(cleanName, Integer.valueOf(currIdx));
                    }
                }
                exists2 = indexedList.contains(currName);
                // First duplicate of a name not yet in the map.
                if (exists2 && !exists) {
                    if (pUniqueSeries) {
                        currIdx = counter;
                    } else {
                        currIdx = pStartIndex;
                    }
                    if (pAdjustFirst) {
                        // Renames the earlier plain entry in place, skipping indices already used.
                        final int cleanIndex = indexedList.indexOf(cleanName);
                        indexedList.remove(cleanIndex);
                        String indexedName = cleanName + currIdx;
                        while (indexedList.contains(indexedName)) {
                            currIdx++;
                            if (pUniqueSeries) {
                                counter++;
                            }
                            indexedName = cleanName + currIdx;
                        }
                        indexedList.add(cleanIndex, indexedName);
                        currIdx++;
                        if (pUniqueSeries) {
                            counter++;
                        }
                    }
                    cleanMap.put(cleanName, Integer.valueOf(currIdx));
                }
            } while (exists2);
            indexedList.add(currName);
        }
        return indexedList;
    }
}
