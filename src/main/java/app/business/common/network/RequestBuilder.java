/*
 * Turns each web service call into the text of a SOAP 1.1 request. Every public method pairs the
 * call's element name with a fixed list of child element names and hands the caller's values to
 * envelope. envelope writes the XML declaration, the Envelope and Body, one element named after
 * the call in the NAMESPACE namespace, and one child per name holding the escaped value. The class
 * keeps no state, so one instance can build any number of requests in any order. The same call
 * name must also be passed to SoapClient.sendRequest, which uses it in the SOAPAction header.
 */
package app.business.common.network;

/**
 * Builds the SOAP 1.1 envelope of each web service call, one method per call, with its values
 * XML-escaped.
 */
public class RequestBuilder {

    /**
     * Namespace of every call element. SoapClient also puts it before the method name to form the
     * SOAPAction header, so the body and the header always agree.
     */
    public static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Pairs names[i] with values[i] by position, so the two lists must be in the same order.
     * Values beyond names.length are ignored, and fewer values than names throws
     * ArrayIndexOutOfBoundsException. Only the values are escaped; method and names are written as
     * given.
     */
    private String envelope(String method, String[] names, String... values) {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append('<').append(method).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // For example, the name user_id with the value a<b gives a user_id element containing
        // a&lt;b. With no names, the call element is left empty.
        for (int i = 0; i < names.length; i++) {
            body.append('<').append(names[i]).append('>')
                    .append(escape(values[i]))
                    .append("</").append(names[i]).append('>');
        }
        return body.append("</").append(method).append("></soap:Body></soap:Envelope>").toString();
    }

    /**
     * Replaces the five XML special characters with entity references. The & replacement runs
     * first, because running it later would also turn the & of each new entity into &amp;. A null
     * value becomes an empty string, so an absent argument gives an empty element rather than the
     * text null.
     */
    static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * A null token still yields an empty firebase_token element, through escape.
     */
    public String buildLoginRequest(String mobile, String password, String firebaseToken) {
        return envelope("UBW_Login", new String[]{"mobile_no", "password", "firebase_token"},
                mobile, password, firebaseToken);
    }

    /**
     * Calls without arguments pass an empty names array and no values, so the body holds only an
     * empty Select_UBW_Banner element.
     */
    public String buildBannerRequest() {
        return envelope("Select_UBW_Banner", new String[0]);
    }

    public String buildTimelineRequest(String userId) {
        return envelope("Select_UBW_Timeline", new String[]{"user_id"}, userId);
    }

    public String buildTimelineLikeRequest(String userId, String timelineId) {
        return envelope("UBW_Timeline_Like", new String[]{"user_id", "timeline_id"}, userId, timelineId);
    }

    public String buildDeleteTimelineRequest(String userId, String timelineId) {
        return envelope("Delete_UBW_Timeline", new String[]{"user_id", "timeline_id"}, userId, timelineId);
    }

    public String buildUserBusinessRequest(String userId) {
        return envelope("Select_UBW_User_Business_Data", new String[]{"user_id"}, userId);
    }

    public String buildCategoryRequest() {
        return envelope("Select_UBW_Category", new String[0]);
    }

    /**
     * Five positional values, in the same order as the element names. All five are sent even when
     * null, as empty elements.
     */
    public String buildCategoryWiseBusinessRequest(String companyId, String userId, String productId, String businessId, String mode) {
        return envelope("Select_UBW_Category_Wise_Business_Data",
                new String[]{"company_id", "user_id", "product_id", "business_id", "mode"},
                companyId, userId, productId, businessId, mode);
    }

    public String buildVisitorsRequest(String visitorUserIdList) {
        return envelope("Select_Name_Mobile_based_on_Visitor_List", new String[]{"visitor_user_id_list"}, visitorUserIdList);
    }

    public String buildSendMailRequest(String userId, String email, String toEmail, String mobile, String businessMobile, String subject, String message) {
        return envelope("SendMail",
                new String[]{"user_id", "email", "to_email", "mobile", "business_mobile", "subject", "message"},
                userId, email, toEmail, mobile, businessMobile, subject, message);
    }

    public String buildContactUsRequest() {
        return envelope("Select_UBW_Contact_Us", new String[0]);
    }

    public String buildTermsRequest(String userId) {
        return envelope("Select_UBW_Terms_Conditions", new String[]{"user_id"}, userId);
    }

    public String buildSubscriptionRequest(String userId) {
        return envelope("Select_Subscription_Data", new String[]{"user_id"}, userId);
    }

    /**
     * The twenty-three parameters map one to one onto the element list, with photo1 to photo5 sent
     * as business_photo1 to business_photo5. Adding a field means inserting it at the same
     * position in both lists.
     */
    public String buildRegisterBusinessRequest(String userId, String businessLogo, String businessName, String productId,
                                               String productNameList, String businessDesc, String firstName, String lastName,
                                               String mobileNo, String whatsappNo, String businessEmail, String businessWebsite,
                                               String fullAddress, String pincode, String taluka, String city, String state,
                                               String country, String photo1, String photo2, String photo3, String photo4,
                                               String photo5) {
        return envelope("Register_Business", new String[]{"user_id", "business_logo", "business_name", "product_id",
                        "product_name_list", "business_desc", "first_name", "last_name", "mobile_no", "whatsapp_no",
                        "business_email", "business_website", "full_address", "pincode", "taluka", "city", "state",
                        "country", "business_photo1", "business_photo2", "business_photo3", "business_photo4",
                        "business_photo5"},
                userId, businessLogo, businessName, productId, productNameList, businessDesc, firstName, lastName,
                mobileNo, whatsappNo, businessEmail, businessWebsite, fullAddress, pincode, taluka, city, state,
                country, photo1, photo2, photo3, photo4, photo5);
    }

    /**
     * Each image is followed by its flag element, for example logo_flag after business_logo and
     * photo1_flag after business_photo1, and businessId comes second. The thirty values must stay
     * in exactly this order to line up with the names.
     */
    public String updateRegisterBusiness(String userId, String businessId, String businessLogo, String logoFlag,
                                         String businessName, String productId, String productNameList,
                                         String businessDesc, String firstName, String lastName, String mobileNo,
                                         String whatsappNo, String businessEmail, String businessWebsite,
                                         String fullAddress, String pincode, String taluka, String city, String state,
                                         String country, String photo1, String photo1Flag, String photo2,
                                         String photo2Flag, String photo3, String photo3Flag, String photo4,
                                         String photo4Flag, String photo5, String photo5Flag) {
        return envelope("Update_Register_Business", new String[]{"user_id", "business_id", "business_logo",
                        "logo_flag", "business_name", "product_id", "product_name_list", "business_desc", "first_name",
                        "last_name", "mobile_no", "whatsapp_no", "business_email", "business_website", "full_address",
                        "pincode", "taluka", "city", "state", "country", "business_photo1", "photo1_flag",
                        "business_photo2", "photo2_flag", "business_photo3", "photo3_flag", "business_photo4",
                        "photo4_flag", "business_photo5", "photo5_flag"},
                userId, businessId, businessLogo, logoFlag, businessName, productId, productNameList, businessDesc,
                firstName, lastName, mobileNo, whatsappNo, businessEmail, businessWebsite, fullAddress, pincode,
                taluka, city, state, country, photo1, photo1Flag, photo2, photo2Flag, photo3, photo3Flag, photo4,
                photo4Flag, photo5, photo5Flag);
    }
}
