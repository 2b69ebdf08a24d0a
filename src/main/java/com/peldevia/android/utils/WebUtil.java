package com.peldevia.android.utils;

public class WebUtil {

	/** Wraps body HTML into a UTF-8 page scaled to the device width. */
	public static String sourceCreateHtml(String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>body{margin:8px;word-wrap:break-word;}img{max-width:100%;height:auto;}</style>"
				+ "</head><body>" + body + "</body></html>";
	}
}
