/*
 * Stateless static helpers for hashing, short display text and building HTML from grammar
 * explanation lines. The methods do not call one another.
 */
package com.belsanex.engola.common.utils;

import com.belsanex.engola.grammar.dll.entities.GrmExplanationLine;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

public class StringHelper {

    // Hachage SHA-512 en hexadécimal
    static public String sha512(String pw) throws Exception {
        // Returns 128 lowercase hex characters, two for each of the 64 digest bytes. The input is
        // encoded with the platform default charset, and a null input throws NullPointerException.
        String digestString = "";
        MessageDigest sha = MessageDigest.getInstance("SHA-512");
        sha.update(pw.getBytes());
        byte[] digest = sha.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xff makes bytes non-negative, and adding 0x100 forces three hex
            // digits. substring(1) then drops the leading 1 and keeps any leading zero: 0x0a gives
            // 266, "10a", then "0a"; -1 gives 511, "1ff", then "ff".
            hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        digestString = hexString.toString();
        return digestString;
    }

    // Obtenir les initials
    public static String initiales(String baseChain) {

        // Takes the first letter of at most two whitespace-separated words, upper-cased: "  ana
        // maria lopes" gives "AM". A null input gives "EU", and a blank string gives "" because
        // its only split part is empty.
        String baseC;
        if (baseChain == null)
            return "EU";
        baseC = baseChain.trim();
        String[] split = baseC.split("\\s+");
        String result = "";
        int iterator = 0;
        for (String aux : split) {
            if (!aux.equals("")) {
                result = result.concat(aux.substring(0, 1));
                iterator = iterator + 1;
                if (iterator == 2) {
                    return result.toUpperCase();
                }
            }
        }
        return result.toUpperCase();

    }


    /**
     * True for null or the literal text "null"; any other string, including an empty one, gives
     * false.
     */
    public static Boolean isNull(String chain) {
        if (chain != null && !chain.equals(null) && !chain.equals("null")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * value must be non-null. Only the first character changes, so "hELLO" becomes "HELLO".
     */
    public static String toUpperCaseFirst(String value) {
        if (value.isEmpty()) {
            return "";
        }
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    /**
     * Concatenates descriptions in list order and skips empty or bare "<BR/>" entries. Lines
     * shorter than 18 characters pass through unchanged. Longer lines are wrapped in <br/> on both
     * sides and set displayScan, unless they start with the indent or "<BR/>", which get only a
     * trailing <br/>.
     */
    public static String generateExplanationHtml(List<GrmExplanationLine> explanations) {
        String explanationHtml = "";
        Boolean displayScan = false;
        for (GrmExplanationLine aux : explanations) {
            if (aux.descriptions.equals("") || aux.descriptions.equals("<BR/>")) {
            } else {
                if (aux.descriptions.equals("</FONT>")) {
                    explanationHtml += aux.descriptions;
                } else if (aux.descriptions.equals("or:")) {
                    explanationHtml += aux.descriptions;
                } else {
                    // 18 is the length of "&nbsp;&nbsp;&nbsp;", which is three times six
                    // characters. Lines starting with that indent get a trailing break only.
                    if (aux.descriptions.length() < 18) {
                        explanationHtml += aux.descriptions;
                    } else {
                        String firstCaracter = aux.descriptions.substring(0, 18);
                        if (!firstCaracter.equals("&nbsp;&nbsp;&nbsp;")) {
                            String firstCaracter2 = aux.descriptions.substring(0, 5);
                            // A "<BR/>" line right after a wrapped line has every "<BR/>" removed,
                            // since the wrapped line already ended with a break. The flag then
                            // resets. Example: a long rule line followed by "<BR/>An example
                            // sentence" yields "<br/>rule<br/>An example sentence<br/>".
                            if (!firstCaracter2.equals("<BR/>")) {
                                displayScan = true;
                                explanationHtml += "<br/>" + aux.descriptions + "<br/>";
                            } else {
                                if (displayScan) {
                                    explanationHtml += aux.descriptions.replaceAll("<BR/>", "") + "<br/>";
                                    displayScan = false;
                                } else {
                                    explanationHtml += aux.descriptions + "<br/>";
                                }
                            }
                        } else {
                            explanationHtml += aux.descriptions + "<br/>";
                        }
                    }
                }
            }
        }
        return explanationHtml;
    }
}
