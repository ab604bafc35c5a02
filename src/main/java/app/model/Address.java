/*
 * Holds a subscription's name and amount, two URL strings and an id, each behind a plain getter
 * and setter. Nothing is checked or converted: the amount stays a String, and any value, null or
 * empty included, is returned exactly as set. With only String fields, the whole object can go
 * through Java serialization.
 */
package app.model;

import java.io.Serializable;

public class Address implements Serializable {
    private String subscriptionName;
    private String subscriptionAmount;
    private String pgUrl;
    private String returnPgUrl;
    private String id;

    public String getPgUrl() {
        return this.pgUrl;
    }

    public String getReturnPgUrl() {
        return this.returnPgUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getSubscriptionAmount() {
        return this.subscriptionAmount;
    }

    public String getSubscriptionName() {
        return this.subscriptionName;
    }

    public void setPgUrl(String pgUrl) {
        this.pgUrl = pgUrl;
    }

    public void setReturnPgUrl(String returnPgUrl) {
        this.returnPgUrl = returnPgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubscriptionAmount(String subscriptionAmount) {
        this.subscriptionAmount = subscriptionAmount;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }
}
