package com.bratetix.encd.object;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of health tips, read from the "data" list of the reply. Not stored.
 */
public class HealthTipsResponse {

    private List<HealthTipObject> data = new ArrayList<>();

    public List<HealthTipObject> getData() {
        return data;
    }

    public void setData(List<HealthTipObject> data) {
        this.data = data;
    }
}
