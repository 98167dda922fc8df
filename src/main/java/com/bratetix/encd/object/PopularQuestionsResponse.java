package com.bratetix.encd.object;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of frequently asked questions: the "data" list and "filteredCount", the number of
 * questions matching the search on the server. Not stored.
 */
public class PopularQuestionsResponse {

    private List<PopularQuestionObject> data = new ArrayList<>();
    private int filteredCount;

    public List<PopularQuestionObject> getData() {
        return data;
    }

    public void setData(List<PopularQuestionObject> data) {
        this.data = data;
    }

    public int getFilteredCount() {
        return filteredCount;
    }

    public void setFilteredCount(int filteredCount) {
        this.filteredCount = filteredCount;
    }
}
