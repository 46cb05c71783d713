/*
 * Converts timestamps and Dates into strings with SimpleDateFormat, using the default locale and
 * time zone. One overload takes seconds; the others take milliseconds or a Date.
 */
package ralvivio.com.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳Util
 */
public class DateConvertUtil {

	/**
	 * 时间戳（秒）转格式化时间，时间戳为0时返回空串
	 */
	public static String timeStampToString(long timeStamp, String dataFormat) {
		if (timeStamp == 0) {
			return "";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
		// Seconds are scaled to milliseconds, so 1500 becomes 1500000 ms.
		return sdf.format(new Date(timeStamp * 1000L));
	}

	/**
	 * 时间戳（毫秒）转时间
	 */
	public static Date timeStampToData(long timeStamp) {
		// Uses the value as milliseconds as given, unlike timeStampToString.
		return new Date(timeStamp);
	}

	/**
	 * 时间转为格式化时间
	 */
	public static String timeStampToData(Date date, String dataFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
		return sdf.format(date);
	}


}
