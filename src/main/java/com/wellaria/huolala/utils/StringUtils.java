/*
 * Static text helpers: city-name trimming, reading a stream, choosing how to show an address and a
 * place name, blank checks, date parsing and relative time labels, lenient number parsing, masking
 * part of a string, font-tag wrapping and numbered placeholder filling. The methods are
 * independent apart from the shared date formats and processAddressAndName, which
 * toMakeAddressBeautiful reuses.
 */
package com.wellaria.huolala.utils;

import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * @Title: formatCity
	 * @Description: 格式化城市名字，去掉“市”
	 */
	public static String formatCity(String cityName) {
		if (cityName == null) {
			return null;
		} else {
			// replace removes every occurrence of 市 in the name, not only the trailing one.
			if (cityName.endsWith("市")) {
				cityName = cityName.replace("市", "");
			}
			return cityName;
		}
	}

	/**
	 * Reads to the end of the stream in 1 KB chunks and always closes it. It decodes with the
	 * platform default charset; on a read error, it returns the trimmed bytes read so far.
	 */
	public static String inputStreamToString(InputStream inputStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			int count;
			while ((count = inputStream.read(buf)) != -1) {
				bos.write(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new String(bos.toByteArray()).trim();
	}

	/**
	 * 地址为空或名称为公交站、地铁站时取名称，否则取地址；
	 * 地址或名称为null时返回空串
	 * 
	 * @param address
	 * @param name
	 * @return
	 */
	public static String processAddressAndName(String address, String name) {
		if (address == null || name == null) {
			return "";
		} else {
			String result = address;
			if (name.contains("公交站") || name.contains("地铁站")) {
				result = name;
			}
			if (address.equals("")) {
				result = name;
			}
			return result;
		}
	}

	/**
	 * 使地址看起来更美观
	 * 
	 * @param view
	 * @param nameView
	 * @param address
	 * @param name
	 */
	public static void toMakeAddressBeautiful(TextView view, TextView nameView, String address, String name) {
		// On this path, view keeps its current visibility and only nameView is hidden; the station
		// case below behaves the same way.
		if (address == null || address.equals("") || name == null || name.equals("")) {
			view.setText(processAddressAndName(address, name));
			nameView.setVisibility(View.GONE);
		} else {
			if (!address.equals("") && !name.equals("")) {
				if (name.contains("公交站") || name.contains("地铁站")) {
					view.setText(name);
					nameView.setVisibility(View.GONE);
				} else {
					// Address and name go to separate views, and both are made visible.
					view.setText(address);
					nameView.setText(name);
					view.setVisibility(View.VISIBLE);
					nameView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * 判断给定字符串是否空白串。 空白串是指由空格、制表符、回车符、换行符组成的字符串 若输入字符串为null或空字符串，返回true
	 * 
	 * @param input
	 * @return boolean
	 */
	public static boolean isEmpty(String input) {
		boolean result = true;
		if (input == null || "".equals(input)) {
			result = true;
		} else {
			// Stops at the first character other than a space, tab, CR or LF; any other
			// whitespace, such as a form feed, counts as content.
			for (int i = 0; i < input.length(); i++) {
				char c = input.charAt(i);
				if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * matches() requires the whole string to fit this pattern, not just a part of it.
	 */
	private final static Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	// 日期格式
	private final static SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat dateFormater2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 将字符串转位日期类型
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date toDate(String sdate) {
		try {
			// Returns null when the text doesn't begin with a date in the yyyy-MM-dd HH:mm:ss
			// pattern.
			return dateFormater.parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 以友好的方式显示时间
	 * 
	 * @param sdate
	 * @return
	 */
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return "Unknown";
		}
		String ftime = "";
		Calendar cal = Calendar.getInstance();

		// 判断是否是同一天
		String curDate = dateFormater2.format(cal.getTime());
		String paramDate = dateFormater2.format(time);
		if (curDate.equals(paramDate)) {
			// Elapsed hours are truncated. For example, 90 minutes ago gives hour 1 and "1小时前",
			// while 20 seconds ago gives 0 minutes, raised to "1分钟前".
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0) ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
			else
				ftime = hour + "小时前";
			return ftime;
		}

		// Day difference of local calendar days: 1 gives 昨天, 2 gives 前天, 3 to 10 give "N天前", and over 10
		// gives the date. A negative value returns "".
		long lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / 86400000;
		long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
		// Example: at a fixed offset, a time of 23:30 the previous local day against 00:10 now
		// gives days 1, so "昨天" appears even though only 40 minutes have passed.
		int days = (int) (ct - lt);
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0) ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
			else
				ftime = hour + "小时前";
		} else if (days == 1) {
			ftime = "昨天";
		} else if (days == 2) {
			ftime = "前天";
		} else if (days > 2 && days <= 10) {
			ftime = days + "天前";
		} else if (days > 10) {
			ftime = dateFormater2.format(time);
		}
		return ftime;
	}

	/**
	 * 判断给定字符串时间是否为今日
	 * 
	 * @param sdate
	 * @return boolean
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		// Returns false both for unparseable text and for a date on another day, comparing
		// yyyy-MM-dd strings.
		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormater2.format(today);
			String timeDate = dateFormater2.format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 判断是不是一个合法的电子邮件地址
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		if (email == null || email.trim().length() == 0) return false;
		return emailer.matcher(email).matches();
	}

	/**
	 * 字符串转整数
	 * 
	 * @param str
	 * @param defValue
	 * @return
	 */
	public static int toInt(String str, int defValue) {
		try {
			// Any failure, including out-of-range or decimal text, returns defValue.
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 对象转整数
	 * 
	 * @param obj
	 * @return 转换异常返回 0
	 */
	public static int toInt(Object obj) {
		if (obj == null) return 0;
		// Goes through toString, so the Integer 5 gives 5 but the text "5.0" gives 0.
		return toInt(obj.toString(), 0);
	}

	/**
	 * 字符串转长整数
	 * 
	 * @param obj
	 * @return 转换异常返回 0
	 */
	public static long toLong(String obj) {
		try {
			// On failure it returns 0, which callers can't tell apart from a real "0".
			return Long.parseLong(obj);
		} catch (Exception e) {
		}
		return 0;
	}

	public static boolean toBool(final String b) {
		boolean b2 = false;
		try {
			// Boolean.parseBoolean returns true only for "true", ignoring case, and false for
			// anything else, including null.
			b2 = Boolean.parseBoolean(b);
		} catch (final Exception e) {
		}
		return b2;
	}

	/**
	 * 用替换字段对字符串从第six位起的部分加密
	 * 
	 * @param len
	 *            flag为false时末尾加密的长度
	 * @param changeStr
	 *            替换字段
	 * @param flag
	 *            true时随机位置、随机长度加密，false时加密末尾len位
	 * @param six
	 *            开始加密的位置
	 * @param str
	 *            加密数据字段
	 * @return
	 */
	public static String encryptionStr(int six, String str, boolean flag, int len, String changeStr) {

		// Requires str.length() >= six. The non-random branch also requires length - len >= six,
		// and the random branch requires at least 2 characters after six, otherwise substring or
		// nextInt throws.
		int lenAll = str.length();
		int strLen = lenAll - six;
		String tempStr = str.substring(six, str.length());

		String pz = str.substring(0, six); // old

		Random random = new Random();
		if (flag) {
			// 随机加密
			int i = random.nextInt(strLen - 1) + 1; // 长度范围
			int tempLen = random.nextInt(strLen);
			// When the mask would reach the end, the prefix plus tempLen characters is kept and
			// changeStr is appended until the length reaches the original.
			if ((strLen - tempLen) <= i) {
				pz = str.substring(0, pz.length() + tempLen);
				for (int j = 0; j < i; j++) {
					if (pz.length() < (strLen + six)) {
						pz += changeStr;
					}
				}

			} else {
				// Example: "abcdefghijk" with six=3, i=3 and tempLen=2 gives "abcde***ijk", since
				// i copies always go here.
				String result = tempStr.substring(0, tempLen);
				for (int j = 0; j < i; j++) {
					if (pz.length() < (strLen + six)) {
						result += changeStr;
					}
				}
				result += tempStr.substring(tempLen + i, strLen);
				pz += result;
			}
		} else {
			// Example: "abcdefghijk" with six=3, len=4 and "*" gives "abcdefg****".
			pz += str.substring(pz.length(), lenAll - len);
			for (int j = 0; j < len; j++) {
				pz += changeStr;
			}
		}

		return pz;
	}

	/**
	 * 设置html样式
	 * 
	 * @param str
	 * @param colorCode
	 * @return
	 */
	public static String addHtml(String str, String colorCode) {
		// Example: ("5", "#ff0000") gives <font color=#ff0000>5</font>, with the color left
		// unquoted.
		String msg = "<font color=" + colorCode + ">" + str + "</font>";
		return msg;
	}

	/**
	 * 格式化字符串,reString为传入的参数 {0},{1},{2} 形式为(参数1,参数2,参数3)
	 * 
	 * @param target
	 *            被格式化的字符
	 * @param reString
	 *            格式化参数
	 * @return
	 */
	public static String replaceStr(String target, String reString) {
		if (reString != null) {
			reString = reString.trim();
			if (!"".equals(reString)) {
				// Each part keeps its own spaces, so "A, B" fills the second placeholder with "
				// B".
				String[] strs = reString.split(",");
				int len = strs.length;

				String str = target;
				// Matches only single-digit placeholders; numbers from {10} upward are left as
				// they are.
				String regex = "\\{\\d\\}";
				Pattern p = Pattern.compile(regex);
				// The matcher scans the original text, and the k-th match receives strs[k]
				// whatever its digit is. Because replace swaps every copy, "{0} {0}" with "A,B"
				// gives "A A". Placeholders beyond the number of arguments stay unchanged.
				Matcher m = p.matcher(str);
				int i = 0;
				while (m.find()) {
					if (i < len) {
						String s = m.group(0);
						str = str.replace(s, strs[i]);
						i++;
					}
				}
				target = str;
			}
		}
		return target;
	}

}
