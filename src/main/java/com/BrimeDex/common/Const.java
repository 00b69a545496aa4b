/*
 * Holds the fixed web addresses the app uses. Some are complete site, social, store and legal page
 * links; the rest are user API endpoints, each built by appending an endpoint name to one base
 * address. Every member is a public static final String set from a literal or a concatenation of
 * literals, which makes it a compile-time constant that Java copies into each class reading it. A
 * changed value therefore reaches a caller only after that caller is recompiled. No state is
 * shared and no call order is required.
 */
package com.BrimeDex.common;

public class Const {

    public static final String URL_BASE = "https://api.example/apis/1/user/";

    /**
     * These site addresses are not derived from URL_BASE, so each must be edited on its own.
     */
    public static final String URL_BASE_ = "https://portal.example/";
    public static final String URL_BASE_PROFILE = "https://portal.example/";
    public static final String URL_KEPLER = "https://base.example";
    public static final String URL_BASE_KAPLERWOW_PROFILE = "https://dashboard.example/";

    /**
     * Complete outward links, stored whole rather than built from any base constant.
     */
    public static final String APP_WEBSITE="https://website.example/";
    public static final String APP_DOWNLOAD="https://portal.example/AboutContent/Download";

    public static final String APP_TWITTER="https://twitter.com/ExampleCommunity?lang=en";
    public static final String APP_FACEBOOK="https://www.facebook.com/examplecommunity/";

    public static final String APP_STORE_LINK="https://squareup.com/store/example-store";

    public static final String PRIVACY_LINK="https://portal.example/AboutContent/privacypolicy";
    public static final String TERM_LINK="https://portal.example/AboutContent/TermsAndCondition";


    /**
     * The segment is appended exactly as written, capitals included, since concatenation does no
     * normalising.
     */
    public static final String URL_ValidateEmail=URL_BASE+"ValidateEmail";


    public static final String URL_SignUp = URL_BASE + "signup";
    public static final String URL_Varifyuniqueid = URL_BASE + "varifyuniqueid";
    
    public static final String URL_login = URL_BASE + "login";
    public static final String URL_Forget = URL_BASE + "forgotpassword";
    public static final String URL_Common = URL_BASE + "/getcommondata";
    public static final String URL_Profile = URL_BASE + "profileupdate";
    public static final String URL_Settings = URL_BASE + "settingupdate";
    public static final String URL_Getprofileinfo = URL_BASE + "getprofileinfo";
    public static final String URL_Profile_Pic = URL_BASE + "uploadprofilepic?UserId=";

    //NEWS
    public static final String URL_news = URL_BASE + "getnews";
    /**
     * Public and private news each have their own list, detail, favourite-toggle and
     * favourites-list constants, which differ only by the appended segment.
     */
    public static final String URL_newsdetail = URL_BASE + "getnewsdetail";
    public static final String URL_newsFAV_UNFAV = URL_BASE + "newsfavunfav";
    public static final String URL_news_Fav = URL_BASE + "getfavnews";
    public static final String URL_privatenews = URL_BASE + "getprivatenews";
    public static final String URL_privatenewsFAV_UNFAV = URL_BASE + "privatenewsfavunfav";
    public static final String URL_privatenews_Fav = URL_BASE + "getfavprivatenews";
    public static final String URL_privatenewsdetail = URL_BASE + "getprivatenewsdetail";

    //EVENTS
    public static final String URL_getEvents = URL_BASE + "getevents";
    public static final String URL_getEventsDetails = URL_BASE + "geteventdetail";

//DOCUEMTS
    public static final String URL_Getdocuments = URL_BASE + "getdocuments";
    public static final String URL_Viewdocuments = URL_BASE + "documentviewinsert";
    /**
     * The public and private share constants are separate values and are not interchangeable.
     */
    public static final String URL_Sharenewscount = URL_BASE + "newsshare";
    public static final String URL_Shareprivatenewscount = URL_BASE + "privatenewsshare";


    //cONTACT US
    public static final String URL_Contact_us = URL_BASE + "contactusinsert";
    public static final String URL_GetNotifications = URL_BASE + "getnotifications";
    public static final String URL_ReadNotifications = URL_BASE + "notificationread";
    public static final String URL_Logout = URL_BASE + "logout";

    public static final String URL_Getaboutus = URL_BASE + "getaboutus";

    public static final String URL_getpreferredvendorCategory = URL_BASE + "getpreferredvendorCategory";


    //OFFERS
    public static final String URL_getoffersanddeals = URL_BASE + "getoffersanddeals";
    /**
     * The list and detail endpoints for offers are separate constants; each is derived from
     * URL_BASE like the others.
     */
    public static final String URL_getofferanddealdetail = URL_BASE + "getofferanddealdetail";
    public static final String URL_getpreferredvendors = URL_BASE + "getpreferredvendors";
    public static final String URL_getsccvendors = URL_BASE + "getsccvendors";
    public static final String URL_Getvendors = URL_BASE + "getvendors";

    //Refer Vendors

    public static final String URL_Refervendor = URL_BASE + "refervendor";

    //ATTEND EVENTS
    public static final String URL_AttendEvents = URL_BASE + "eventattendeeinsert";


    //Dashboard
    public static final String URL_Dashboard = URL_BASE + "getdashboard";


    /**
     * Two directory endpoints exist, a plain one and a "byname" one, each a distinct appended
     * segment.
     */
    public static final String URL_Getdirectories = URL_BASE + "getdirectories";
    public static final String URL_Getdirectoriesbyname = URL_BASE + "getdirectoriesbyname";
    public static final String URL_Getmemberbenefits = URL_BASE + "getmemberbenefits";

    /**
     * The message constants share the base and differ only in the operation segment appended to
     * it.
     */
    public static final String URL_Sharemessages = URL_BASE + "messageshare";
    public static final String URL_Getmessages = URL_BASE + "getmessages";
    public static final String URL_Viewmessages = URL_BASE + "messageview";
    public static final String URL_Deletemessages = URL_BASE + "messagedelete";
    public static final String URL_GetmessagesDetails = URL_BASE + "getmessagedetail";


    /**
     * Meeting-minutes and restricted documents each pair a get endpoint with a view-insert
     * endpoint, mirroring the general document pair above.
     */
    public static final String  URL_GetMin_documents= URL_BASE + "getminutesofmeeting";
    public static final String  URL_ViewMin_documents= URL_BASE + "momviewinsert";

    public static final String  URL_GetRes_documents= URL_BASE + "getrestricteddocuments";
    public static final String  URL_ViewRes_documents= URL_BASE + "restricteddocviewinsert";

    public static final String URL_getinvolvebyemail= URL_BASE + "/getinvolvebyemail";

    public static final String URL_Getinvolvedadd= URL_BASE + "/getinvolvedadd";
    public static final String URL_offerlikedislike= URL_BASE + "offerlikedislike";

}
