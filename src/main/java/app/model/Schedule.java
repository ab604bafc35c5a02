package app.model;

import java.io.Serializable;

public class Schedule implements Serializable {
    private String startTime;
    private String endTime;
    private String breakTime;

    public String getBreakTime() {
        return this.breakTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setBreakTime(String breakTime) {
        this.breakTime = breakTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
