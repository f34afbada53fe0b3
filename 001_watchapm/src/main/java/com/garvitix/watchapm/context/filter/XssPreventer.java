/*
 * Neutralises markup in strings: a fixed list of script-related keywords and tags is rewritten by
 * regex, then the text is HTML-escaped and apostrophes become &#39;. unescape reverses only the
 * entity step, so rewrites such as _alert_ remain in the text.
 */
package com.garvitix.watchapm.context.filter;

import org.apache.commons.lang3.StringEscapeUtils;

public class XssPreventer {

	/**
	 * Paired by index with replaceTags, so both arrays need the same length and order; each entry
	 * is a regex, and all but the eval one match case-insensitively.
	 */
	private static String[] sourceTags = {
			"(?i)alert",
			"(?i)background",
			"(?i)cmd",
			"(?i)cookie",
			"(?i)document",
			"(?i)exec",
			"(?i),<iframe>",
			"(?i),</iframe>",
			"(?i)applet",
			"(?i)meta",
			"(?i)object",
			"(?i)onload",
			"(?i)<script>",
			"(?i)</script>",
			"(?i)write",
			"(?i)<javascript>",
			"(?i)</javascript>",
			"(?i)embed",
			"(?i)onmouseover",
			"eval\\((.*)\\)",
			"(?i)window",
			"(?i)function" };

	private static String[] replaceTags = {
			"_alert_",
		 	"_background_",
		 	"_cmd_",
		 	"_cookie_",
		 	"_document_",
			"_exec_",
			"<_iframe_>",
			"<_/iframe_>",
			"_applet_",
			"_meta_",
			"_object_",
			"_onload_",
			"<_script_>",
			"<_/script_>",
			"_write_",
			"<_javascript_>",
			"<_/javascript_>",
			"_embed_",
			"_onmouseover_",
			"",
			"_window_",
			"_function_" };

	/**
	 * 위험 태그/키워드를 치환한 뒤 HTML escape 하고 작은따옴표를 &#39; 로 변환한다.
	 **/
	public static String escape(String chars) {
		String rsltChars = StringEscapeUtils.escapeHtml4(replaceHtmlTag(chars));
		if (rsltChars == null) {
			return null;
		}
		// escapeHtml4 leaves apostrophes as they are, so they are encoded in this separate step.
		return rsltChars.replaceAll("'", "&#39;");
	}

	public static String unescape(String chars) {
		String rsltChars = StringEscapeUtils.unescapeHtml4(chars);
		if (rsltChars == null) {
			return null;
		}
		return rsltChars.replaceAll("&#39;", "'");
	}

	public static String replaceHtmlTag(String chars) {
		if (chars == null) {
			return chars;
		}

		String replaced = chars;
		int tagIdx = 0;
		for (String sourceTag : sourceTags) {
			// Patterns run in array order, each on the previous output, e.g.
			// "<script>alert(1)</script>" becomes "<_script_>_alert_(1)<_/script_>", which escape
			// then turns into "&lt;_script_&gt;_alert_(1)&lt;_/script_&gt;".
			replaced = replaced.replaceAll(sourceTag, replaceTags[tagIdx]);
			tagIdx++;
		}

		return replaced;
	}
}
