/*
 * Converts between lists or coordinate pairs and the delimited strings the preference holders
 * store. Joining uses each element's toString; splitting uses StringTokenizer, which drops empty
 * tokens, and the numeric parsers put fixed fallbacks in place of bad input. It keeps no state, so
 * the one instance from getInstance can serve any caller.
 */
package de.zalbenex.usw30.application.prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public final class StringListUtil {
    private static final StringListUtil instance =  new StringListUtil();

    private StringListUtil() {
        super();
    }

    public static StringListUtil getInstance() {
        return instance;
    }

    public final String list2String(List list) {
        return list2String(list, ",");
    }

    /**
     * Puts the delimiter only between elements, so [a, b, c] with ',' gives 'a,b,c'; a null or
     * empty list gives ''.
     */
    public final String list2String(List list, String delimiter) {
        if (list == null) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(delimiter);
            }
            final Object object = list.get(i);
            builder.append(object.toString());
        }
        return builder.toString();
    }

    public final List string2stringList(String listAsString) {
        return string2stringList(listAsString, ",");
    }

    /**
     * StringTokenizer treats each character of delimiter as a separator and skips empty tokens, so
     * 'a,,b,' gives [a, b]; a round trip through list2String therefore loses empty elements.
     */
    public final List string2stringList(String listAsString, String delimiter) {
        if (listAsString == null) {
            // This list is immutable, unlike the ArrayList returned for non-null input.
            return Collections.emptyList();
        }
        final List tmp = new ArrayList();
        final StringTokenizer tokenizer = new StringTokenizer(listAsString, delimiter);
        while (tokenizer.hasMoreTokens()) {
            final String token = tokenizer.nextToken();
            tmp.add(token);
        }
        return tmp;
    }

    /**
     * A token that is not a valid int becomes -1, so '3,x,5' gives [3, -1, 5]; Integer.valueOf
     * accepts a leading sign but not surrounding spaces.
     */
    public final List string2integerList(String listAsString) {
        final List integerList = new ArrayList();
        final List stringList = string2stringList(listAsString);
        for (final Iterator it = stringList.iterator(); it.hasNext();) {
            final String currentString = (String) it.next();
            try {
                final Integer integerVal = Integer.valueOf(currentString);
                integerList.add(integerVal);
            } catch (NumberFormatException e) {
                integerList.add(Integer.valueOf(-1));
            }
        }
        return integerList;
    }

    public final List string2booleanList(String listAsBooleanTokens) {
        final List booleanList = new ArrayList();
        final List stringList = this.string2stringList(listAsBooleanTokens);
        for (final Iterator it = stringList.iterator(); it.hasNext();) {
            final String currentToken = (String) it.next();
            final Boolean currentBool = Boolean.valueOf(currentToken);
            booleanList.add(currentBool);
        }
        return booleanList;
    }

    /**
     * Inverse of string2Coords: (10, 20) gives '10,20'.
     */
    public final String coords2String(int x, int y) {
        return x + "," + y;
    }

    /**
     * Reads the first two comma-separated integers and ignores the rest, so '10,20,30' gives {10,
     * 20}; null, fewer than two tokens or a token such as ' 20' gives {0, 0}.
     */
    public final int[] string2Coords(String coordsAsString) {
        if (coordsAsString == null) {
            return new int[]{0,  0};
        }
        final StringTokenizer tokenizer = new StringTokenizer(coordsAsString, ",");
        if (tokenizer.countTokens() < 2) {
            return new int[]{0,  0};
        }
        try {
            final String firstToken = tokenizer.nextToken();
            int x = Integer.parseInt(firstToken);
            final String secondToken = tokenizer.nextToken();
            int y = Integer.parseInt(secondToken);
            return new int[]{x,  y};
        } catch (NumberFormatException e) {
            return new int[]{0,  0};
        }
    }
}
