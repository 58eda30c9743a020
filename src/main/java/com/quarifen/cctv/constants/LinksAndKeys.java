/*
 * Holds the backend endpoints, each built by appending a route name to BASE_URL, the form keys
 * sent with requests, and a few mutable statics that screens share while the process lives. The
 * URL constants are computed when the class loads, so the server setting must be in place before
 * any code touches this class.
 */
package com.quarifen.cctv.constants;

import java.util.ArrayList;

/**
 * The backend's URLs, the request parameter keys and the values that screens hand to each other.
 */
public class LinksAndKeys {

    // The server's base URL is a setting: the system property "cctv.server", by default this machine.
    public static final String BASE_URL = System.getProperty("cctv.server", "http://localhost:8080/");

    //URLs
    public static final String GET_OTP_URL = BASE_URL + "get_otp";
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String SIGN_UP_URL = BASE_URL + "signup";
    public static final String GET_CITY_URL = BASE_URL + "get_city";
    public static final String GET_AREA_BY_CITY_URL = BASE_URL + "get_area_by_city";
    public static final String SET_PROFILE_URL = BASE_URL + "set_profile";
    public static final String GET_LEADS_URL = BASE_URL + "get_leads";
    public static final String GET_BALANCE_URL = BASE_URL + "get_balance";
    public static final String GET_LEAD_DETAILS_URL = BASE_URL + "get_lead_details";
    public static final String BUY_LEAD_URL = BASE_URL + "buy_lead";
    public static final String GET_MY_LEADS_URL = BASE_URL + "get_my_leads";
    public static final String ADD_CREDITS_URL = BASE_URL + "add_credits";
    public static final String PAYMENTS_HISTORY_URL = BASE_URL + "payment_history";

    //Parameter keys
    public static final String PHONE_KEY = "phone";
    /**
     * Form parameter names as the backend reads them; PHONE_KEY also serves as the intent extra
     * that carries a phone into SignUpActivity.
     */
    public static final String NAME_KEY = "name";
    public static final String EMAIL_KEY = "email";
    public static final String USER_ID_KEY = "user_id";
    public static final String LEAD_ID_KEY = "lead_id";
    public static final String CITY_ID_KEY = "city_id";
    public static final String AREA_ID_KEY = "area_id";
    public static final String COMPANY_NAME_KEY = "company_name";
    public static final String GST_KEY = "gst";
    public static final String COMPANY_ADDRESS_KEY = "company_address";
    public static final String ADHAAR_KEY = "adhaar_card";
    public static final String PAN_KEY = "pan_card";
    public static final String SERVICE_CITIES_KEY = "service_cities";
    public static final String EXPERIENCE_KEY = "experience";
    public static final String SERVICE_KEY = "service";
    public static final String INTRODUCTION_KEY = "intro";
    public static final String IMAGE_KEY = "image";
    public static final String CREDITS_KEY = "credits";
    public static final String PAYMENT_AMOUNT_KEY = "payment_amount";
    public static final String DESCRIPTION_KEY = "description";
    public static final String REFERENCE_ID_KEY = "reference_id";
    /**
     * A request header name rather than a form key.
     */
    public static final String HEADER_KEY = "Authorization";

    //Messages and extras
    public static final String REQUEST_MESSAGE = "Please wait...";
    /**
     * Intent extra flag; ProfileFragment sets it to true when opening SetProfileActivity.
     */
    public static final String BACK_ALLOWED_KEY = "isBackAllowed";
    public static final String MESSAGE_KEY = "message";

    /**
     * Mutable and shared across the whole process; it starts empty.
     */
    public static String PAYMENT_ROUTE = "";
    /**
     * Ids of the cities checked in ServingCitiesAdapter; nothing here resets it, so the tests
     * clear it before each run.
     */
    public static ArrayList<String> arrayListServingCities = new ArrayList<>();
}
