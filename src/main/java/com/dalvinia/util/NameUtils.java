/*
 * Produces names in the series "name [n]" that do not clash with a list of existing names, by
 * scanning entries that carry the base name's bracketed suffix and taking one more than the
 * largest number found. getItemName keeps the base name when it is not already taken, while
 * getNewItemName always numbers it; getNames collects names from iNamed elements.
 */
package com.dalvinia.util;

import com.aldelix.util.iNamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NameUtils {

    /**
     * @return x [1]
     */
    public static String getNewItemName(String oldName, List<String> list) {
        int num = 0;
        ArrayList<String> matches = new ArrayList<String>();
        String tmpStr;

        for (String element : list) {
            if (element.startsWith(oldName)) {
                matches.add(element);
            }
        }

        String startExp = genStartExp(oldName);
        int matchNum;
        for (int i = 0; i < matches.size(); i++) {
            tmpStr = matches.get(i);
            // Only entries shaped as base, space, bracket, text and closing bracket count; for
            // base "x" and list ["x", "x [2]", "x [a]"], "x [a]" fails to parse and is skipped,
            // giving "x [3]".
            if (tmpStr.startsWith(startExp) && tmpStr.endsWith("]")) {
                String numStr = tmpStr.substring(startExp.length(), tmpStr.length() - 1);
                try {
                    matchNum = Integer.parseInt(numStr);
                    if (matchNum > num) {
                        num = matchNum;
                    }
                } catch (NumberFormatException e) {
                    //EMPTY BLOCK
                }
            }
        }
        num += 1;
        return startExp + num + ']';
    }

    /**
     * Shared by both numbering methods, so changing it changes which existing names they
     * recognise.
     */
    static String genStartExp(String name) {
        return name + " [";
    }

    /**
     * If oldName exists in list then return the next valid name in the series.
     * @return x [1]
     */
    public static String getItemName(String oldName, List<String> list) {
        int num = 0;
        ArrayList<String> matches = new ArrayList<String>();
        String tmpStr;

        for (String listElement : list) {
            if (listElement.startsWith(oldName)) {
                matches.add(listElement);
            }
        }

        // An exact entry is required: a list holding only "xy" leaves "x" free, while a list
        // holding "x" and no numbered entry gives "x [1]".
        if (!matches.contains(oldName)) {
            return oldName;
        }
        String startExp = genStartExp(oldName);
        int matchNum;
        for (int i = 0; i < matches.size(); i++) {
            tmpStr = matches.get(i);
            if (tmpStr.startsWith(startExp) && tmpStr.endsWith("]")) {
                String numStr = tmpStr.substring(startExp.length(), tmpStr.length() - 1);
                try {
                    matchNum = Integer.parseInt(numStr);
                    if (matchNum > num) {
                        num = matchNum;
                    }
                } catch (NumberFormatException e) {
                    //EMPTY BLOCK
                }
            }
        }
        num += 1;
        return startExp + num + ']';
    }

    public static List<String> getNames(Collection<? extends iNamed> elements) {
        List<String> names = new ArrayList<String>(elements.size());
        for (iNamed element : elements) {
            names.add(element.getName());
        }
        return names;
    }
}
