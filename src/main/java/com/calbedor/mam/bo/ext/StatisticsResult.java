/*
 * Holds one group of a statistics query: its label and its counts, one per frequency field, in the
 * order the chart code reads them by index.
 */
package com.calbedor.mam.bo.ext;

import java.util.ArrayList;
import java.util.List;

public class StatisticsResult {
    private List<Number> countList = new ArrayList<Number>();
    private String groupValue;

    public StatisticsResult() {
    }

    /**
     * Keeps the given list itself, so later addToCountList calls add to the caller's list.
     */
    public StatisticsResult(String displayName, List<Number> countList) {
        this.groupValue = displayName;
        this.countList = countList;
    }

    public List<Number> getCountList() {
        return countList;
    }


    public void setCountList(List<Number> countList) {
        this.countList = countList;
    }

    public String getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(String groupValue) {
        this.groupValue = groupValue;
    }

    /**
     * Null counts are stored as Integer 0, so counts added through this method are never null.
     */
    public void addToCountList(Number el) {
        if (el == null) {
            el = 0;
        }
        countList.add(el);
    }

}
