/*
 * Splits an address into an "area" part and a "detail" part, using marker texts from app
 * resources. The markers are tried in a fixed order: autonomous region, administrative area,
 * overseas, district, county, then city. The first marker found decides the split, and no later
 * one is checked. Any exception inside the branches is printed and swallowed. Afterwards, if
 * either part is missing or empty, both are set to the resource "unknown" text, so the returned
 * map holds both keys.
 */
package com.peldevia.android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AddressSplitUtil {
	 /**
     * 将地址中的行政区划和详细内容拆分开
     *
     * @param addr String
     * @return Map<String,String>
     */
    public static Map<String, String> addrSplit(String addr, Context context) {
        Map<String, String> result = new HashMap<>();
        try {
            // 1.包含自治区
            if (addr.indexOf(context.getString(R.string.utils_autonomous_region_text)) > -1) {
                    Pattern p = Pattern.compile(context.getString(R.string.utils_pattern_autonomous_region_text));
                // The split uses a regex taken from resources; temp[0] and temp[1] rebuild the
                // area and temp[2] is the detail. If fewer than three parts come back, the
                // indexing throws, the catch prints it, and the unknown fallback fills the map.
                String[] temp = p.split(addr);
                if (temp != null && temp.length > 0) {
                    // temp的第一个值和第二个值组成区域，第三个值是详细地址
                    result.put("area", temp[0]+context.getString(R.string.utils_autonomous_region_text)+temp[1]+context.getString(R.string.utils_city_text));
                    result.put("detail", temp[2]);
                }
            }
            // 2.行政区分割
            else if (addr.indexOf(context.getString(R.string.utils_administrative_area_text)) > -1) {
                Pattern p = Pattern.compile(context.getString(R.string.utils_pattern_administrative_area_text));
                String[] temp = p.split(addr);
                if (temp != null && temp.length > 0) {
                    // temp的第一个值组成区域，第二个值是详细地址
                    result.put("area", temp[0]+context.getString(R.string.utils_administrative_area_text));
                    // Only the second part becomes the detail; any further parts produced by the
                    // split are dropped.
                    result.put("detail", temp[1]);
                }
            }
            // 3.海外
            else if(addr.indexOf(context.getString(R.string.utils_overseas_text)) >-1){
                result.put("area", context.getString(R.string.utils_overseas_text));
                // replace removes every occurrence of the overseas text, not only the first one.
                result.put("detail", addr.replace(context.getString(R.string.utils_overseas_text), ""));
            }
            // 4.按区拆分
            else if (addr.indexOf(context.getString(R.string.utils_area_text)) > -1) {
                // The area runs up to one character past where the marker starts, and the detail
                // starts right after that. For example, "ABXCD" with marker "X" at index 2 gives
                // area "ABX" and detail "CD".
                result.put( "area", addr.substring(0, addr.indexOf(context.getString(R.string.utils_area_text)) + 1));
                result.put("detail", addr.substring(addr.indexOf(context.getString(R.string.utils_area_text)) + 1));
            }
            // 5.按县、市拆分
            else if (addr.indexOf(context.getString(R.string.utils_county_text)) > -1) {
                result.put("area", addr.substring(0, addr.indexOf(context.getString(R.string.utils_county_text)) + 1));
                result.put("detail", addr.substring(addr.indexOf(context.getString(R.string.utils_county_text)) + 1));
            } else if (addr.indexOf(context.getString(R.string.utils_city_text)) > -1) {
                // If the marker is the last character, the detail is empty, which sends the result
                // to the unknown fallback below.
                result.put("area", addr.substring(0, addr.indexOf(context.getString(R.string.utils_city_text)) + 1));
                result.put("detail", addr.substring(addr.indexOf(context.getString(R.string.utils_city_text)) + 1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // isEmpty treats null and "" alike. This covers the cases where no marker matched, an
        // exception was caught, or a split produced an empty half.
        if (TextUtils.isEmpty(result.get("area")) || TextUtils.isEmpty(result.get("detail"))) {
            result.put("area", context.getString(R.string.utils_unknown));
            result.put("detail", context.getString(R.string.utils_unknown));
        }
        return result;
    }
}
