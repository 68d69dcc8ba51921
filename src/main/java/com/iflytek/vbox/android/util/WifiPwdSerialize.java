/*
 * Packs a Wi-Fi password and a numeric user id into a string of '0' and '1' characters, and
 * unpacks it again. encodPwd classifies the password with findPwdType, then joins a 2-bit type
 * flag, a 10-bit user id and the password bits (4 per digit, 6 per alphanumeric character, 7 per
 * ASCII character), and appends 4 check bits taken from CRC16.calc over that text. decodePwd
 * reverses this: it checks the length and the check bits, splits the body at fixed offsets, and
 * chooses a decoder by the flag. WordOrNumberKeyMap is filled once in the static block and only
 * read afterwards.
 */
package com.iflytek.vbox.android.util;

import com.iflytek.utils.string.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WifiPwdSerialize {

	/**
	 * Password classes chosen by findPwdType; encodPwd writes flag 00, 01, 10 or 11 for the four
	 * encodable classes, and NotFit makes it return an empty string.
	 */
	public enum PwdType {
		NotFit, Empty, Number, WordOrNumberAndWord, ContainSymbols
	};

	/**
	 * The 62 characters allowed in the 6-bit class, numbered 0–61: digits, then lowercase, then
	 * uppercase. Codes 62 and 63 fit in 6 bits but have no entry, so getKey turns them into an
	 * empty string.
	 */
	private static Map<String, Integer> WordOrNumberKeyMap = new HashMap<String, Integer>();
	static {
		WordOrNumberKeyMap.put("0", 0);
		WordOrNumberKeyMap.put("1", 1);
		WordOrNumberKeyMap.put("2", 2);
		WordOrNumberKeyMap.put("3", 3);
		WordOrNumberKeyMap.put("4", 4);
		WordOrNumberKeyMap.put("5", 5);
		WordOrNumberKeyMap.put("6", 6);
		WordOrNumberKeyMap.put("7", 7);
		WordOrNumberKeyMap.put("8", 8);
		WordOrNumberKeyMap.put("9", 9);
		WordOrNumberKeyMap.put("a", 10);
		WordOrNumberKeyMap.put("b", 11);
		WordOrNumberKeyMap.put("c", 12);
		WordOrNumberKeyMap.put("d", 13);
		WordOrNumberKeyMap.put("e", 14);
		WordOrNumberKeyMap.put("f", 15);
		WordOrNumberKeyMap.put("g", 16);
		WordOrNumberKeyMap.put("h", 17);
		WordOrNumberKeyMap.put("i", 18);
		WordOrNumberKeyMap.put("j", 19);
		WordOrNumberKeyMap.put("k", 20);
		WordOrNumberKeyMap.put("l", 21);
		WordOrNumberKeyMap.put("m", 22);
		WordOrNumberKeyMap.put("n", 23);
		WordOrNumberKeyMap.put("o", 24);
		WordOrNumberKeyMap.put("p", 25);
		WordOrNumberKeyMap.put("q", 26);
		WordOrNumberKeyMap.put("r", 27);
		WordOrNumberKeyMap.put("s", 28);
		WordOrNumberKeyMap.put("t", 29);
		WordOrNumberKeyMap.put("u", 30);
		WordOrNumberKeyMap.put("v", 31);
		WordOrNumberKeyMap.put("w", 32);
		WordOrNumberKeyMap.put("x", 33);
		WordOrNumberKeyMap.put("y", 34);
		WordOrNumberKeyMap.put("z", 35);
		WordOrNumberKeyMap.put("A", 36);
		WordOrNumberKeyMap.put("B", 37);
		WordOrNumberKeyMap.put("C", 38);
		WordOrNumberKeyMap.put("D", 39);
		WordOrNumberKeyMap.put("E", 40);
		WordOrNumberKeyMap.put("F", 41);
		WordOrNumberKeyMap.put("G", 42);
		WordOrNumberKeyMap.put("H", 43);
		WordOrNumberKeyMap.put("I", 44);
		WordOrNumberKeyMap.put("J", 45);
		WordOrNumberKeyMap.put("K", 46);
		WordOrNumberKeyMap.put("L", 47);
		WordOrNumberKeyMap.put("M", 48);
		WordOrNumberKeyMap.put("N", 49);
		WordOrNumberKeyMap.put("O", 50);
		WordOrNumberKeyMap.put("P", 51);
		WordOrNumberKeyMap.put("Q", 52);
		WordOrNumberKeyMap.put("R", 53);
		WordOrNumberKeyMap.put("S", 54);
		WordOrNumberKeyMap.put("T", 55);
		WordOrNumberKeyMap.put("U", 56);
		WordOrNumberKeyMap.put("V", 57);
		WordOrNumberKeyMap.put("W", 58);
		WordOrNumberKeyMap.put("X", 59);
		WordOrNumberKeyMap.put("Y", 60);
		WordOrNumberKeyMap.put("Z", 61);
	}

	/**
	 * matches() must cover the whole string and the tests run from narrowest to widest, so order
	 * decides the class: "123" is Number, "ab1" reaches the alphanumeric test, "a-b" the ASCII
	 * test, and any character outside 0x01–0x7f gives NotFit.
	 */
	private static PwdType findPwdType(String pwd) {

		if (pwd == null || pwd.length() == 0) {
			return PwdType.Empty;
		} else if (pwd.matches("^[0-9]{1,}")) {
			return PwdType.Number;
		} else if (pwd.matches("^[a-zA-Z]{1,}")) {
			return PwdType.WordOrNumberAndWord;
		} else if (pwd.matches("^[0-9a-zA-Z]{1,}")) {
			return PwdType.WordOrNumberAndWord;
		} else if (pwd.matches("^[\\x01-\\x7f]{1,}")) {
			return PwdType.ContainSymbols;
		}

		return PwdType.NotFit;
	}

	/**
	 * Reverse lookup by linear scan. Each table value's decimal text is compared with value, so
	 * value must be a String such as "10" to yield "a"; no match gives "".
	 */
	private static String getKey(Object value) {
		Set<Map.Entry<String, Integer>> set = WordOrNumberKeyMap.entrySet();
		for (Map.Entry<String, Integer> entry : set) {
			if (entry.getValue().toString().equals(value)) {
				return entry.getKey();
			}
		}
		return "";
	}

	/**
	 * Precondition: every character is a key of WordOrNumberKeyMap, otherwise the null lookup
	 * fails when it is unboxed.
	 */
	private static String NumberAndWordTo2(String source) {

		char[] temp = source.toCharArray();

		Integer[] sourceTemp = new Integer[temp.length];

		for (int i = 0; i < temp.length; i++) {
			sourceTemp[i] = WordOrNumberKeyMap.get(String.valueOf(temp[i]));
		}

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < sourceTemp.length; i++) {

			String tempCode = Integer.toBinaryString(sourceTemp[i]);

			// Left-pads each code to 6 bits, e.g. "aZ" gives 10 -> 001010 and 61 -> 111101, so the
			// result is "001010111101".
			int emp = 6 - tempCode.length();
			if (emp > 0) {
				for (int k = 0; k < emp; k++) {
					tempCode = "0" + tempCode;
				}
			}

			result.append(tempCode);
		}

		return result.toString();
	}

	private static String ToNumberAndWord(String source) {

		String result = null;
		String[] temp = null;

		// Returns null for blank input or a length that is not a multiple of 6. Each 6-bit group
		// is read as base 2 and mapped back through getKey.
		if (!StringUtil.isBlank(source) && source.trim().length() % 6 == 0) {
			temp = new String[source.trim().length() / 6];
		} else {
			return result;
		}

		for (int index = 0; source.length() > index * 6; index++) {

			temp[index] = String.valueOf(Integer.parseInt(
					source.substring(index * 6, index * 6 + 6), 2));
		}

		StringBuffer buffer = new StringBuffer();
		for (String string : temp) {

			buffer.append(getKey(string));
		}

		result = buffer.toString();
		return result;
	}

	/**
	 * Each decimal digit becomes 4 bits, e.g. "90" -> "10010000". Any non-digit character makes
	 * parseInt throw.
	 */
	private static String NumberTo2(String source) {

		char[] temp = source.toCharArray();

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {

			String tempCode = Integer.toBinaryString(Integer.parseInt(String
					.valueOf(temp[i])));

			int emp = 4 - tempCode.length();
			if (emp > 0) {
				for (int k = 0; k < emp; k++) {
					tempCode = "0" + tempCode;
				}
			}

			result.append(tempCode);
		}

		return result.toString();
	}

	private static String ToNumber(String source) {

		String result = null;
		String[] temp = null;

		// Returns null unless the input is non-blank with a length divisible by 4. Each 4-bit
		// group is appended as its decimal value, e.g. "10010000" -> "9" + "0" = "90".
		if (!StringUtil.isBlank(source) && source.trim().length() % 4 == 0) {
			temp = new String[source.trim().length() / 4];
		} else {
			return result;
		}

		for (int index = 0; source.length() > index * 4; index++) {

			temp[index] = String.valueOf(Integer.parseInt(
					source.substring(index * 4, index * 4 + 4), 2));
		}

		StringBuffer buffer = new StringBuffer();
		for (String string : temp) {

			buffer.append(string);
		}

		result = buffer.toString();
		return result;
	}

	private static String ContainSymbolsTo2(String source) {

		char[] temp = source.toCharArray();

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {

			// Seven bits hold any code up to 0x7f, e.g. '!' (33) -> 0100001.
			String tempCode = Integer.toBinaryString(temp[i]);

			int emp = 7 - tempCode.length();
			if (emp > 0) {
				for (int k = 0; k < emp; k++) {
					tempCode = "0" + tempCode;
				}
			}

			result.append(tempCode);
		}

		// An odd character count gives an odd bit count, and decodePwd rejects odd-length codes.
		// Seven zero bits add one character of code 0, which the trim() in decodePwd removes after
		// decoding.
		if(result.length()%2!=0){
			result.append("0000000");
		}
		
		return result.toString();
	}

	private static String ToContainSymbols(String source) {

		String result = null;
		String[] temp = null;

		// Returns null unless the length is a multiple of 7. Each group becomes the character with
		// that code, so a padding group decodes to a code-0 character.
		if (!StringUtil.isBlank(source) && source.trim().length() % 7 == 0) {
			temp = new String[source.trim().length() / 7];
		} else {
			return result;
		}

		for (int index = 0; source.length() > index * 7; index++) {

			temp[index] = String.valueOf(Integer.parseInt(
					source.substring(index * 7, index * 7 + 7), 2));
		}

		StringBuffer buffer = new StringBuffer();
		for (String string : temp) {

			buffer.append((char) Integer.parseInt(string));
		}

		result = buffer.toString();
		return result;
	}

	/**
	 * Reads the text as two-character groups parsed as decimal, so "00", "01", "10" and "11" give
	 * 0, 1, 10 and 11, which map to 上, 下, 左 and 右 (up, down, left, right). Other two-digit groups
	 * add nothing, non-digits make parseInt throw, and an odd length returns "".
	 */
	private static String getDirect(String value) {

		String result = "";

		if (value.length() % 2 != 0) {
			return result;
		}

		value = value.trim();
		int[] temp = new int[value.length() / 2];

		for (int index = 0; temp.length > index; index++) {

			String result2 = value.substring(index * 2, index * 2 + 2);
			temp[index] = Integer.parseInt(result2);
		}

		StringBuffer buffer = new StringBuffer();
		for (int bit : temp) {

			switch (bit) {
			case 0: {
				buffer.append("上");
				break;
			}
			case 1: {
				buffer.append("下");
				break;
			}
			case 10: {
				buffer.append("左");
				break;
			}
			case 11: {
				buffer.append("右");
				break;
			}
			}

		}

		result = buffer.toString();

		return result;
	}

	/**
	 * Returns "" unless id is all digits and at most 1023, the largest value that fits in 10 bits.
	 * Otherwise the bits are left-padded to 10, e.g. "5" -> "0000000101". Digit strings beyond the
	 * int range make parseInt throw.
	 */
	private static String encodUserId(String id) {

		String temp = "";
		if (!id.matches("^[0-9]{1,}")) {
			return temp;
		}

		temp = Integer.toBinaryString(Integer.parseInt(id));

		if (temp.length() > 10) {
			return "";
		}

		int emp = 10 - temp.length();
		if (emp > 0) {
			for (int k = 0; k < emp; k++) {
				temp = "0" + temp;
			}
		}

		return temp;
	}

	/**
	 * Requires exactly 10 bits. The decimal result is left-padded to at least 3 digits, so
	 * "0000000101" gives "005", not the "5" that was encoded.
	 */
	private static String dencodUserId(String idCode) {

		String id;

		if (idCode.length() != 10) {
			return "";
		}

		id = String.valueOf(Integer.parseInt(idCode, 2));
		int emp = 3 - id.length();

		if (emp > 0) {
			for (int k = 0; k < emp; k++) {
				id = "0" + id;
			}
		}

		return id;
	}

	private static String addVerify(String pwdCode) {

		// The CRC is computed over the bytes of the '0'/'1' text itself, not over packed bits. Its
		// binary form is padded to at least 4 digits, and the last 4 digits, i.e. the low 4 bits,
		// are appended.
		String tempCode = Integer.toBinaryString(CRC16.calc(pwdCode.getBytes()));
		if (tempCode.length() < 4) {
			int emp = 4 - tempCode.length();
			if (emp > 0) {
				for (int k = 0; k < emp; k++) {
					tempCode = "0" + tempCode;
				}
			}
		}

		String verifyCode = tempCode.substring(tempCode.length() - 4,
				tempCode.length());

		if (verifyCode.length() == 4) {
			return pwdCode + verifyCode;
		} else {
			return "";
		}
	}

	private static boolean Verify(String pwd, String verifyNum) {

		String tempCode = Integer.toBinaryString(CRC16.calc(pwd.getBytes()));
		if (tempCode.length() < 4) {
			int emp = 4 - tempCode.length();
			if (emp > 0) {
				for (int k = 0; k < emp; k++) {
					tempCode = "0" + tempCode;
				}
			}
		}

		// Both the recomputed low 4 bits and verifyNum are parsed as decimal numbers, e.g. "0101"
		// -> 101, so two 4-digit binary texts compare equal only when they match.
		int verify = Integer.parseInt(tempCode.substring(
				tempCode.length() - 4, tempCode.length()));

		if (verify == Integer.parseInt(verifyNum)) {
			return true;
		} else {
			return false;
		}
	}

	public static String encodPwd(String pwd, String userId) {

		String result;
		// A bad id returns "" before any password work. The output length is 2 + 10 + payload + 4
		// characters, e.g. an empty password with id "5" gives "00" + "0000000101" + 4 check bits
		// = 16 characters.
		String idCode = encodUserId(userId);
		if (StringUtil.isBlank(idCode)) {
			return "";
		}

		switch (findPwdType(pwd)) {
		case Empty: {
			result = addVerify("00" + encodUserId(userId));
			break;
		}
		case Number: {
			result = addVerify("01" + encodUserId(userId) + NumberTo2(pwd));
			break;
		}
		case WordOrNumberAndWord: {
			result = addVerify("10" + encodUserId(userId)
					+ NumberAndWordTo2(pwd));
			break;
		}
		case ContainSymbols: {
			result = addVerify("11" + encodUserId(userId)
					+ ContainSymbolsTo2(pwd));
			break;
		}
		// NotFit passwords, such as ones with non-ASCII characters, produce "".
		default:
			result = "";
			break;

		}

		return result;
	}

	public static WifiPwd decodePwd(String pwd) {

		WifiPwd wifiPwd = null;

		// Rejects odd lengths. A null pwd throws here.
		if (pwd.length() % 2 != 0) {
			return wifiPwd;
		}

		// 16 is the size of an empty-password code: 2 flag, 10 id and 4 check bits.
		if (pwd.length() < 16) {
			return wifiPwd;
		}

		// The last 4 characters are the check bits, and the rest is the body they were computed
		// over.
		String verifyCode = pwd.substring(pwd.length() - 4, pwd.length());
		String body = pwd.substring(0, pwd.length() - 4);

		if (!Verify(body, verifyCode)) {
			return wifiPwd;
		}

		int firstFlag = -1;

		StringBuffer useridBuffer = new StringBuffer();
		StringBuffer pwdBuffer = new StringBuffer();

		// Splits the body into 2-character pairs. Pair 0 is the flag, parsed as decimal so "10"
		// becomes 10. Pairs 1–5 are the 10 id bits, and all later pairs are the password bits.
		for (int index = 0; body.length() > index * 2; index++) {

			String part = body.substring(index * 2, index * 2 + 2);

			if (index == 0) {
				firstFlag = Integer.parseInt(part);
			} else if (index > 0 && index < 6) {
				useridBuffer.append(part);
			} else {
				pwdBuffer.append(part);
			}
		}

		String userId = dencodUserId(useridBuffer.toString().trim());

		switch (firstFlag) {
		case 0: {
			// An Empty flag with password bits left over returns null.
			if (pwdBuffer.length() > 0) {

			} else {
				wifiPwd = new WifiPwd(userId, "", PwdType.Empty);
			}
			break;
		}
		case 1: {
			// Each decoder returns null for a group length it cannot split, and a blank result
			// also returns null.
			if (StringUtil.isBlank(ToNumber(pwdBuffer.toString()))) {
				return wifiPwd;
			} else {
				wifiPwd = new WifiPwd(userId, ToNumber(pwdBuffer.toString())
						.trim(), PwdType.Number);
			}
			break;
		}
		case 10: {
			if (StringUtil.isBlank(ToNumberAndWord(pwdBuffer.toString()))) {
				return wifiPwd;
			} else {
				wifiPwd = new WifiPwd(userId, ToNumberAndWord(
						pwdBuffer.toString()).trim(),
						PwdType.WordOrNumberAndWord);
			}
			break;
		}
		case 11: {
			if (StringUtil.isBlank(ToContainSymbols(pwdBuffer.toString()))) {
				return wifiPwd;
			} else {
				wifiPwd = new WifiPwd(userId, ToContainSymbols(
						pwdBuffer.toString()).trim(), PwdType.ContainSymbols);
			}
			break;
		}
		// Any other flag value, e.g. from digits other than 0 and 1, returns null.
		default:
			break;
		}

		return wifiPwd;
	}

}
