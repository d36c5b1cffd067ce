// Stand-in for the vCard helper of the app's zxing build (not in zxing core): reads NAME:VALUE lines and writes them back.
package com.google.zxing.client.result;

import java.util.ArrayList;
import java.util.List;

public class VCardParser {

	private final List<String[]> properties = new ArrayList<String[]>();

	public static VCardParser parse(String vcard) {
		VCardParser parser = new VCardParser();
		for (String line : vcard.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon <= 0)
				continue;
			String name = line.substring(0, colon);
			if (!name.equalsIgnoreCase("BEGIN") && !name.equalsIgnoreCase("END"))
				parser.properties.add(new String[]{name, line.substring(colon + 1)});
		}
		return parser;
	}

	public String buildString() {
		StringBuilder sb = new StringBuilder("BEGIN:VCARD\n");
		for (String[] p : properties)
			sb.append(p[0]).append(':').append(p[1]).append('\n');
		return sb.append("END:VCARD").toString();
	}
}
