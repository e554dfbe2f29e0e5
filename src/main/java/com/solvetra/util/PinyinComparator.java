/*
 * Orders contacts by their sort letter with plain String comparison and puts entries whose letter
 * is "#" after all others; for example "B", "#", "A" sorts to "A", "B", "#".
 */
package com.solvetra.util;

import com.solvetra.model.NativePhoneAddress;

import java.util.Comparator;

public class PinyinComparator  implements Comparator<NativePhoneAddress> {
	 
    public int compare(NativePhoneAddress o1, NativePhoneAddress o2) {
        //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
            return 0;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
