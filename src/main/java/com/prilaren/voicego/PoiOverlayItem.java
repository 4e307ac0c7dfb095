/*
 * A map item read from and written back to one comma-separated line: latitude, longitude, label,
 * link URL, thumbnail URL and title, then an optional snippet, category and key. parse URL-decodes
 * the fields, resolves both URLs against a base URI, and returns null for malformed input.
 * toString URL-encodes the fields in the same order, so an encoded comma never splits a field and
 * its output can be fed back to parse.
 */
package com.prilaren.voicego;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class PoiOverlayItem extends OverlayItem {
	String thumbnailIconUrl;
	String featureLabel;
	String linkUrl;
	String category;
	String key;

	public static PoiOverlayItem parse(String item, URI baseUri) {
		PoiOverlayItem ret = null;
		try {
			String[] fields = item.split(",");
			// Fewer than six fields, or an empty title field, yields null; number or URI errors
			// are printed and also yield null.
			if (fields.length > 5) {
				// Degrees become whole microdegrees by truncation, so 35.6812345 becomes 35681234.
				GeoPoint p = new GeoPoint(
					(int)(Double.parseDouble(fields[0])*1e6),
					(int)(Double.parseDouble(fields[1])*1e6));
				if (fields[5].length() > 0) {
					String title = URLDecoder.decode(fields[5]);
					String label = URLDecoder.decode(fields[2]);
					String linkUrl = fields[3].length() > 0 ? baseUri.resolve(URLDecoder.decode(fields[3])).toString() : "";
					String thumbnailIconUrl = fields[4].length() > 0 ? baseUri.resolve(URLDecoder.decode(fields[4])).toString() : "";
					String snippet = fields.length > 6 ? URLDecoder.decode(fields[6]) : "";
					String category = fields.length > 7 && fields[7].length() > 0 ? URLDecoder.decode(fields[7]) : "";
					String key = fields.length > 8 ? URLDecoder.decode(fields[8]) : "";
					// Without an explicit key, derive one from the item's contents
					if (key.length() <= 0) {
						// The fallback key is the int sum of the fields' hash codes in
						// hexadecimal, plus a fixed suffix. The sum wraps on overflow, so a sum of
						// -1 renders as ffffffff, and items with equal contents get equal keys.
						key = Integer.toHexString(p.hashCode() + title.hashCode()
								+ label.hashCode() + linkUrl.hashCode()
								+ thumbnailIconUrl.hashCode() + snippet.hashCode()
								+ category.hashCode()) + "K:><";
					}
					ret = new PoiOverlayItem(p, title, snippet, thumbnailIconUrl, label, linkUrl, category, key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Create a new PoiOverlayItem
	 *
	 * @param point The point at which the item should be placed
	 * @param title The title of the item to be placed
	 */
	private PoiOverlayItem(GeoPoint point, String title, String snippet, String thumbnailIconUrl, String featureLabel, String linkUrl, String category, String key) {
		// Windows line breaks in the title and snippet become "\n" before OverlayItem stores them.
		super(point,
			title == null ? null : title.replace("\r\n", "\n"),
			snippet == null ? null : snippet.replace("\r\n", "\n"));
		this.thumbnailIconUrl = thumbnailIconUrl;
		this.linkUrl = linkUrl;
		this.category = category;
		this.key = key;
		this.featureLabel = featureLabel;
	}

	public final String getThumbnailIconUrl() {
		return this.thumbnailIconUrl;
	}

	public final String getCategory() {
		return this.category;
	}

	public final String getLinkUrl() {
		return this.linkUrl;
	}

	public final Drawable getMarkerDrawable() {
		// Returns the marker stored in OverlayItem's protected marker field.
		return mMarker;
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(Double.toString(this.getPoint().getLatitudeE6() / 1e6));
		ret.append(',').append(Double.toString(this.getPoint().getLongitudeE6() / 1e6));
		ret.append(',').append(URLEncoder.encode(this.featureLabel));
		ret.append(',').append(URLEncoder.encode(this.linkUrl));
		ret.append(',').append(URLEncoder.encode(this.thumbnailIconUrl));
		ret.append(',').append(URLEncoder.encode(this.mTitle));
		ret.append(',').append(URLEncoder.encode(this.mSnippet));
		ret.append(',').append(URLEncoder.encode(this.category));
		ret.append(',').append(URLEncoder.encode(this.key));
		return ret.toString();
	}
}
