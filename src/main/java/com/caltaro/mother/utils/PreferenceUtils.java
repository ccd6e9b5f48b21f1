/*
 * Reads and writes small pieces of app state in private SharedPreferences files: the saved user
 * profile, the user and channel ids, the last message read time and a display flag. It also checks
 * names and reports the screen size. Each save/load pair uses its own preferences file and fixed
 * keys, and each load falls back to an empty string, 0 or false when nothing is stored.
 * getInstance builds a fresh object on each call and fills userId from the stored id string.
 */
package com.caltaro.mother.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.caltaro.mother.model.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreferenceUtils {

	/** 保存的 userId，没有时是 0 */
	public int userId;

	/**
	 * Not a singleton: each call returns a new object. A stored id of "" becomes 0, and a stored
	 * id that isn't an integer makes parseInt throw NumberFormatException.
	 */
	public static PreferenceUtils getInstance(Context context) {
		PreferenceUtils utils = new PreferenceUtils();
		String userId = loadUserIdAndChannelId(context)[0];
		utils.userId = userId.equals("") ? 0 : Integer.parseInt(userId);
		return utils;
	}

	/**
	 * Accepts one or more ASCII letters, digits or CJK ideographs in U+4E00 to U+9FA5. For example
	 * "abc中文12" matches, while "a b", "a_b" and the empty string don't.
	 */
	public static boolean isValidName(String userName){
		  Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4E00-\u9FA5]+$");
		  Matcher matcher = pattern.matcher(userName);
		  return matcher.matches();
	}
	
	public static void saveUser(Context context, User user) {
		// Each User field is stored as its own string key.
		SharedPreferences sp=context.getSharedPreferences("Preference_User_Info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("userkey", user.getUserkey());
		editor.putString("alias", user.getAlias());
		editor.putString("headerimg", user.getHeaderimg());
		editor.putString("cellphone", user.getCellphone());
		editor.putString("usercode", user.getUsercode());
		// commit writes synchronously and returns only after the values are stored, so a loadUser
		// right after sees them.
		editor.commit(); 
	}
	
	/**
	 * Missing keys come back as "", so a user never saved yields a User whose five fields are
	 * empty strings, not null.
	 */
	public static User loadUser(Context context) {
		SharedPreferences sp=context.getSharedPreferences("Preference_User_Info", Context.MODE_PRIVATE);
		String userkey=sp.getString("userkey", "");
		String alias=sp.getString("alias", "");
		String headerimg=sp.getString("headerimg", "");
		String cellphone=sp.getString("cellphone", "");
		String usercode=sp.getString("usercode", "");

		User user=new User();
		user.setAlias(alias);
		user.setCellphone(cellphone);
		user.setHeaderimg(headerimg);
		user.setUserkey(userkey);
		user.setUsercode(usercode);
		return user; 
	}
	
	
	public static void saveUserIdAndChannelId(Context context, String userId, String channelId) {
		SharedPreferences sp=context.getSharedPreferences("Preference_Userid_Channelid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("userId", userId);
		editor.putString("channelId", channelId);
		editor.commit(); 
	}
	
	/**
	 * Element 0 holds the user id and element 1 the channel id, each "" when nothing was saved.
	 */
	public static String[] loadUserIdAndChannelId(Context context) {
		SharedPreferences sp=context.getSharedPreferences("Preference_Userid_Channelid", Context.MODE_PRIVATE);
		String userId=sp.getString("userId", "");
		String channelId=sp.getString("channelId", "");
        
		String[] userIdAndChannelId=new String[2];
		userIdAndChannelId[0]=userId;
		userIdAndChannelId[1]=channelId;
		return userIdAndChannelId;
	}
	
	public static void saveReadTime(Context context, long readtime) {
		SharedPreferences sp=context.getSharedPreferences("Preference_Msg_Readtime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putLong("readtime", readtime);
		editor.commit(); 
	}
	
	public static long loadReadTime(Context context) {
		SharedPreferences sp=context.getSharedPreferences("Preference_Msg_Readtime", Context.MODE_PRIVATE); 
		// Returns 0 when no read time has been saved.
		return sp.getLong("readtime", 0L);
	}
	
	public static void saveDisplayFlag(Context context, boolean isDisplay){
		// The display flag lives in its own preferences file, apart from the user data.
		SharedPreferences sp = context.getSharedPreferences("com.caltaro.mother.landim", Context.MODE_PRIVATE);
		if (sp != null) {
			sp.edit().putBoolean("display", isDisplay).commit();
		}
	}
	
	public static boolean loadDisplayFlag(Context context){
		boolean isDisplay = false;
		SharedPreferences sp = context.getSharedPreferences("com.caltaro.mother.landim", Context.MODE_PRIVATE);
		if (sp != null) {
			isDisplay = sp.getBoolean("display", false);
		}
		return isDisplay;
	}
	
	/**
	 * Reads the default display's metrics and passes width, then height, in pixels to ScreenSize.
	 */
	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics dm=new DisplayMetrics();
		WindowManager windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return new ScreenSize(dm.widthPixels, dm.heightPixels); 
	}
}
