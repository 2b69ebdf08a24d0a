/*
 * Runs AddressSplitUtil and DateUtil with the Robolectric application context and compares the
 * texts they return with fixed expected strings.
 */
package com.peldevia.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.ssma.SsmaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * AddressSplitUtil and DateUtil read their texts through the ids fixed in utils' own R.
 */
@RunWith(SsmaTestRunner.class)
public class UtilsResourceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * AddressSplitUtil returns a map whose "area" and "detail" keys hold the two halves of the
	 * address.
	 */
	private void assertSplit(String address, String area, String detail) {
		Map<String, String> result = AddressSplitUtil.addrSplit(address, context);
		assertEquals(area, result.get("area"));
		assertEquals(detail, result.get("detail"));
	}

	@Test
	public void addressSplitsAtEachMarker() {
		// The area ends at the last region marker found, such as a city, district, county, special
		// region or overseas marker. The rest of the address is the detail.
		assertSplit("广西壮族自治区南宁市青秀区民族大道1号", "广西壮族自治区南宁市", "青秀区民族大道1号");
		assertSplit("香港特别行政区九龙弥敦道8号", "香港特别行政区", "九龙弥敦道8号");
		assertSplit("海外纽约第五大道1号", "海外", "纽约第五大道1号");
		assertSplit("广东广州市天河区体育西路1号", "广东广州市天河区", "体育西路1号");
		assertSplit("湖南长沙县星沙大道2号", "湖南长沙县", "星沙大道2号");
		assertSplit("广东佛山市禅城路3号", "广东佛山市", "禅城路3号");
		// An address with no marker yields the unknown text for both halves.
		assertSplit("不知道在哪", "未知", "未知");
	}

	@Test
	public void dateTextsComeFromTheFixedIds() {
		assertEquals("12月16日", DateUtil.getMonthAndDay(DateUtil.stringToCalendar("2026-12-16"), context));
		assertEquals("星期三", DateUtil.getWeekDay(DateUtil.stringToCalendar("2026-12-16"), context));
		// The second date is the Sunday that ends the same week, checking the last week-day text.
		assertEquals("星期日", DateUtil.getWeekDay(DateUtil.stringToCalendar("2026-12-20"), context));
		assertEquals("12月16日", DateUtil.replaceDate("2026-12-16", context));
	}
}
