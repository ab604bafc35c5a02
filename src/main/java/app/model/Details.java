package app.model;

import java.io.Serializable;

public class Details implements Serializable {

    private String title;
    private String summary;

    public String getTitle() {
        return this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    // Does nothing; the value is ignored.
    public void clearSummary(String summary) {}

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
