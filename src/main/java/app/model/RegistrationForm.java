/*
 * Carries a business's contact, address, media, product and post details as thirty-seven String
 * fields, each with a getter and setter that store and return the value unchanged. Counts, dates,
 * photo slots and id lists are all kept as raw strings, so any parsing, numeric check or list
 * splitting is left to callers. Four setters take a value only to discard it, so company id,
 * company name, site id and status can be set but never read back. Nothing ties fields together:
 * setting one never updates another.
 */
package app.model;

import java.io.Serializable;

public class RegistrationForm implements Serializable {
    /**
     * Fields are declared in an order unrelated to the accessors below; every existing field has
     * both a getter and a setter, so a new field needs both to match.
     */
    private String state;
    private String zipCode;
    private String region;
    private String businessEmail;
    /**
     * Kept as whatever string the caller sets; no date format is parsed or checked here, so
     * sorting or comparing dates needs the caller's own parsing.
     */
    private String createDate;
    private String taluka;
    private String postDesc;
    private String postUrl;
    /**
     * A count held as a String: "12" stays the text "12", and a non-numeric value is accepted just
     * the same.
     */
    private String visitorCount;
    /**
     * A whole list held in one String; this class neither splits nor joins it, so the separator is
     * whatever the writer used.
     */
    private String visitorUserIdList;
    private String likeUserIdList;
    /**
     * Set independently of likeUserIdList; changing the list leaves this count as it was, so
     * callers keep the two consistent themselves.
     */
    private String likeCount;
    /**
     * Distinct from productName and productId: setting one of the three never touches the others.
     */
    private String productNameList;
    private String fullAddress;
    /**
     * mobileNo, whatsappNo and whatsappUrl are separate fields; a number set here is not copied
     * into either WhatsApp field.
     */
    private String mobileNo;
    private String whatsappNo;
    /**
     * pincode and zipCode are two independent fields with separate accessors; code reading one
     * will not see a value stored in the other.
     */
    private String pincode;
    /**
     * Five fixed photo slots rather than an array; slot numbers map one to one onto businessPhoto1
     * to businessPhoto5, and a slot never set reads back as null.
     */
    private String businessPhoto1;
    private String businessPhoto2;
    private String businessPhoto3;
    private String businessPhoto4;
    private String businessPhoto5;
    private String businessWebsite;
    private String whatsappUrl;
    private String businessName;
    private String note;
    /**
     * Three separate ids: id, userId and productId each have their own accessors and are never
     * derived from one another.
     */
    private String id;
    private String postType;
    private String lastName;
    private String country;
    private String city;
    private String businessDesc;
    private String firstName;
    private String productName;
    private String userId;
    private String logo;
    private String productId;

    /**
     * Every getter returns the field as last set, or null if its setter was never called, since no
     * field is initialised.
     */
    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getRegion() {
        return region;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTaluka() {
        return taluka;
    }

    public String getPostDesc() {
        return postDesc;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getVisitorCount() {
        return visitorCount;
    }

    public String getVisitorUserIdList() {
        return visitorUserIdList;
    }

    public String getWhatsappNo() {
        return whatsappNo;
    }

    public String getWhatsappUrl() {
        return whatsappUrl;
    }

    /**
     * Like every setter here, stores the argument as is, with no trimming and no null check.
     */
    public void setBusinessDesc(String businessDesc) {
        this.businessDesc = businessDesc;
    }

    public void setBusinessEmail(String businessEmail) {
        this.businessEmail = businessEmail;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessPhoto1(String businessPhoto1) {
        this.businessPhoto1 = businessPhoto1;
    }

    public void setBusinessPhoto2(String businessPhoto2) {
        this.businessPhoto2 = businessPhoto2;
    }

    public void setBusinessPhoto3(String businessPhoto3) {
        this.businessPhoto3 = businessPhoto3;
    }

    public void setBusinessPhoto4(String businessPhoto4) {
        this.businessPhoto4 = businessPhoto4;
    }

    public void setBusinessPhoto5(String businessPhoto5) {
        this.businessPhoto5 = businessPhoto5;
    }

    public void setBusinessWebsite(String businessWebsite) {
        this.businessWebsite = businessWebsite;
    }

    public void setCity(String city) {
        this.city = city;
    }

    // Does nothing; the value is ignored.
    public void setCompanyId(String companyId) {}

    // Does nothing; the value is ignored.
    public void setCompanyName(String companyName) {}

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBusinessDesc() {
        return businessDesc;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getBusinessEmail() {
        return businessEmail;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getLogo() {
        return logo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getBusinessPhoto1() {
        return businessPhoto1;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBusinessPhoto2() {
        return businessPhoto2;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getBusinessPhoto3() {
        return businessPhoto3;
    }

    public void setLikeUserIdList(String likeUserIdList) {
        this.likeUserIdList = likeUserIdList;
    }

    public String getBusinessPhoto4() {
        return businessPhoto4;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBusinessPhoto5() {
        return businessPhoto5;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getBusinessWebsite() {
        return businessWebsite;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCity() {
        return city;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCountry() {
        return country;
    }

    public void setProductNameList(String productNameList) {
        this.productNameList = productNameList;
    }

    public String getUserId() {
        return userId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFirstName() {
        return firstName;
    }

    // Does nothing; the value is ignored.
    public void setSiteId(String siteId) {}

    public String getFullAddress() {
        return fullAddress;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    // Does nothing; the value is ignored.
    public void setStatus(String status) {}

    public String getPostType() {
        return postType;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getLastName() {
        return lastName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLikeUserIdList() {
        return likeUserIdList;
    }

    public void setTaluka(String taluka) {
        this.taluka = taluka;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setPostDesc(String postDesc) {
        this.postDesc = postDesc;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setVisitorCount(String visitorCount) {
        this.visitorCount = visitorCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setVisitorUserIdList(String visitorUserIdList) {
        this.visitorUserIdList = visitorUserIdList;
    }

    public String getProductNameList() {
        return productNameList;
    }

    public void setWhatsappNo(String whatsappNo) {
        this.whatsappNo = whatsappNo;
    }

    public String getNote() {
        return note;
    }

    public void setWhatsappUrl(String whatsappUrl) {
        this.whatsappUrl = whatsappUrl;
    }
}
