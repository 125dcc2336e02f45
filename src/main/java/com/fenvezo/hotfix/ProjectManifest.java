/*
 * Parses a manifest JSON text holding a version string and an "assets" object that maps each asset
 * name to its size and md5. The entries go into a name-keyed map in the order the JSON iterator
 * yields them, and the text itself is kept for later writing. diff compares two parsed manifests
 * by md5; url and ok are never set in this class.
 */
package com.fenvezo.hotfix;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源版本记录文件 (project.manifest)
 */
public class ProjectManifest {

	/**
	 * 单个资源
	 */
	public static class Asset {
		public String name;
		public long size;
		public String md5;
		public String url;
		public boolean ok;
	}

	public String version;
	//原始文本，下载时原样写入
	public String rawData;
	public Map<String, Asset> assetMap = new LinkedHashMap<String, Asset>();

	/**
	 * 文本不是有效的版本记录时抛出 IllegalArgumentException
	 */
	public ProjectManifest(String content) {
		// JSONException (from malformed text, a missing key or a wrong type) and
		// NullPointerException are both rethrown as IllegalArgumentException, so a caller never
		// receives a partly built manifest.
		try {
			JSONObject json = new JSONObject(content);
			version = json.getString("version");
			JSONObject assets = json.getJSONObject("assets");
			Iterator<String> keys = assets.keys();
			while (keys.hasNext()) {
				Asset a = new Asset();
				a.name = keys.next();
				JSONObject item = assets.getJSONObject(a.name);
				a.size = item.getLong("size");
				a.md5 = item.getString("md5");
				assetMap.put(a.name, a);
			}
			rawData = content;
		} catch (JSONException | NullPointerException e) {
			throw new IllegalArgumentException("bad manifest: " + e.getMessage(), e);
		}
	}

	/**
	 * other 中新增或 md5 不同的资源；other 为空时返回 null
	 */
	public List<Asset> diff(ProjectManifest other) {
		if (other == null)
			return null;
		List<Asset> result = new ArrayList<Asset>();
		for (Asset a : other.assetMap.values()) {
			Asset mine = assetMap.get(a.name);
			// An asset counts as changed when this manifest lacks its name or has another md5.
			// Sizes are not compared, and assets found only in this manifest are not reported.
			// Example: mine {a:m1, b:m2} and other {a:m1, b:m3, c:m4} give [b, c].
			if (mine == null || !mine.md5.equals(a.md5))
				result.add(a);
		}
		return result;
	}
}
