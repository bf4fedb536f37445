/*
 * Builds request URLs by appending paths to hosts kept in two ConcurrentHashMaps, one for
 * production and one for test, each keyed by the kind of host. The static block fills in the
 * default hosts when the class loads. applyDomain later overwrites them with a Domain object.
 * Getters that depend on the environment branch on isProduction to pick a map.
 */
package com.telvario.chat.url;

import com.telvario.chat.bean.Domain;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按正式/测试环境选择URL域名
 */

public class  ApiUrls {
	public static String baseUrl = "https://api.baseservice.example" ;
	public static boolean isProduction(){
		// Fixed at true, so every lookup that branches on this reads prodUrls.
		return true;
	}

	/**
	 * Concurrent maps let applyDomain replace hosts while other threads keep building URLs.
	 */
	private static final ConcurrentHashMap<String,String> testUrls = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<String,String> prodUrls = new ConcurrentHashMap<>();

	public static   String buildApiUrl(String path){
		return getHttpsHost()+path;
	}

	/**
	 * buildUrl, getUrl and getApiUrl are the same API-host URL as buildApiUrl.
	 */
	public static String buildUrl(String path){
		return buildApiUrl(path);
	}

	public static String getUrl(String path){
		return buildApiUrl(path);
	}

	public static String getApiUrl(String path){
		return buildApiUrl(path);
	}

	public static   String buildBaseUrl(String path){
		return baseUrl + path;
	}


	public static String getHttpsHost(){
		// A missing key yields null, and the concatenation in callers then produces a URL that
		// starts with "null".
		return (isProduction()?prodUrls:testUrls).get("https");
	}



	public static String getNewsHost(){
		return prodUrls.get("news");
	}

	public static String getGiftImageUrl(int giftId){
		// IDs from 50000 up use the imgift folder: 50012 gives host/images/imgift/webp/50012.webp,
		// while 120 gives host/images/gift/webp/120.webp.
		String base = (giftId>=50000?"/images/imgift/webp/":"/images/gift/webp/");
		return getGiftHost()+base+giftId+".webp";
	}
	private static String getGiftHost(){
		// The test map has no gift key, so outside production gift images come from the API host.
		return isProduction()?prodUrls.get("gift"):getHttpsHost();
	}

	public static String getGiftWebpUrl(String identify){
		return getGiftHost()+"/images/imgift/webp/"+identify+".webp";
	}

	public static String getImageHost(){
		return (isProduction()?prodUrls:testUrls).get("image");
	}

	public static String getHonorImageUrlById(String type,int id){
		return getHonorImageUrl(type,String.valueOf(id));
	}

	public static String getHonorImageUrl(String type,String id){
		return getImageHost() + "/images/honor/"+type+"/"+id+".jpg";
	}

	/**
	 * The honor icon is the honor's image.
	 */
	public static String getHonorIconUrl(String type,int id){
		return getHonorImageUrlById(type,id);
	}

	public static String getRoomMsgUrl(){
		String host = isProduction()?prodUrls.get("room_msg"):getHttpsHost();
		return host+"/live/room/msg";
	}

	public static String getNewsPage1490Url(){
		// The stored news host ends in "?", so appending "p=1490" forms the query string directly.
		return prodUrls.get("news")+"p=1490";
	}


	public static String getNewsPage1351Url(){
		return prodUrls.get("news")+"p=1351";
	}

	public static String getUploadIndexUrl(){
		return (isProduction()?prodUrls:testUrls).get("upload")+"/image/index";
	}

	static {
		prodUrls.put("https", "https://api.chatservice.example");
		testUrls.put("https", "http://api-t.chatservice.example");

		prodUrls.put("image", "https://images.cdn.chatservice.example");
		testUrls.put("image", "http://api-t.chatservice.example");

		prodUrls.put("upload", "http://upload.chatservice.example");
		testUrls.put("upload", "http://upload-t.chatservice.example");

		prodUrls.put("gift", "https://images.cdn.chatservice.example");

		prodUrls.put("room_msg", "https://api.chatservice.example");

		prodUrls.put("news", "http://news.chatservice.example/?");
	}


	/**
	 * Shared keys get the same value in both maps, while gift, room_msg and news are written only
	 * to prodUrls. ConcurrentHashMap rejects null values, so a null from any getter throws
	 * NullPointerException and leaves the keys put before it already replaced.
	 */
	public static void applyDomain(Domain domain) {
		prodUrls.put("https", domain.getHttps());
		testUrls.put("https", domain.getHttps());

		prodUrls.put("image", domain.getImage());
		testUrls.put("image", domain.getImage());

		prodUrls.put("upload", domain.getUpload());
		testUrls.put("upload", domain.getUpload());

		prodUrls.put("gift", domain.getGift());

		prodUrls.put("room_msg", domain.getRoom_msg());

		prodUrls.put("news", domain.getNews());
	}
}
