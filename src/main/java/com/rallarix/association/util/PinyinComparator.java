/*
 * Orders members by getSortLetters: "@" sorts before everything and "#" after everything. Equal
 * strings compare as 0. Any other pair uses String.compareTo, for example "A" before "B".
 */
package com.rallarix.association.util;

import com.rallarix.association.custom.AssociationMember;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AssociationMember> {

    @Override
    public int compare(AssociationMember o1, AssociationMember o2) {
        return compareItems(o1, o2);
    }

    public int compareItems(AssociationMember o1, AssociationMember o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
