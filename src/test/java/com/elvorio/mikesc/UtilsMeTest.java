/*
 * Covers UtilsMe's stored settings and their defaults, the silenced-user list and the blocked-URL
 * list, the label and URL builders, and MyUtil's error-result handling and number parsing. All of
 * them work on the app context prepared by the shared test base, so each check reads back what the
 * earlier calls stored.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.selrivo.MyUtil;
import org.selrivo.db.DBAdapter;

public class UtilsMeTest extends AppTestSupport {
	/**
	 * Prefix of every crop URL for "u"; the size parameters are appended after it.
	 */
	private static final String CROP = "https://app.chat.example:443/YAChatManage/clientAPI/getCropImage?url=u";

	@Test
	public void storedSettingsAndTheirDefaults() {
		assertEquals("zh", UtilsMe.getLanguage(app));
		assertEquals("{}", UtilsMe.getTabInfoJObj(app));
		UtilsMe.setTabInfoJObj(app, "{\"title\":\"t\"}");
		// Setting null keeps the stored value rather than clearing it.
		UtilsMe.setTabInfoJObj(app, null);
		assertEquals("{\"title\":\"t\"}", UtilsMe.getTabInfoJObj(app));
		// Empty until a notice with a filePath is stored; the stored path is then appended to the
		// resources URL.
		assertEquals("", UtilsMe.getGonggaoImgUrl(app));
		UtilsMe.setGonggaoInfoJObj(app, "{\"filePath\":\"g.png\"}");
		assertEquals("https://app.chat.example:443/YAChatManage/resources/g.png", UtilsMe.getGonggaoImgUrl(app));
		UtilsMe.setPingtaiAdminIdx(app, 7);
		assertEquals(7, UtilsMe.getPingtaiAdminIdx(app));
		// Setting the current admin leaves the old admin index at its default of 0.
		assertEquals(0, UtilsMe.getPingtaiOldAdminIdx(app));
	}

	@Test
	public void silencedUsersKeepNoDuplicatesAndRemoveOneId() {
		UtilsMe.setMiantimoshiYonghu(app, 5, true);
		// Adding 5 twice must not store it twice, or the single removal below would leave one copy
		// behind.
		UtilsMe.setMiantimoshiYonghu(app, 5, true);
		UtilsMe.setMiantimoshiYonghu(app, 6, true);
		UtilsMe.setMiantimoshiYonghu(app, 5, false);
		assertFalse(UtilsMe.isSetMiantiFalseByUserIdx(app, 5));
		assertTrue(UtilsMe.isSetMiantiFalseByUserIdx(app, 6));
	}

	@Test
	public void blockedUrlsMatchBySubstringSkippingEmptyEntries() {
		// The blank entry between the semicolons must be skipped, or it would match every URL.
		UtilsMe.setBlockMenu(app, "pay; ;login");
		assertTrue(UtilsMe.isBlockUrl(app, "http://app.shop.example/pay/1"));
		assertTrue(UtilsMe.isBlockUrl(app, "http://app.shop.example/login"));
		assertFalse(UtilsMe.isBlockUrl(app, "http://app.shop.example/home"));
		assertFalse(UtilsMe.isBlockUrl(app, null));
	}

	@Test
	public void labelsAndUrls() {
		assertEquals("女", UtilsMe.getSex(app, 0));
		// An unknown sex code gives an empty string, while an unknown marriage code falls back to
		// the undisclosed label.
		assertEquals("", UtilsMe.getSex(app, 2));
		assertEquals("已婚", UtilsMe.getMarryState(app, 2));
		assertEquals("保密", UtilsMe.getMarryState(app, 9));
		assertEquals(CROP + "&w=80&h=80", UtilsMe.getImgCrop("u", GlobalConst.IMG_80));
		// The banner size, and a width of 0, return the URL without cropping.
		assertEquals("u", UtilsMe.getImgCrop("u", GlobalConst.IMG_USER_BANNER));
		assertEquals("u", UtilsMe.getImgCrop("u", 0, 410));
		assertEquals("http://x/b.png", UtilsMe.getUserBannerCrop(3, "http://x/b.png").split("url=")[1].split("&")[0]);
		assertEquals("https://app.chat.example:443/YAChatManage/resources/uploads/group2/group15.png",
				UtilsMe.getGroupImg(15, 2, false));
		assertTrue(UtilsMe.getUserImg(4, true).endsWith("uploads/user/4/photo.png?ts=" + MyUtil.getTodayTimestamp()));
		assertEquals("https://app.chat.example:443/YAChatManage/clientAPI/checkQRCodeUrl?platformId=41&kind=1&idx=7",
				UtilsMe.getQrcodeUrl(1, 7));
	}

	@Test
	public void errorResultsShowTheirMessageAndAccountCodesLogOut() {
		// The database is opened and the user loaded first, because processErrorResult may log the
		// user out.
		app.dbAdp = new DBAdapter(app).open();
		MyUtil.loadUserInfo(app);
		assertFalse(MyUtil.processErrorResult(app, "1", "ok"));
		// A plain -1 counts as an error but keeps the token; -104 also clears it.
		assertTrue(MyUtil.processErrorResult(app, "-1", "bad"));
		assertEquals("token-zhangsan", app.user.getUserToken());
		assertTrue(MyUtil.processErrorResult(app, "-104", "elsewhere"));
		assertNull(app.user.getUserToken());
		// A string with a stray letter gives 0, while surrounding spaces are trimmed.
		assertEquals(0, MyUtil.getIntFromString("12a"));
		assertEquals(12, MyUtil.getLongFromString(" 12 "));
	}
}
