// Stand-in for the app's API server (not available): the /apis/1/user/<tail> endpoints, every reply computed from the in-memory state.
package server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Api {
    private Map<String, Object> state;
    private final Map<String, String> sessions = new HashMap<>(); // SessionToken -> UserId
    private final Path filesDir;
    private final SecureRandom random = new SecureRandom();

    private static final Set<String> OPEN = Set.of("login", "signup", "validateemail", "forgotpassword",
            "uploadprofilepic", "getnews", "getnewsdetail");
    private static final Set<String> AUTHED = Set.of("logout", "getprofileinfo", "profileupdate", "settingupdate",
            "getfavnews", "newsfavunfav", "newsshare", "getprivatenews", "getfavprivatenews", "getprivatenewsdetail",
            "privatenewsfavunfav", "privatenewsshare", "getdashboard", "getevents", "geteventdetail", "eventattendeeinsert",
            "getdocuments", "documentviewinsert", "getrestricteddocuments", "restricteddocviewinsert", "getminutesofmeeting",
            "momviewinsert", "getmemberbenefits", "getmessages", "getmessagedetail", "messageview", "messageshare",
            "messagedelete", "getnotifications", "notificationread", "contactusinsert", "getaboutus",
            "getpreferredvendorcategory", "getpreferredvendors", "getsccvendors", "getoffersanddeals",
            "getofferanddealdetail", "offerlikedislike", "getvendors", "refervendor", "getdirectories",
            "getdirectoriesbyname", "getinvolvebyemail", "getinvolvedadd");

    Api(Map<String, Object> state, Path filesDir) {
        this.state = state;
        this.filesDir = filesDir;
    }

    synchronized void reset(Map<String, Object> newState) {
        state = newState;
        sessions.clear();
    }

    synchronized String stateJson() { return Json.write(state); }

    /** A refusal carried to the reply: RC code + message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static Fail fail(String msg) { return new Fail("0", msg); }

    static Map<String, Object> reply(String code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ReturnCode", code);
        r.put("ReturnMessage", msg);
        return r;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = reply("1", "success");
        for (int k = 0; k + 1 < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }

    synchronized Map<String, Object> call(String tail, Map<String, String> p, byte[] file) {
        try {
            String t = tail.toLowerCase(Locale.ROOT);
            if (OPEN.contains(t)) return open(t, p, file);
            if (!AUTHED.contains(t)) throw fail("Unknown endpoint: " + tail);
            return authed(t, p, auth(p));
        } catch (Fail f) {
            return reply(f.code, f.getMessage());
        } catch (Exception e) {
            return reply("0", e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    // ---------------------------------------------------------------- endpoints without a session check

    private Map<String, Object> open(String t, Map<String, String> p, byte[] file) throws Exception {
        switch (t) {
            case "login": {
                Map<String, Object> m = memberByEmail(p(p, "Email"));
                if (m == null || p(p, "Password").isEmpty() || !s(m, "Password").equals(p(p, "Password")))
                    throw fail("Invalid email or password");
                device(m, p);
                return ok("UserDetail", userDetail(m, newSession(m)));
            }
            case "signup": return signup(p);
            case "validateemail":
                if (memberByEmail(p(p, "Email")) == null) throw fail("This email is not registered");
                return ok();
            case "forgotpassword": {
                Map<String, Object> m = memberByEmail(p(p, "Email"));
                if (m == null) throw fail("This email is not registered");
                Map<String, Object> r = ok();
                r.put("ReturnMessage", "A password reset mail has been sent to " + s(m, "Email"));
                return r;
            }
            case "uploadprofilepic": {
                Map<String, Object> m = find("members", "UserId", p(p, "UserId"));
                if (m == null) throw fail("Invalid user");
                if (file == null || file.length == 0) throw fail("No file received");
                String rel = "uploads/" + s(m, "UserId") + "_" + token().substring(0, 12) + ".png";
                Path f = filesDir.resolve(rel);
                Files.createDirectories(f.getParent());
                Files.write(f, file);
                m.put("ProfilePic", rel);
                return ok("FilePath", rel);
            }
            case "getnews": {
                Map<String, Object> me = authOrGuest(p);
                return ok("News", page(list("headlines"), p(p, "StartIndex"), p(p, "EndIndex"), h -> newsItem(h, me, true)));
            }
            case "getnewsdetail": {
                Map<String, Object> me = authOrGuest(p);
                Map<String, Object> h = need("headlines", "HeadlineId", p(p, "HeadlineId"));
                Map<String, Object> d = newsItem(h, me, true);
                d.put("HeadlineDocument", docs(listOf(h, "Documents"), false));
                d.put("Images", images(h));
                return ok("HeadlineDetail", d);
            }
            default: throw fail("Unknown endpoint: " + t);
        }
    }

    private Map<String, Object> signup(Map<String, String> p) {
        boolean skip = "true".equalsIgnoreCase(p(p, "IsSkip"));
        Map<String, Object> m = new LinkedHashMap<>();
        String id = nextId("members", "UserId");
        m.put("UserId", id);
        for (String k : new String[]{"FirstName", "MI", "LastName", "Email", "Password", "MobileNumber", "ISDCode"})
            m.put(k, skip ? "" : p(p, k).trim());
        if (!skip) {
            if (s(m, "Email").isEmpty()) throw fail("Email is required");
            if (s(m, "Password").isEmpty()) throw fail("Password is required");
            if (memberByEmail(s(m, "Email")) != null) throw fail("This email is already registered");
        }
        m.put("Title", "");
        m.put("MemberType", skip ? "" : "Member");
        m.put("Local", "");
        m.put("CityName", "");
        m.put("StateName", "");
        m.put("NickName", "");
        m.put("OfficerId", skip ? "" : "OF" + id);
        m.put("ProfilePic", "");
        m.put("IsGuest", skip ? "true" : "false");
        m.put("IsVerified", "true");
        m.put("IsHeadlineNotify", "true");
        m.put("IsNewsNotify", "true");
        m.put("IsEventNotify", "true");
        m.put("IsMobilePrivacy", "false");
        m.put("IsEmailPrivacy", "false");
        m.put("FavoriteNews", new ArrayList<>());
        m.put("FavoritePrivateNews", new ArrayList<>());
        device(m, p);
        addTo(state, "members", m);
        return ok("UserDetail", userDetail(m, newSession(m)));
    }

    // ---------------------------------------------------------------- endpoints with a session

    private Map<String, Object> authed(String t, Map<String, String> p, Map<String, Object> me) {
        String uid = s(me, "UserId");
        switch (t) {
            case "logout":
                sessions.remove(p(p, "SessionToken"));
                return ok();
            case "getprofileinfo":
                return ok("UserDetail", userDetail(me, p(p, "SessionToken")));
            case "profileupdate":
                for (String k : new String[]{"NickName", "MobileNumber", "ISDCode"}) if (p.containsKey(k)) me.put(k, p(p, k));
                if (!p(p, "Password").isEmpty()) me.put("Password", p(p, "Password"));
                return ok("UserDetail", userDetail(me, p(p, "SessionToken")));
            case "settingupdate": {
                String[][] map = {{"IsHeadLineNotify", "IsHeadlineNotify"}, {"IsnewsNotify", "IsNewsNotify"},
                        {"IsEventNotify", "IsEventNotify"}, {"IsMobilePrivacy", "IsMobilePrivacy"}, {"IsEmailPrivacy", "IsEmailPrivacy"}};
                for (String[] km : map) {
                    String v = p.containsKey(km[0]) ? p(p, km[0]) : p.containsKey(km[1]) ? p(p, km[1]) : null;
                    if (v != null) me.put(km[1], v);
                }
                return ok("UserDetail", userDetail(me, p(p, "SessionToken")));
            }

            // ---- headlines and private news ("projects")
            case "getfavnews":
                return ok("News", page(favs(me, "headlines", "HeadlineId", "FavoriteNews"), p(p, "StartIndex"), p(p, "EndIndex"), h -> newsItem(h, me, true)));
            case "newsfavunfav":
                return favourite(me, "headlines", "HeadlineId", p(p, "HeadlineId"), "FavoriteNews", p(p, "IsFav"));
            case "newsshare":
                return ok("ShareCount", bump(need("headlines", "HeadlineId", p(p, "HeadlineId")), "ShareCount"));
            case "getprivatenews":
                return ok("PrivateNews", page(list("privateNews"), p(p, "StartIndex"), p(p, "EndIndex"), n -> newsItem(n, me, false)));
            case "getfavprivatenews":
                return ok("PrivateNews", page(favs(me, "privateNews", "NewsId", "FavoritePrivateNews"), p(p, "StartIndex"), p(p, "EndIndex"), n -> newsItem(n, me, false)));
            case "getprivatenewsdetail": {
                Map<String, Object> n = need("privateNews", "NewsId", p(p, "NewsId"));
                Map<String, Object> d = newsItem(n, me, false);
                d.put("NewsDocuments", docs(listOf(n, "Documents"), false));
                d.put("Images", images(n));
                return ok("NewsDetail", d);
            }
            case "privatenewsfavunfav":
                return favourite(me, "privateNews", "NewsId", p(p, "NewsId"), "FavoritePrivateNews", p(p, "IsFav"));
            case "privatenewsshare":
                return ok("ShareCount", bump(need("privateNews", "NewsId", p(p, "NewsId")), "ShareCount"));
            case "getdashboard":
                return ok("Headlines", page(list("headlines"), p(p, "HeadlineStartIndex"), p(p, "HeadlineEndIndex"), h -> newsItem(h, me, true)),
                        "News", page(list("privateNews"), p(p, "NewsStartIndex"), p(p, "NewsEndIndex"), n -> newsItem(n, me, false)));

            // ---- events
            case "getevents":
                return ok("Events", page(list("events"), "", "", e -> eventItem(e, uid)));
            case "geteventdetail":
                return ok("EventDetail", eventItem(need("events", "EventId", p(p, "EventId")), uid));
            case "eventattendeeinsert": {
                Map<String, Object> e = need("events", "EventId", p(p, "EventId"));
                String accepted = "true".equalsIgnoreCase(p(p, "IsAccepted")) ? "true" : "false";
                int count;
                try { count = p(p, "AttendeeCount").isEmpty() ? 0 : Integer.parseInt(p(p, "AttendeeCount").trim()); }
                catch (NumberFormatException x) { throw fail("AttendeeCount must be a number"); }
                if (count < 0) throw fail("AttendeeCount must not be negative");
                Map<String, Object> a = rsvp(e, uid);
                if (a == null) { a = new LinkedHashMap<>(); a.put("UserId", uid); addTo(e, "Attendees", a); }
                a.put("IsAccepted", accepted);
                a.put("AttendeeCount", String.valueOf(count));
                return ok("EventDetail", eventItem(e, uid));
            }

            // ---- documents and minutes
            case "getdocuments":
                return ok("Documents", docs(list("documents"), false));
            case "getrestricteddocuments":
                return ok("Documents", docs(list("restrictedDocuments"), true));
            case "documentviewinsert":
                return ok("ViewCount", bump(anyDoc("documents", p(p, "DocumentId")), "ViewCount"));
            case "restricteddocviewinsert":
                return ok("ViewCount", bump(anyDoc("restrictedDocuments", p(p, "DocumentId")), "ViewCount"));
            case "getminutesofmeeting": {
                Map<String, List<Object>> byYear = new LinkedHashMap<>();
                List<Map<String, Object>> moms = new ArrayList<>(list("minutes"));
                moms.sort((a, b) -> s(b, "Year").compareTo(s(a, "Year"))); // newest year first, months in stored order
                for (Map<String, Object> m : moms)
                    byYear.computeIfAbsent(s(m, "Year"), y -> new ArrayList<>()).add(pick(m, "MOMId", "Month", "DocumentPath", "ThumbnailPath"));
                List<Object> out = new ArrayList<>();
                byYear.forEach((y, l) -> { Map<String, Object> g = new LinkedHashMap<>(); g.put("Year", y); g.put("MOMDetail", l); out.add(g); });
                return ok("MOMList", out);
            }
            case "momviewinsert":
                return ok("ViewCount", bump(need("minutes", "MOMId", p(p, "MOMId")), "ViewCount"));
            case "getmemberbenefits": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> b : list("memberBenefits")) {
                    Map<String, Object> r = pick(b, "MemberBenefitId", "Title", "Descriptiion", "AddedBy", "AddedByDate", "Sharelink");
                    r.put("EncryptedMemberBenefitId", s(b, "MemberBenefitId"));
                    out.add(r);
                }
                return ok("MemberBenefits", out);
            }

            // ---- inbox and notifications
            case "getmessages": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : list("messages")) if (uid.equals(s(m, "UserId"))) out.add(messageItem(m));
                return ok("Messages", out, "MessageCount", String.valueOf(unread(uid)));
            }
            case "getmessagedetail":
                return ok("MessageDetail", messageItem(myMessage(uid, p(p, "MessageId"))));
            case "messageview":
                myMessage(uid, p(p, "MessageId")).put("IsOpen", "true");
                return ok("MessageCount", String.valueOf(unread(uid)));
            case "messageshare":
                return ok("ShareCount", bump(myMessage(uid, p(p, "MessageId")), "ShareCount"));
            case "messagedelete":
                list("messages").remove(myMessage(uid, p(p, "MessageId")));
                return ok("MessageCount", String.valueOf(unread(uid)));
            case "getnotifications": {
                List<Object> out = new ArrayList<>();
                int unread = 0;
                for (Map<String, Object> n : list("notifications")) {
                    if (!uid.equals(s(n, "UserId"))) continue;
                    Map<String, Object> r = pick(n, "NotificationId", "NotificationType", "NotificationTypeId", "Message", "Content", "CreateDate", "IsRead");
                    if (!"true".equalsIgnoreCase(s(n, "IsRead"))) { r.put("IsRead", "false"); unread++; }
                    out.add(r);
                }
                return ok("Notifications", out, "NotificationCount", String.valueOf(unread));
            }

            // ---- contact, about, get involved
            case "contactusinsert": {
                if (p(p, "Email").trim().isEmpty()) throw fail("Email is required");
                if (p(p, "Message").trim().isEmpty()) throw fail("Message is required");
                Map<String, Object> c = stored(p, "contactMessages", "ContactId", uid);
                c.put("CreateDate", now());
                return ok("ContactId", s(c, "ContactId"));
            }
            case "getaboutus": {
                Map<String, Object> a = obj(state, "aboutUs");
                return ok("AboutUsDetail", pick(a, "ImagePath", "Content"));
            }
            case "getinvolvebyemail": {
                Map<String, Object> g = involved(p(p, "Email"));
                if (g == null) throw fail("Record not found");
                return ok("InvolveDetail", copyStrings(g));
            }
            case "getinvolvedadd": {
                if (p(p, "Email").trim().isEmpty()) throw fail("Email is required");
                if (involved(p(p, "Email")) != null) throw fail("Already registered");
                Map<String, Object> g = stored(p, "getInvolved", "InvolveId", uid);
                return ok("InvolveDetail", copyStrings(g));
            }

            // ---- vendors and offers
            case "getpreferredvendorcategory": {
                List<Object> cats = new ArrayList<>();
                for (Map<String, Object> c : list("vendorCategories")) cats.add(pick(c, "CategoryId", "CategoryName", "ImagePath"));
                return ok("PreferredVendorList", cats, "Countries", countries());
            }
            case "getpreferredvendors":
                return ok("PreferredVendorList", vendors(list("preferredVendors"), p, false));
            case "getsccvendors":
                return ok("PreferredVendorList", vendors(list("sccVendors"), p, false));
            case "getoffersanddeals":
                return ok("OfferList", vendors(list("offers"), p, true));
            case "getofferanddealdetail": {
                Map<String, Object> o = need("offers", "ServiceId", p(p, "ServiceId"));
                Map<String, Object> d = pick(o, "ServiceId", "BusinessId", "BusinessName", "OfferTitle", "ExpiryDate", "OffersTerms");
                List<Object> deals = new ArrayList<>();
                for (Map<String, Object> x : listOf(o, "Deals")) {
                    Map<String, Object> r = pick(x, "DealsId", "DealTitle", "DealCode");
                    r.put("IsLike", strList(x, "LikedBy", false).contains(uid) ? "true" : "false");
                    r.put("LikeCount", String.valueOf(strList(x, "LikedBy", false).size()));
                    deals.add(r);
                }
                d.put("Deals", deals);
                return ok("OfferDetail", d);
            }
            case "offerlikedislike": {
                Map<String, Object> deal = null;
                for (Map<String, Object> o : list("offers"))
                    for (Map<String, Object> x : listOf(o, "Deals"))
                        if (!p(p, "DealsId").isEmpty() && p(p, "DealsId").equals(s(x, "DealsId"))) deal = x;
                if (deal == null) throw fail("Record not found");
                List<Object> liked = strList(deal, "LikedBy", true);
                boolean like = "true".equalsIgnoreCase(p(p, "IsLike"));
                liked.remove(uid);
                if (like) liked.add(uid);
                return ok("DealsId", s(deal, "DealsId"), "IsLike", like ? "true" : "false", "LikeCount", String.valueOf(liked.size()));
            }
            case "getvendors": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> v : list("vendors")) out.add(pick(v, "VendorId", "VendorName", "Description", "Websitelink", "ImagePath"));
                return ok("Vendors", out);
            }
            case "refervendor": {
                if (p(p, "BusinessName").trim().isEmpty()) throw fail("Business name is required");
                Map<String, Object> r = stored(p, "vendorReferrals", "ReferralId", uid);
                r.put("CreateDate", now());
                return ok("ReferralId", s(r, "ReferralId"));
            }

            // ---- directory
            case "getdirectories": {
                Set<String> types = csv(p(p, "MemberTypes")), locals = csv(p(p, "Locals"));
                String city = p(p, "CityName").trim();
                List<Map<String, Object>> hits = new ArrayList<>();
                for (Map<String, Object> m : directoryMembers()) {
                    if (!city.isEmpty() && !city.equalsIgnoreCase(s(m, "CityName"))) continue;
                    if (!types.isEmpty() && !types.contains(s(m, "MemberType").toLowerCase(Locale.ROOT))) continue;
                    if (!locals.isEmpty() && !locals.contains(s(m, "Local").toLowerCase(Locale.ROOT))) continue;
                    hits.add(m);
                }
                if (hits.isEmpty()) throw fail("No record found"); // the app's "no results" dialog follows a refusal
                return directoryReply(hits, p);
            }
            case "getdirectoriesbyname": {
                String q = p(p, "Search").trim().toLowerCase(Locale.ROOT);
                List<Map<String, Object>> hits = new ArrayList<>();
                for (Map<String, Object> m : directoryMembers()) {
                    String names = (s(m, "FirstName") + "\n" + s(m, "LastName") + "\n" + s(m, "NickName") + "\n"
                            + s(m, "FirstName") + " " + s(m, "LastName")).toLowerCase(Locale.ROOT);
                    if (q.isEmpty() || names.contains(q)) hits.add(m);
                }
                return directoryReply(hits, p);
            }
            default: throw fail("Unknown endpoint: " + t);
        }
    }

    // ---------------------------------------------------------------- sessions and members

    private Map<String, Object> auth(Map<String, String> p) {
        String uid = sessions.get(p(p, "SessionToken"));
        Map<String, Object> m = uid == null || !uid.equals(p(p, "UserId")) ? null : find("members", "UserId", uid);
        if (m == null) throw new Fail("-5", "Authentication failed");
        return m;
    }

    /** getnews/getnewsdetail: both values empty = anonymous guest (null); anything else must be a live session. */
    private Map<String, Object> authOrGuest(Map<String, String> p) {
        return p(p, "UserId").isEmpty() && p(p, "SessionToken").isEmpty() ? null : auth(p);
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String newSession(Map<String, Object> m) {
        String t = token();
        sessions.put(t, s(m, "UserId"));
        return t;
    }

    private static void device(Map<String, Object> m, Map<String, String> p) {
        for (String k : new String[]{"DeviceToken", "DeviceType", "DeviceId"}) if (p.containsKey(k)) m.put(k, p(p, k));
    }

    private Map<String, Object> memberByEmail(String email) {
        String e = email == null ? "" : email.trim();
        if (e.isEmpty()) return null;
        for (Map<String, Object> m : list("members")) if (e.equalsIgnoreCase(s(m, "Email").trim())) return m;
        return null;
    }

    private Map<String, Object> userDetail(Map<String, Object> m, String token) {
        Map<String, Object> r = pick(m, "OfficerId", "FirstName", "MI", "LastName", "Email", "MobileNumber", "ISDCode", "Title", "MemberType");
        r.put("EncryptedSessionToken", token);
        r.put("EncryptedUserId", s(m, "UserId"));
        r.putAll(pick(m, "IsHeadlineNotify", "IsNewsNotify", "IsEventNotify", "IsMobilePrivacy", "IsEmailPrivacy", "IsVerified", "NickName", "ProfilePic"));
        if (s(m, "IsVerified").isEmpty()) r.put("IsVerified", "true");
        r.put("MessageCount", String.valueOf(unread(s(m, "UserId"))));
        r.put("DonationLink", s(state, "DonationLink"));
        return r;
    }

    private int unread(String uid) {
        int n = 0;
        for (Map<String, Object> m : list("messages")) if (uid.equals(s(m, "UserId")) && !"true".equalsIgnoreCase(s(m, "IsOpen"))) n++;
        return n;
    }

    // ---------------------------------------------------------------- item builders

    private Map<String, Object> newsItem(Map<String, Object> n, Map<String, Object> me, boolean headline) {
        String idKey = headline ? "HeadlineId" : "NewsId";
        String id = s(n, idKey);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(headline ? "EncryptedHeadlineId" : "EncryptedNewsId", id);
        r.put(idKey, id);
        r.put("IsFavorite", me != null && strList(me, headline ? "FavoriteNews" : "FavoritePrivateNews", false).contains(id) ? "true" : "false");
        r.put("Title", s(n, "Title"));
        String img = s(n, "ImagePath");
        if (img.isEmpty() && !images(n).isEmpty()) img = s(images(n).get(0), "ImagePath");
        r.put("ImagePath", img);
        r.putAll(pick(n, "PublishDate", "PublishTime", "Content", "ShareLink"));
        r.put("IsUpdated", s(n, "IsUpdated").isEmpty() ? "false" : s(n, "IsUpdated"));
        r.putAll(pick(n, "Location", "County"));
        return r;
    }

    /** Images stored as ["path", ...] or [{"ImagePath": "path"}, ...]; reply [{ImagePath}] (the app shows the first 5). */
    private static List<Map<String, Object>> images(Map<String, Object> n) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object l = n.get("Images");
        if (l instanceof List) for (Object o : (List<?>) l) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ImagePath", o instanceof Map ? s(cast(o), "ImagePath") : String.valueOf(o));
            out.add(r);
        }
        return out;
    }

    private static List<Object> docs(List<Map<String, Object>> src, boolean restricted) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : src) {
            Map<String, Object> r = pick(d, "DocumentId", "DocumentPath", "ThumbnailPath", "DocumentName");
            if (restricted) r.putAll(pick(d, "ModifiedBy", "ModifiedByDate"));
            out.add(r);
        }
        return out;
    }

    /** A document of the given list, else one attached to a headline or private news item. */
    private Map<String, Object> anyDoc(String listKey, String id) {
        Map<String, Object> d = find(listKey, "DocumentId", id);
        if (d == null) d = find("documents", "DocumentId", id); // the shared viewer counts any document's view
        for (String k : new String[]{"headlines", "privateNews"})
            for (Map<String, Object> n : list(k))
                for (Map<String, Object> x : listOf(n, "Documents"))
                    if (d == null && !id.isEmpty() && id.equals(s(x, "DocumentId"))) d = x;
        if (d == null) throw fail("Record not found");
        return d;
    }

    private Map<String, Object> eventItem(Map<String, Object> e, String uid) {
        Map<String, Object> r = pick(e, "EventId", "Title", "EventAgenda", "Summary", "EventDate", "EventTime");
        LocalDate date = parseDate(s(e, "EventDate"));
        r.put("EventDayLeft", date == null ? "" : String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), date)));
        r.putAll(pick(e, "EventURL", "EventImage", "InvitationType", "AddressLine1", "AddressLine2", "StateName", "CityName", "Zip"));
        Map<String, Object> a = uid == null ? null : rsvp(e, uid);
        r.put("IsAttending", a == null ? "false" : s(a, "IsAccepted"));
        r.put("AttendeeCount", a == null || s(a, "AttendeeCount").isEmpty() ? "0" : s(a, "AttendeeCount"));
        r.put("IsSubmited", a == null ? "false" : "true");
        r.put("FileType", s(e, "FileType"));
        return r;
    }

    private Map<String, Object> rsvp(Map<String, Object> e, String uid) {
        for (Map<String, Object> a : listOf(e, "Attendees")) if (uid.equals(s(a, "UserId"))) return a;
        return null;
    }

    private static LocalDate parseDate(String d) {
        for (String f : new String[]{"MMM d, yyyy", "MMM dd, yyyy", "yyyy-MM-dd", "MM/dd/yyyy", "M/d/yyyy"}) {
            try { return LocalDate.parse(d.trim(), DateTimeFormatter.ofPattern(f, Locale.US)); }
            catch (Exception ignored) { /* next format */ }
        }
        return null;
    }

    private static Map<String, Object> messageItem(Map<String, Object> m) {
        Map<String, Object> r = pick(m, "MessageId");
        r.put("EncryptedMessageId", s(m, "MessageId"));
        r.putAll(pick(m, "Title", "Content", "PublishedDate", "PublishedTime", "ShareLink"));
        r.put("IsOpen", "true".equalsIgnoreCase(s(m, "IsOpen")) ? "true" : "false");
        r.put("IsUpdated", s(m, "IsUpdated").isEmpty() ? "false" : s(m, "IsUpdated"));
        return r;
    }

    private Map<String, Object> myMessage(String uid, String id) {
        Map<String, Object> m = find("messages", "MessageId", id);
        if (m == null || !uid.equals(s(m, "UserId"))) throw fail("Record not found");
        return m;
    }

    private List<Object> vendors(List<Map<String, Object>> src, Map<String, String> p, boolean offers) {
        String cat = p(p, "CategoryId").trim();
        Double lat = num(p(p, "Latitude")), lon = num(p(p, "Longitude")), radius = num(p(p, "Radius"));
        boolean near = lat != null && lon != null && radius != null && radius > 0;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : src) {
            if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(s(v, "CategoryId"))) continue;
            if (near) {
                Double vl = num(s(v, "Latitude")), vo = num(s(v, "Longitude"));
                if (vl == null || vo == null || miles(lat, lon, vl, vo) > radius) continue;
            }
            Map<String, Object> r = pick(v, "BusinessId", "BusinessName", "BusinessType", "BusinessDescription", "Company",
                    "BusinessLogo", "Address1", "Address2", "City", "State", "ZipCode", "BusinessServiceType", "BusinessPhone",
                    "BusinessEmail", "BusinessWebsite", "CategoryId", "Latitude", "Longitude");
            if (offers) r.putAll(pick(v, "CountryName", "OfferTitle", "ExpiryDate", "ServiceId"));
            out.add(r);
        }
        return out;
    }

    private static Double num(String v) {
        try {
            double d = Double.parseDouble(v.trim());
            return Double.isFinite(d) ? d : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private List<Object> countries() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list("countries")) {
            Map<String, Object> r = pick(c, "CountryId", "CountryName", "ISDCode");
            List<Object> states = new ArrayList<>();
            for (Map<String, Object> st : listOf(c, "States")) states.add(pick(st, "StateId", "StateName"));
            r.put("States", states);
            out.add(r);
        }
        return out;
    }

    /** Real members only: no guests, never both names empty (the app takes the first letter of one). */
    private List<Map<String, Object>> directoryMembers() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list("members"))
            if (!"true".equalsIgnoreCase(s(m, "IsGuest")) && !(s(m, "FirstName").trim().isEmpty() && s(m, "LastName").trim().isEmpty())) out.add(m);
        out.sort((a, b) -> (s(a, "LastName") + " " + s(a, "FirstName")).compareToIgnoreCase(s(b, "LastName") + " " + s(b, "FirstName")));
        return out;
    }

    private Map<String, Object> directoryReply(List<Map<String, Object>> hits, Map<String, String> p) {
        String start = p.containsKey("StartIndex ") ? p(p, "StartIndex ") : p(p, "StartIndex");
        int a = intOr(start, 1), n = Math.max(1, intOr(p(p, "EndIndex"), a) - a + 1);
        if (a > hits.size() && !hits.isEmpty()) start = "" + ((hits.size() - 1) / n * n + 1); // past the last match: the last page again, rows the app holds, so its paging stops
        List<Object> items = page(hits, start, p(p, "EndIndex"), m -> {
            Map<String, Object> r = pick(m, "UserId", "FirstName", "MI", "LastName", "Title", "Email", "ProfilePic", "StateName",
                    "CityName", "MobileNumber", "ISDCode", "NickName", "IsVerified", "MemberType", "Local", "IsMobilePrivacy", "IsEmailPrivacy");
            String officer = s(m, "OfficerId");
            r.put("OfficerId", officer.length() >= 2 ? officer : "");
            if (s(m, "IsVerified").isEmpty()) r.put("IsVerified", "true");
            return r;
        });
        Set<String> types = new TreeSet<>(), locals = new TreeSet<>(), cities = new TreeSet<>();
        for (Map<String, Object> m : directoryMembers()) {
            if (!s(m, "MemberType").isEmpty()) types.add(s(m, "MemberType"));
            if (!s(m, "Local").isEmpty()) locals.add(s(m, "Local"));
            if (!s(m, "CityName").isEmpty()) cities.add(s(m, "CityName"));
        }
        return ok("Directories", items, "MemberTypes", column("MemberType", types), "LocalList", column("Local", locals), "Cities", column("CityName", cities));
    }

    private static List<Object> column(String key, Set<String> values) {
        List<Object> out = new ArrayList<>();
        for (String v : values) { Map<String, Object> r = new LinkedHashMap<>(); r.put(key, v); out.add(r); }
        return out;
    }

    private static Set<String> csv(String v) {
        Set<String> out = new HashSet<>();
        for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    // ---------------------------------------------------------------- favourites, counters, stored submissions

    private Map<String, Object> favourite(Map<String, Object> me, String listKey, String idKey, String id, String favKey, String isFav) {
        need(listKey, idKey, id);
        List<Object> favs = strList(me, favKey, true);
        boolean on = "true".equalsIgnoreCase(isFav);
        favs.remove(id);
        if (on) favs.add(id);
        return ok("IsFavorite", on ? "true" : "false");
    }

    private List<Map<String, Object>> favs(Map<String, Object> me, String listKey, String idKey, String favKey) {
        List<Object> ids = strList(me, favKey, false);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : list(listKey)) if (ids.contains(s(n, idKey))) out.add(n);
        return out;
    }

    private static String bump(Map<String, Object> item, String key) {
        long n;
        try { n = Long.parseLong(s(item, key).trim()); } catch (NumberFormatException e) { n = 0; }
        item.put(key, String.valueOf(n + 1));
        return String.valueOf(n + 1);
    }

    /** Stores every sent field (except the session token) as a new entry of listKey. */
    private Map<String, Object> stored(Map<String, String> p, String listKey, String idKey, String uid) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(idKey, nextId(listKey, idKey));
        r.put("UserId", uid);
        for (Map.Entry<String, String> e : p.entrySet())
            if (!e.getKey().equals("SessionToken") && !e.getKey().equals("UserId")) r.put(e.getKey(), e.getValue());
        addTo(state, listKey, r);
        return r;
    }

    private Map<String, Object> involved(String email) {
        String e = email == null ? "" : email.trim();
        for (Map<String, Object> g : list("getInvolved")) if (!e.isEmpty() && e.equalsIgnoreCase(s(g, "Email").trim())) return g;
        return null;
    }

    private static Map<String, Object> copyStrings(Map<String, Object> m) {
        Map<String, Object> r = new LinkedHashMap<>();
        m.forEach((k, v) -> { if (!(v instanceof Map) && !(v instanceof List)) r.put(k, v); });
        return r;
    }

    // ---------------------------------------------------------------- generic state access

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    private List<Map<String, Object>> list(String key) { return listOf(state, key); }

    /** The list of objects under key (non-object entries dropped); a detached empty list if missing, so reads never add keys. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> listOf(Map<String, Object> owner, String key) {
        Object v = owner.get(key);
        if (!(v instanceof List)) return new ArrayList<>();
        List<Object> l = (List<Object>) v;
        l.removeIf(o -> !(o instanceof Map));
        return (List<Map<String, Object>>) (List<?>) l;
    }

    /** Appends item to the list under key, creating the list if needed. */
    @SuppressWarnings("unchecked")
    private static void addTo(Map<String, Object> owner, String key, Map<String, Object> item) {
        if (!(owner.get(key) instanceof List)) owner.put(key, new ArrayList<>());
        ((List<Object>) owner.get(key)).add(item);
    }

    /** A list of plain strings (ids) under key; created in the owner only when create is true. */
    @SuppressWarnings("unchecked")
    private static List<Object> strList(Map<String, Object> owner, String key, boolean create) {
        Object v = owner.get(key);
        if (v instanceof List) return (List<Object>) v;
        List<Object> l = new ArrayList<>();
        if (create) owner.put(key, l);
        return l;
    }

    private static Map<String, Object> obj(Map<String, Object> owner, String key) {
        Object v = owner.get(key);
        return v instanceof Map ? cast(v) : new LinkedHashMap<>();
    }

    private Map<String, Object> find(String listKey, String idKey, String id) {
        if (id == null || id.trim().isEmpty()) return null;
        for (Map<String, Object> m : list(listKey)) if (id.trim().equals(s(m, idKey))) return m;
        return null;
    }

    private Map<String, Object> need(String listKey, String idKey, String id) {
        Map<String, Object> m = find(listKey, idKey, id);
        if (m == null) throw fail("Record not found");
        return m;
    }

    private String nextId(String listKey, String idKey) {
        long max = 0;
        for (Map<String, Object> m : list(listKey)) {
            try { max = Math.max(max, Long.parseLong(s(m, idKey))); } catch (NumberFormatException ignored) { /* non-numeric id */ }
        }
        return String.valueOf(max + 1);
    }

    /** Items [start..end] (1-based, inclusive; empty or bad bounds = open) mapped to replies. */
    private static List<Object> page(List<Map<String, Object>> src, String start, String end, java.util.function.Function<Map<String, Object>, Map<String, Object>> f) {
        int a = intOr(start, 1), b = intOr(end, Integer.MAX_VALUE);
        List<Object> out = new ArrayList<>();
        for (int k = Math.max(a, 1); k <= Math.min(b, src.size()); k++) out.add(f.apply(src.get(k - 1)));
        return out;
    }

    private static int intOr(String v, int dflt) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return dflt; }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US));
    }

    static String p(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null || v instanceof Map || v instanceof List ? "" : String.valueOf(v);
    }

    private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, s(m, k));
        return r;
    }

}
