/*
 * Carries an id and a product name as strings behind getters and setters. A company name passed in
 * is dropped, so no getter can ever report one.
 */
package app.model;

import java.io.Serializable;

public class Details implements Serializable {

    private String id;
    private String productName;

    public String getId() {
        return this.id;
    }

    public String getProductName() {
        return this.productName;
    }

    // Does nothing; the value is ignored.
    public void setCompanyName(String companyName) {}

    public void setId(String id) {
        this.id = id;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
