/*
 * Static helpers that turn scraped web text into displayable strings, plus one routine that places
 * a banner ad in an activity. The string helpers are independent of each other and return null for
 * null input; urlEncode returns it unchanged. htmlToSpanned rewrites list markup before handing it
 * to Android's Html parser. stripHtmlTags and substringBetween cut raw markup, and getElementText
 * reads a DOM element. unescapeHtml replaces entities using the shared entityMap, which the static
 * block fills once. showBannerAd reads the ad_view_container view and the admob string resource
 * from the activity.
 */
package app.net;

import ads_mobile_sdk.al;
import ads_mobile_sdk.er2;
import ads_mobile_sdk.fc0;
import ads_mobile_sdk.ga0;
import ads_mobile_sdk.n7_2;
import ads_mobile_sdk.o7_2;
import ads_mobile_sdk.rb1;
import ads_mobile_sdk.ut0;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import b.ch;

import com.lanrevo.android.syvevan.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import t4.e_2;

import v6.c0_2;
import v6.e0_2;

import x6.l_2;

import y3.j_2;

public abstract class HtmlUtils {

    /**
     * Keys are complete entity strings including the leading & and trailing ;, and values are
     * their replacement text. unescapeHtml scans every key, so an entry added here is decoded
     * wherever that method is used.
     */
    public static final HashMap entityMap = new HashMap();

    static {
        entityMap.put("&amp;", "&");

        entityMap.put("&Agrave;", "À");
        entityMap.put("&Aacute;", "Á");
        entityMap.put("&Acirc;", "Â");
        entityMap.put("&Atilde;", "Ã");
        entityMap.put("&Auml;", "Ä");
        entityMap.put("&Aring;", "Å");
        entityMap.put("&AElig;", "Æ");
        entityMap.put("&Ccedil;", "Ç");
        entityMap.put("&Egrave;", "È");
        entityMap.put("&Eacute;", "É");
        entityMap.put("&Ecirc;", "Ê");
        entityMap.put("&Euml;", "Ë");
        entityMap.put("&Igrave;", "Ì");
        entityMap.put("&Iacute;", "Í");
        entityMap.put("&Icirc;", "Î");
        entityMap.put("&Iuml;", "Ï");
        entityMap.put("&ETH;", "Ð");
        entityMap.put("&Ntilde;", "Ñ");
        entityMap.put("&Ograve;", "Ò");
        entityMap.put("&Oacute;", "Ó");
        entityMap.put("&Ocirc;", "Ô");
        entityMap.put("&Otilde;", "Õ");
        entityMap.put("&Ouml;", "Ö");
        entityMap.put("&Oslash;", "Ø");
        entityMap.put("&Ugrave;", "Ù");
        entityMap.put("&Uacute;", "Ú");
        entityMap.put("&Ucirc;", "Û");
        entityMap.put("&Uuml;", "Ü");
        entityMap.put("&Yacute;", "Ý");
        entityMap.put("&THORN;", "Þ");
        entityMap.put("&szlig;", "ß");
        entityMap.put("&agrave;", "à");
        entityMap.put("&aacute;", "á");
        entityMap.put("&acirc;", "â");
        entityMap.put("&atilde;", "ã");
        entityMap.put("&auml;", "ä");
        entityMap.put("&aring;", "å");
        entityMap.put("&aelig;", "æ");
        entityMap.put("&ccedil;", "ç");
        entityMap.put("&egrave;", "è");
        entityMap.put("&eacute;", "é");
        entityMap.put("&ecirc;", "ê");
        entityMap.put("&euml;", "ë");
        entityMap.put("&igrave;", "ì");
        entityMap.put("&iacute;", "í");
        entityMap.put("&icirc;", "î");
        entityMap.put("&iuml;", "ï");
        entityMap.put("&eth;", "ð");
        entityMap.put("&ntilde;", "ñ");
        entityMap.put("&ograve;", "ò");
        entityMap.put("&oacute;", "ó");
        entityMap.put("&ocirc;", "ô");
        entityMap.put("&otilde;", "õ");
        entityMap.put("&ouml;", "ö");
        entityMap.put("&oslash;", "ø");
        entityMap.put("&ugrave;", "ù");
        entityMap.put("&uacute;", "ú");
        entityMap.put("&ucirc;", "û");
        entityMap.put("&uuml;", "ü");
        entityMap.put("&yacute;", "ý");
        entityMap.put("&thorn;", "þ");
        entityMap.put("&yuml;", "ÿ");
        // Both the padded and unpadded numeric forms of the apostrophe are listed, because
        // unescapeHtml matches keys as literal strings and never parses the number.
        entityMap.put("&#039;", "\'");
        entityMap.put("&#39;", "\'");
        entityMap.put("&euro;", "\u20AC");
        entityMap.put("&quot;", "\"");
        // A non-breaking space becomes an ordinary space, so decoded text carries no special
        // whitespace for it.
        entityMap.put("&nbsp;", " ");
        entityMap.put("&bdquo;", "\u201E");
        entityMap.put("&ldquo;", "\u201C");
        entityMap.put("&lsquo;", "\u2018");
        entityMap.put("&rsquo;", "\u2019");
        entityMap.put("&sbquo;", "\u201A");
        entityMap.put("&rdquo;", "\u201D");
        entityMap.put("&raquo;", "\u00BB");
        entityMap.put("&laquo;", "\u00AB");
        entityMap.put("&rsaquo;", "\u203A");
        entityMap.put("&lsaquo;", "\u2039");
        // Both dashes become an ASCII hyphen and the ellipsis becomes three ASCII dots.
        entityMap.put("&ndash;", "-");
        entityMap.put("&mdash;", "-");
        entityMap.put("&hellip;", "...");
        entityMap.put("&pound;", "\u00A3");
        entityMap.put("&hearts;", "\u2665");
    }

    /**
     * If this runs before a layout holding ad_view_container is set, findViewById returns null and
     * nothing is created or loaded.
     */
    public static void showBannerAd(Activity activity) {
        FrameLayout adContainerView = activity.findViewById(R.id.ad_view_container);

// Step 1: Create a banner view and add it to the container.
        if (adContainerView != null) {
            t4.b_2 adView = new t4.b_2(activity, null, 0, 0);
            adContainerView.addView(adView);
            t4.a_2 bannerSize = t4.a_2.e;

            // Banner height: 15% of the screen height, kept between 50 and the height of a 360-wide banner
            Resources resources = activity.getApplicationContext().getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int orientation = resources.getConfiguration().orientation;
            // Worked example: a 2400-pixel-tall screen at density 3 is 800 dp, and 15% of that is
            // 120, capped to 90. A 480-pixel screen at density 1.5 is 320 dp, giving 48.
            int maxAdHeight = Math.min(90,
                    (int) Math.round(Math.round(displayMetrics.heightPixels
                    / displayMetrics.density) * 0.15));
            // round(360 / 320 * 50) is 56, so the result always lies between 50 and 56. The 90 dp
            // case gives 56, and the 48 dp case is raised to 50.
            int adHeight = Math.max(Math.min(Math.round(360 / 320.0F * 50), maxAdHeight), 50);
            // The width is fixed at 360 whatever the actual screen width is.
            t4.a_2 adSize = new t4.a_2(360, adHeight, 20, null);

// Step 2: Create a request for the banner and load an ad.
            String adUnitId = activity.getString(R.string.admob);
            List adSizes = Collections.singletonList(adSize);
            LinkedHashSet linkedSet = new LinkedHashSet<>();
            LinkedHashMap linkedMap = new LinkedHashMap<>();
            Bundle extras = new Bundle();
            HashSet hashSet = new HashSet<>();
            HashSet otherHashSet = new HashSet<>();
            LinkedHashMap otherLinkedMap = new LinkedHashMap<>();
            // Apart from the ad unit id read from R.string.admob and the computed size, every
            // collection and the Bundle passed here are new and empty; the size is also the sole
            // entry of the size list.
            e_2 adRequest = new e_2(adUnitId, linkedSet, linkedMap, extras, hashSet, otherHashSet, otherLinkedMap,
                    adSize, adSizes, false);
            j_2 loadOptions = new j_2(23);
            // a job already attached to the view is handed to the SDK's scope first
            l_2 previousJob = adView.b;
            if (previousJob != null) {
                e0_2.s((c0_2) ((ga0) ut0.c.getValue()).s.get(), null, null, new o7_2(previousJob, null), 3);
            }
            n7_2 loadListener = new n7_2(loadOptions, adView);
            // load the ad through the SDK's component and keep the resulting job on the view
            Lazy<ch> componentHolder = ut0.c;
            rb1 loadDispatcher = (rb1) ((ga0) componentHolder.getValue()).e2.get();
            ga0 rootComponent = ((ga0) componentHolder.getValue()).c;
            er2 format = er2.BANNER;
            fc0 loadRequest = new fc0(rootComponent, adRequest, format, Boolean.FALSE, Boolean.FALSE, adRequest);
            loadDispatcher.a((j6.l_2) new al(loadRequest, loadListener, true, null));
            adView.b = (l_2) loadRequest.j.get();
        }
    }

    /**
     * Plain string replacements run before parsing, so each <li> opens a new line with a tab and a
     * bullet. Example: <ul><li>A</li><li>B</li></ul> becomes <br>\t • A<br>\t • B.
     */
    public static Spanned htmlToSpanned(String html) {
        if (html != null) {
            html = html.replace("<li>", "<br>\t • ");
            // String.replace makes one non-overlapping pass, so three consecutive <br> tags become
            // two, not one.
            html = html.replace("<br><br>", "<br>");
            html = html.replace("<ul>", "");
            html = html.replace("</ul>", "");
            html = html.replace("</li>", "");
            // Only exactly two spaces or one space between </p> and <br> are matched; any other
            // whitespace leaves the break in place.
            html = html.replace("</p>  <br>", "</p>");
            html = html.replace("</p> <br>", "</p>");

            // FROM_HTML_MODE_LEGACY separates block elements such as paragraphs with blank lines.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else return null;
    }

    /**
     * Joins the keys of ProviderRegistry.PROVIDERS with bare commas in that map's iteration order,
     * for example a,b,c. An empty registry yields an empty string.
     */
    public static String getAllowedEntityNames() {
        StringBuilder sb = new StringBuilder();
        for (String name : (Set<String>) ProviderRegistry.PROVIDERS.keySet()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * URLEncoder produces form encoding, so "a b&c" with UTF-8 becomes "a+b%26c". An unsupported
     * charset name prints the stack trace and returns the text unencoded.
     */
    public static String urlEncode(String text, String charset) {
        if (text != null) try {
            text = URLEncoder.encode(text, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return text;
    }

    /**
     * Searches all descendants for the first element named tagName and concatenates the values of
     * its direct children only. Text and CDATA children contribute, while child elements have null
     * values and are skipped, so <t>A<b>x</b>B</t> yields AB. Returns null when there is no match
     * or the match has no children.
     */
    public static String getElementText(Element element, String tagName) {
        String text = null;
        NodeList nodeList = element.getElementsByTagName(tagName);
        if (nodeList != null && nodeList.getLength() != 0) {
            Node node = nodeList.item(0);
            if (node != null) {
                NodeList childNodes = node.getChildNodes();
                if (childNodes != null && childNodes.getLength() != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < childNodes.getLength(); j++) {
                        Node childNode = childNodes.item(j);
                        String nodeValue = childNode.getNodeValue();
                        if (nodeValue != null) sb.append(nodeValue);
                    }
                    text = sb.toString();
                }
            }
        }
        return text;
    }

    /**
     * Returns the part of text after the first occurrence of start, cut at the first occurrence of
     * end after it; if end is null or absent, the rest of the text is returned. Example: ("id=[42]
     * x", "[", "]") gives 42, and ("a:b", ":", "]") gives b. Null text, null start, or start not
     * found gives null.
     */
    public static String substringBetween(String text, String start, String end) {
        if (text != null && start != null) {
            int startIndex = text.indexOf(start);
            if (startIndex >= 0) {
                String substring = text.substring(startIndex + start.length());
                if (end != null) {
                    int endIndex = substring.indexOf(end);
                    if (endIndex >= 0) {
                        substring = substring.substring(0, endIndex);
                    }
                }
                return substring;
            }
        }
        return null;
    }

    public static String stripHtmlTags(String html) {
        if (html == null) return null;
        // When a > appears before any <, the input is treated as starting inside a tag's tail, so
        // everything through that > is dropped first. For example, class="x">Hi <b>there</b> ends
        // as Hi there.
        int indexOfGreaterThanSymbol = html.indexOf(">");
        int indexOfLowerThanSymbol = html.indexOf("<");
        if (indexOfGreaterThanSymbol >= 0) {
            if (indexOfLowerThanSymbol < 0 || indexOfLowerThanSymbol > indexOfGreaterThanSymbol)
            {
                html = html.substring(indexOfGreaterThanSymbol + 1);
            }
        }
        // The lazy pattern removes each <...> pair separately. Because . does not match line
        // breaks, a tag split across lines is kept.
        html = html.replaceAll("\\<.*?\\>", "").trim();

        // &nbsp; is replaced after trim, so spaces it produces at either end survive.
        html = html.replace("&nbsp;", " ");
        return html;
    }

    /**
     * Each pass replaces every map key found in the text, and any change triggers another pass, so
     * double-encoded input is fully decoded. For example, &amp;eacute; ends as é whatever order
     * the HashMap yields its keys in. Recursion stops on the first pass that finds no key, and
     * entities absent from the map, such as &lt;, are left as they are.
     */
    public static String unescapeHtml(String text) {
        if (text == null) return null;
        boolean changed = false;
        //recursive!!!! -->
        if (text.contains("&") && text.contains(";")) {
            HashMap map = HtmlUtils.entityMap;
            for (Object entityName : map.keySet()) {
                if (text.contains((String) entityName)) {
                    Object entityValue = map.get(entityName);
                    text = text.replace((String) entityName, (String) entityValue);
                    changed = true;
                }
            }
            if (changed) {
                text = unescapeHtml(text);
            }
        }
        return text;
    }

}
