/*
 * Plain in-memory holder for three chart strings, bmiChart, bpChart and fpgChart, each with a
 * getter and a setter. It is not a Realm model, so nothing here is persisted.
 */
package com.bratetix.encd.object;

public class ChartsObject {
    private String bmiChart;
    private String bpChart;
    private String fpgChart;

    public String getBmiChart() {
        return bmiChart;
    }

    public void setBmiChart(String bmiChart) {
        this.bmiChart = bmiChart;
    }

    public String getBpChart() {
        return bpChart;
    }

    public void setBpChart(String bpChart) {
        this.bpChart = bpChart;
    }

    public String getFpgChart() {
        return fpgChart;
    }

    public void setFpgChart(String fpgChart) {
        this.fpgChart = fpgChart;
    }
}
