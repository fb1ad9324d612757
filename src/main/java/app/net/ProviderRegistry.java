/*
 * Builds one static map from display name to a configured provider object when the class is first
 * initialized, and getProvider reads from it by name. Each brace block creates one provider, sets
 * its search and site URLs, logo and flag resources, name, result and page limits and text
 * markers, then stores it under a key equal to that name. The blocks keep each local variable out
 * of the others' scope. Callers receive the stored instance itself, so a field changed through one
 * lookup is seen by every later lookup.
 */
package app.net;

import com.lanrevo.android.syvevan.R;

import java.util.Date;
import java.util.HashMap;

import provider.KadenzeProvider;
import provider.NptelProvider;
import provider.ReedProvider;
import provider.SkillshareProvider;
import provider.StepikProvider;
import provider.UdemyProvider;
import provider.XuetangxProvider;

/**
 * Holds only static members, so none of its code needs an instance.
 */
public abstract class ProviderRegistry {
	/**
	 * Raw HashMap keyed by the name strings below. getProvider casts each value to
	 * source.CourseSource, so an entry that is not one makes that lookup throw ClassCastException.
	 */
	public static final HashMap PROVIDERS;
	static {
		PROVIDERS = new HashMap();
		{
			// The int argument differs for every CourseSearchProvider built here (0 to 14, with 14
			// placed out of order further down) and for every SiteScraper (0 to 3).
			app.provider.CourseSearchProvider alison = new app.provider.CourseSearchProvider(0);

			// maxResults must be set before searchUrl because the concatenation copies its current
			// value: 30 yields size=30. Changing maxResults afterwards leaves the URL at 30.
			alison.maxResults = 30;
			alison.searchUrl = "https://api.alison.com/v0.1/search?size="
				+ alison.maxResults
				+ "&query=QQQ";
			alison.logoRes = R.drawable.logo_alison;
			alison.flagRes = R.drawable.flag_un;
			alison.name = "Alison";
			alison.siteUrl = "https://alison.com";
			alison.endMarker = "result";
			PROVIDERS.put("Alison", alison);
		}
		{
			// Declared as source.CourseSource while holding a SiteScraper, so every field set
			// below must exist on CourseSource or a supertype of it. The same holds for the other
			// entries declared this way.
			source.CourseSource job51 = new course.scrape.SiteScraper(0);

			job51.searchUrl = "https://edu.51job.com/result.php?keywords=QQQ";
			job51.logoRes = R.drawable.logo_51job_cn;
			job51.flagRes = R.drawable.flag_cn;
			job51.name = "51Job";
			job51.maxResults = 20;
			job51.siteUrl = "https://edu.51job.com";
			PROVIDERS.put("51Job", job51);
		}
		{
			app.provider.CourseSearchProvider canvas_net = new app.provider.CourseSearchProvider(1);

			canvas_net.logoRes = R.drawable.logo_canvas;
			canvas_net.flagRes = R.drawable.flag_un;
			canvas_net.name = "Canvas Network";
			canvas_net.maxResults = 20;
			canvas_net.searchUrl = "https://www.canvas.net/products.json?query=QQQ";
			canvas_net.siteUrl = "https://www.canvas.net";
			// Here the markers are bare key names. The scraper entries further down use HTML
			// fragments instead.
			canvas_net.startMarker = "remaining";
			canvas_net.endMarker = "products";
			PROVIDERS.put("Canvas Network", canvas_net);
		}
		{
			source.CourseSource codecademy = new app.provider.ReactPropsProvider(1);

			codecademy.searchUrl = "https://www.codecademy.com/search?query=QQQ";
			codecademy.logoRes = R.drawable.logo_codecademy;
			codecademy.flagRes = R.drawable.flag_un;
			codecademy.name = "Codecademy";
			codecademy.maxResults = 10;
			codecademy.siteUrl = "https://www.codecademy.com";
			PROVIDERS.put("Codecademy", codecademy);
		}
		{
			course.scrape.SiteScraper cog_class = new course.scrape.SiteScraper(1);

			cog_class.searchUrl = "https://cognitiveclass.ai/search?q=QQQ";
			cog_class.logoRes = R.drawable.logo_cognitiveclass;
			cog_class.flagRes = R.drawable.flag_us;
			cog_class.name = "Cognitive Class";
			cog_class.maxResults = 100;
			cog_class.siteUrl = "https://cognitiveclass.ai";
			// Markers and separator are raw HTML text, angle brackets included, rather than key
			// names.
			cog_class.startMarker = "<main";
			cog_class.endMarker = "</main>";
			cog_class.itemSeparator = "<swiper-slide";
			PROVIDERS.put("Cognitive Class", cog_class);
		}
		{
			source.CourseSource coursera_org = new provider.CourseraProvider(1);

			// III sits in the course path segment of the detail URL.
			coursera_org.detailUrl =
				"https://api.coursera.org/api/courses.v1/III?includes=instructorIds,partnerIds,description,primaryLanguages&fields=instructorIds,partnerIds,description,primaryLanguages,partnerLogo,photoUrl,certificates,startDate,specializations,domainTypes,instructors.v1(prefixName,firstName,middleName,lastName,fullName,shortName,title,photo,bio,website),partners.v1(name,banner,squareLogo,description,links)";
			coursera_org.logoRes = R.drawable.logo_coursera;
			coursera_org.flagRes = R.drawable.flag_un;
			coursera_org.name = "Coursera";
			coursera_org.maxResults = 500;
			// There is no QQQ in this search URL, so query text never enters the request, and
			// limit=30000 asks for a large catalogue in one call. That limit is separate from
			// maxResults 500.
			coursera_org.searchUrl =
				"https://api.coursera.org/api/courses.v1?includes=partnerIds&fields=partnerIds,photoUrl,startDate&limit=30000";
			coursera_org.siteUrl = "https://www.coursera.org/";
			PROVIDERS.put("Coursera", coursera_org);
		}
		{
			source.CourseSource edu_open = new app.provider.CourseSearchProvider(2);

			edu_open.logoRes = R.drawable.logo_eduopen_it;
			edu_open.flagRes = R.drawable.flag_it;
			edu_open.name = "Edu Open IT";
			edu_open.maxResults = 30;
			// Built after maxResults, so limitto=30.
			edu_open.searchUrl =
				"https://learn.eduopen.org/theme/remui/request_handler.php?action=get_courses_ajax&search=QQQ&limitto="
					+ edu_open.maxResults;
			edu_open.siteUrl = "https://learn.eduopen.org/";
			// Keyed by the name field rather than a literal, so renaming the entry also renames
			// its key.
			PROVIDERS.put(edu_open.name, edu_open);
		}
		{
			app.provider.CourseSearchProvider funmooc = new app.provider.CourseSearchProvider(3);

			funmooc.logoRes = R.drawable.logo_funmooc_fr;
			funmooc.flagRes = R.drawable.flag_fr;
			funmooc.name = "FUN-MOOC";
			funmooc.maxResults = 50;
			// Built after maxResults = 50, so the URL carries limit=50.
			funmooc.searchUrl = "https://www.fun-mooc.fr/api/v1.0/courses?limit="
				+ funmooc.maxResults
				+ "&query=QQQ";
			funmooc.siteUrl = "https://www.fun-mooc.fr";
			funmooc.endMarker = "objects";
			// A dotted path, unlike the single key names most other entries use.
			funmooc.startMarker = "meta.total_count";
			PROVIDERS.put(funmooc.name, funmooc);
		}
		{
			app.provider.PageScrapeProvider future_learn = new app.provider.PageScrapeProvider(1);

			future_learn.logoRes = R.drawable.logo_futurelearn;
			future_learn.flagRes = R.drawable.flag_gb;
			future_learn.name = "Future Learn";
			future_learn.maxResults = 1000;
			future_learn.searchUrl = "https://www.futurelearn.com/search?q=QQQ";
			future_learn.siteUrl = "https://www.futurelearn.com";
			future_learn.endMarker = "results";
			future_learn.startMarker = "total";
			PROVIDERS.put("Future Learn", future_learn);
		}
		{
			app.provider.CourseSearchProvider gacco_org = new app.provider.CourseSearchProvider(4);
			// Fetches one fixed list file with no QQQ, up to maxPages 5, while III fills the
			// course path of detailUrl.
			gacco_org.searchUrl = "https://gacco.org/data/course/gacco_list.json";
			gacco_org.detailUrl = "https://lms.gacco.org/courses/III/about";
			gacco_org.logoRes = R.drawable.logo_gacco_jp;
			gacco_org.flagRes = R.drawable.flag_jp;
			gacco_org.maxResults = 1000;
			gacco_org.maxPages = 5;
			gacco_org.name = "Gacco JP";
			gacco_org.endMarker = "opened_courses";
			gacco_org.siteUrl = "https://gacco.org";
			PROVIDERS.put("Gacco JP", gacco_org);
		}
		{
			KadenzeProvider kadenze = new KadenzeProvider(1);

			kadenze.maxResults = 1000;
			// maxResults is concatenated here, so per_page=1000. A later change to maxResults
			// would not reach the URL.
			kadenze.searchUrl =
				"https://www.kadenze.com/search?per_page=" + kadenze.maxResults + "&filter=course&q=QQQ";
			kadenze.logoRes = R.drawable.logo_kadenze;
			kadenze.flagRes = R.drawable.flag_un;
			kadenze.name = "Kadenze";
			kadenze.siteUrl = "https://www.kadenze.com";
			kadenze.endMarker = "results";
			PROVIDERS.put("Kadenze", kadenze);
		}
		{
			course.scrape.SiteScraper linkedin = new course.scrape.SiteScraper(2);

			linkedin.searchUrl = "https://www.linkedin.com/learning/search?keywords=QQQ";
			linkedin.logoRes = R.drawable.logo_linkedin;
			linkedin.flagRes = R.drawable.flag_un;
			linkedin.name = "Linkedin Learning";
			linkedin.maxResults = 100;
			linkedin.siteUrl = "https://www.linkedin.com/learning";
			linkedin.startMarker = "<ul class=\"results-list\">";
			linkedin.endMarker = "</ul>";
			linkedin.itemSeparator = "</li>";
			PROVIDERS.put("Linkedin Learning", linkedin);
		}
		{
			app.provider.CourseSearchProvider masterclass = new app.provider.CourseSearchProvider(5);

			masterclass.searchUrl = "https://www.masterclass.com/jsonapi/v2/courses";
			// These three are set to null explicitly, overriding any value the constructor may
			// have assigned.
			masterclass.detailUrl = null;
			masterclass.logoRes = R.drawable.logo_masterclass;
			masterclass.flagRes = R.drawable.flag_us;
			masterclass.name = "MasterClass";
			masterclass.maxResults = 12;
			masterclass.maxPages = 6;
			masterclass.siteUrl = "https://www.masterclass.com";
			masterclass.endMarker = null;
			masterclass.startMarker = null;
			PROVIDERS.put("MasterClass", masterclass);
		}
		{
			// Takes no constructor argument, unlike the other entries. Its long URL holds QQQ only
			// in keywords=.
			source.CourseSource merlot = new rss.RssFeedProvider();

			merlot.searchUrl =
				"https://www.merlot.org/merlot/materials.xml?sort.property=dateCreated&hasAwards=false&hasComments=false&hasCourses=false&filterTypesOpen=false&keywords=QQQ&dateRange=0&hasEtextReviews=false&isLeadershipLibrary=false&hasCollections=false&filterOtherOpen=false&isContentBuilder=false&filterSubjectsOpen=true&hasAccessibilityForm=false&hasPeerReviews=false&fromContentBuilderSawDialog=false&hasAssignments=false&filterPartnerAffiliationsOpen=true&hasRatings=false&hasSercActivitySheets=false&days=30&filterMobileOpen=false&hasEditorReviews=false";
			merlot.logoRes = R.drawable.logo_merlot;
			merlot.flagRes = R.drawable.flag_un;
			merlot.maxResults = 1000;
			merlot.name = "Merlot";
			merlot.siteUrl = "https://www.merlot.org";
			PROVIDERS.put("Merlot", merlot);
		}
		{
			NptelProvider nptel_in = new NptelProvider(1);
			nptel_in.searchUrl = "https://nptel.ac.in/course.json";
			nptel_in.detailUrl = "https://tools.nptel.ac.in/npteldata/subject_details.php?id=III";
			nptel_in.logoRes = R.drawable.logo_nptel_in;
			nptel_in.flagRes = R.drawable.flag_in;
			nptel_in.maxResults = 10000;
			nptel_in.name = "NPTEL IN";
			nptel_in.endMarker = "data";
			nptel_in.siteUrl = "https://nptel.ac.in";
			PROVIDERS.put("NPTEL IN", nptel_in);
		}
		{
			app.productsearch.LinkSynergyProductSearch oca_com_au = new app.productsearch.LinkSynergyProductSearch(1);
			// Only merchantId, logo, flag, name and offerUrl are set. searchUrl, siteUrl and
			// maxResults keep whatever the constructor leaves in them.
			oca_com_au.merchantId = "50495";
			oca_com_au.logoRes = R.drawable.logo_oca_au;
			oca_com_au.flagRes = R.drawable.flag_au;
			oca_com_au.name = "OCA Online Courses AU";
			oca_com_au.offerUrl =
				"https://click.linksynergy.com/fs-bin/click?id=AFFILIATE_ID&offerid=1345333.8&type=3&subid=0";
			PROVIDERS.put("OCA Online Courses AU", oca_com_au);
		}
		{
			app.provider.CourseSearchProvider openedu_ru = new app.provider.CourseSearchProvider(6);

			openedu_ru.maxResults = 12;
			// Built after maxResults = 12, so size=12, and at most 6 pages are allowed below.
			openedu_ru.searchUrl =
				"https://openedu.ru/catalog/searchjs?status=all&q=QQQ&type=course&size="
					+ openedu_ru.maxResults;
			// This detailUrl has no III, unlike the other detail URLs.
			openedu_ru.detailUrl = "https://openedu.ru/";
			openedu_ru.logoRes = R.drawable.logo_openedu_ru;
			openedu_ru.flagRes = R.drawable.flag_ru;
			openedu_ru.maxPages = 6;
			openedu_ru.name = "OpenEdu RU";
			openedu_ru.endMarker = "data";
			openedu_ru.startMarker = "total";
			openedu_ru.siteUrl = "https://openedu.ru";
			PROVIDERS.put("OpenEdu RU", openedu_ru);
		}
		{
			app.provider.CourseSearchProvider openedu_tw = new app.provider.CourseSearchProvider(7);

			openedu_tw.searchUrl = "https://www.openedu.tw/api/get_courses/?keyword=QQQ";
			openedu_tw.detailUrl = "https://www.openedu.tw/course?id=III";
			openedu_tw.logoRes = R.drawable.logo_openedu_tw;
			openedu_tw.flagRes = R.drawable.flag_tw;
			openedu_tw.maxResults = 1000;
			openedu_tw.name = "OpenEdu TW";
			openedu_tw.endMarker = "courses";
			openedu_tw.siteUrl = "https://www.openedu.tw";
			PROVIDERS.put("OpenEdu TW", openedu_tw);
		}
		{
			// Uses 14, although the numbers 8 to 13 follow further down.
			app.provider.CourseSearchProvider openhpi = new app.provider.CourseSearchProvider(14);
			openhpi.maxResults = 1000;
			openhpi.endMarker = "courses";
			openhpi.searchUrl = "https://open.hpi.de/feeds/courses";
			openhpi.logoRes = R.drawable.logo_openhpi;
			openhpi.flagRes = R.drawable.flag_de;
			openhpi.name = "OpenHPI";
			openhpi.siteUrl = "https://open.hpi.de/";
			PROVIDERS.put("OpenHPI", openhpi);
		}
		{
			app.provider.CourseSearchProvider open_learning = new app.provider.CourseSearchProvider(8);
			open_learning.searchUrl =
				"https://www.openlearning.com/json/search/lookup/byCourse/?query=QQQ";
			open_learning.logoRes = R.drawable.logo_openlearning;
			open_learning.flagRes = R.drawable.flag_un;
			open_learning.name = "OpenLearning";
			open_learning.maxResults = 1000;
			open_learning.siteUrl = "https://www.openlearning.com/";
			open_learning.itemSeparator = "result";
			open_learning.endMarker = "courses";
			open_learning.startMarker = "total";
			PROVIDERS.put("OpenLearning", open_learning);
		}
		{
			ReedProvider reed = new ReedProvider(1);
			reed.searchUrl =
				"https://www.reed.co.uk/courses/api/v4/courses?keywords=QQQ&fields=all&format=json";
			reed.logoRes = R.drawable.logo_reedcouk;
			reed.flagRes = R.drawable.flag_gb;
			reed.name = "Reed.co.uk";
			reed.siteUrl = "https://www.reed.co.uk/";
			reed.maxResults = 25;
			reed.endMarker = "courses";
			reed.startMarker = "totalItemCount";
			PROVIDERS.put("Reed.co.uk", reed);
		}
		{
			app.provider.CourseSearchProvider sap_corp = new app.provider.CourseSearchProvider(9);

			sap_corp.detailUrl = null;
			sap_corp.logoRes = R.drawable.logo_sap;
			sap_corp.flagRes = R.drawable.flag_un;
			sap_corp.name = "SAP Learning";
			// Set before searchUrl so that its limit= part reads 50 and each page requests 50
			// cards.
			sap_corp.maxResults = 50;
			// PPP is the page placeholder, QQQ the query placeholder
			sap_corp.searchUrl =
				"https://learning.sap.com/service/learning/search/getCards(types='[\"standalone-course\"]',filters='{\"content\":\"QQQ\",\"subtype\":[\"mooc-content\"]}',limit="
					+ sap_corp.maxResults
					+ ",page=PPP)";
			sap_corp.siteUrl = "https://learning.sap.com";
			sap_corp.startMarker = "totalCount";
			sap_corp.endMarker = "results";
			sap_corp.itemSeparator = "value";
			PROVIDERS.put(sap_corp.name, sap_corp);
		}
		{
			app.provider.CourseSearchProvider shine = new app.provider.CourseSearchProvider(10);
			shine.searchUrl =
				"https://learning.shine.com/api/v1/course-listing/?format=json&q=QQQ";
			shine.logoRes = R.drawable.logo_shine_in;
			shine.flagRes = R.drawable.flag_in;
			shine.name = "Shine IN";
			shine.siteUrl = "https://learning.shine.com";
			shine.maxResults = 9;
			shine.itemSeparator = "data";
			shine.endMarker = "products";
			// A dotted path with an array index, the most nested start marker in the registry.
			shine.startMarker = "data.search_params.prod_count[0]";
			PROVIDERS.put("Shine IN", shine);
		}
		{
			// maxPages is also assigned through the CourseSource type, so it is declared there or
			// above.
			source.CourseSource stepik = new StepikProvider(1);

			stepik.searchUrl = "https://stepik.org/api/search-results?is_popular=true&is_public=true&query=QQQ&type=course";
			stepik.logoRes = R.drawable.logo_stepik_ru;
			stepik.maxResults = 200;
			stepik.maxPages = 5;
			stepik.flagRes = R.drawable.flag_ru;
			stepik.name = "Stepik RU";
			stepik.siteUrl = "https://stepik.org";
			PROVIDERS.put("Stepik RU", stepik);
		}
		{
			course.scrape.SiteScraper treehouse = new course.scrape.SiteScraper(3);

			treehouse.searchUrl =
				"https://teamtreehouse.com/search/library?via=mark&topic=&type=&q=QQQ&sort=&_pjax=%23library-pjax";
			treehouse.logoRes = R.drawable.logo_treehouse;
			treehouse.flagRes = R.drawable.flag_un;
			treehouse.name = "Treehouse";
			treehouse.maxResults = 1000;
			treehouse.siteUrl = "https://teamtreehouse.com";
			treehouse.startMarker = "<ul class=\"card-list\">";
			// The end marker is a different element from the start marker: the no-results div, not
			// a closing tag.
			treehouse.endMarker = "<div id=\"no-results\"";
			treehouse.itemSeparator = "<li class=\"library-new-card";
			PROVIDERS.put("Treehouse", treehouse);
		}
		{
			source.CourseSource udacity = new app.provider.CourseSearchProvider(11);
			udacity.searchUrl = "https://api.udacity.com/api/unified-catalog/search";
			udacity.logoRes = R.drawable.logo_udacity;
			udacity.flagRes = R.drawable.flag_un;
			udacity.name = "Udacity";
			udacity.maxResults = 1000;
			udacity.siteUrl = "https://www.udacity.com";
			PROVIDERS.put("Udacity", udacity);
		}
		{
			UdemyProvider udemy = new UdemyProvider(1);

			// Neither this URL nor the one at 435 contains QQQ, so the query does not go into the
			// URL for these two entries.
			udemy.searchUrl = "https://www.udemy.com/api/2024-01/graphql/";
			udemy.detailUrl = "https://www.udemy.com/api-2.0/courses/III";
			udemy.logoRes = R.drawable.logo_udemy;
			udemy.flagRes = R.drawable.flag_un;
			udemy.name = "Udemy";
			udemy.maxResults = 250;
			udemy.maxPages = 5;
			udemy.siteUrl = "https://www.udemy.com";
			udemy.endMarker = "results";
			udemy.itemSeparator = "data";
			udemy.startMarker = "count";
			PROVIDERS.put("Udemy", udemy);
		}
		{
			final XuetangxProvider xuetangx = new XuetangxProvider(1);

			xuetangx.logoRes = R.drawable.logo_xuetangx_cn;
			xuetangx.flagRes = R.drawable.flag_cn;
			xuetangx.name = "XuetangX CN";
			xuetangx.maxResults = 10;
			xuetangx.searchUrl = "https://next.xuetangx.com/api/v1/lms/get_product_list/";
			xuetangx.siteUrl = "https://www.xuetangx.com/";
			xuetangx.itemSeparator = "data";
			xuetangx.endMarker = "product_list";
			xuetangx.startMarker = "count";
			PROVIDERS.put("XuetangX CN", xuetangx);
		}
		{
			app.provider.CourseSearchProvider yandex_practicum = new app.provider.CourseSearchProvider(12);

			yandex_practicum.logoRes = R.drawable.logo_yandex_practicum_ru;
			yandex_practicum.flagRes = R.drawable.flag_ru;
			yandex_practicum.name = "Yandex Practicum RU";
			yandex_practicum.maxResults = 30;
			yandex_practicum.searchUrl =
				"https://practicum.yandex.com/api/search/courses/?query=QQQ";
			yandex_practicum.siteUrl = "https://practicum.yandex.com/";
			yandex_practicum.endMarker = "professions";
			PROVIDERS.put("Yandex Practicum RU", yandex_practicum);
		}
		{
			source.CourseSource zhihuishu_com = new app.provider.CourseSearchProvider(13);
			// new Date().getTime() is evaluated once, while the static initializer runs, so
			// dateFormate keeps that same millisecond value for the life of the process.
			zhihuishu_com.searchUrl =
				"https://official-web-search.zhihuishu.com/indexPageSearch/search?keyword=QQQ&dateFormate="
					+ new Date().getTime();
			zhihuishu_com.detailUrl = "https://coursehome.zhihuishu.com/courseHome/III";
			zhihuishu_com.logoRes = R.drawable.logo_zhihuishu_cn;
			zhihuishu_com.flagRes = R.drawable.flag_cn;
			zhihuishu_com.name = "Zhihuishu CN";
			zhihuishu_com.maxResults = 1000;
			zhihuishu_com.siteUrl = "https://www.zhihuishu.com/";
			PROVIDERS.put("Zhihuishu CN", zhihuishu_com);
		}
		{
			// Built with 0 where the other product-search entry uses 1. Only merchantId and
			// offerUrl tell the two apart beyond name, logo and flag.
			app.productsearch.LinkSynergyProductSearch blockchain = new app.productsearch.LinkSynergyProductSearch(0);
			blockchain.merchantId = "43395";
			blockchain.flagRes = R.drawable.flag_us;
			blockchain.logoRes = R.drawable.logo_blockchain;
			blockchain.name = "Blockchain Council";
			blockchain.offerUrl =
				"https://click.linksynergy.com/fs-bin/click?id=AFFILIATE_ID&offerid=582977.21&type=3&subid=0";
			PROVIDERS.put("Blockchain Council", blockchain);
		}
		{
			SkillshareProvider skillshare = new SkillshareProvider(1);

			skillshare.searchUrl = "https://www.skillshare.com/api/graphql";
			skillshare.logoRes = R.drawable.logo_skillshare;
			skillshare.flagRes = R.drawable.flag_us;
			skillshare.name = "Skillshare";
			skillshare.maxResults = 250;
			skillshare.maxPages = 5;
			skillshare.siteUrl = "https://www.skillshare.com";
			skillshare.endMarker = "edges";
			skillshare.itemSeparator = "data";
			skillshare.startMarker = "totalCount";
			PROVIDERS.put("Skillshare", skillshare);
		}
	}

	/**
	 * HashMap.get returns the stored instance under exactly this name, or null when nothing
	 * matches. A null name also yields null, since no null key is stored. Casting a null result
	 * does not throw.
	 */
	public static source.CourseSource getProvider(String name) {
		return ((source.CourseSource) PROVIDERS.get(name));
	}

}
