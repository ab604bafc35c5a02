/*
 * Holds a person's name, mobile number and business name as plain strings; each getter returns
 * what its setter stored, or null if never set, and the mobile is not validated.
 */
package app.model;

import java.io.Serializable;

public class Schedule implements Serializable {
    private String name;
    private String mobile;
    private String businessName;

    public String getBusinessName() {
        return this.businessName;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
