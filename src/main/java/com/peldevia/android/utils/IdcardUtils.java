package com.peldevia.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Chinese resident id numbers: 18 characters (17 digits and a GB 11643 check character) or the
 * old 15 digits, both with a real birth date.
 */
public class IdcardUtils {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public boolean isValidatedAllIdcard(String idCard) {
		if (idCard == null) {
			return false;
		}
		if (idCard.length() == 15) {
			return idCard.matches("\\d{15}") && isDate("19" + idCard.substring(6, 12));
		}
		if (idCard.length() != 18 || !idCard.matches("\\d{17}[0-9xX]") || !isDate(idCard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}

	/** Birth date as yyyy-MM-dd; 15-digit numbers are read as 19yy. */
	public static String getBirthday(String idCard) {
		String date = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			format.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
