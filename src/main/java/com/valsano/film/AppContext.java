package com.valsano.film;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;
import com.valsano.film.entity.UserModel;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The application: keeps the login across restarts as "user.*" properties (one per UserModel
 * field) and sends the login's token in the "Token" header of every request until Logout().
 */
public class AppContext extends Application {
	public static final String TOKEN_HEADER = "Token";
	private static final String PREFS = "user_info";
	private static final String LOGIN_ACCOUNT = "login.account";
	private static AppContext instance;
	private boolean login;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initLoginInfo();
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String key(Field field) {
		return "user." + field.getName().toLowerCase();
	}

	/** Reads the kept login and hands its token on to the requests. */
	public void initLoginInfo() {
		String token = getProperty("user.token");
		login = token.length() > 0;
		if (login) OkGo.getInstance().addCommonHeader(TOKEN_HEADER, token);
		else OkGo.getInstance().removeCommonHeader(TOKEN_HEADER);
	}

	public boolean isLogin() {
		return login;
	}

	public void saveLoginInfo(UserModel user, String account, String pwd) {
		SharedPreferences.Editor editor = prefs().edit();
		try {
			for (Field field : UserModel.class.getFields()) {
				Object value = field.get(user);
				editor.putString(key(field), value == null ? "" : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		editor.putString("user.account", account).putString("user.pwd", pwd).putString(LOGIN_ACCOUNT, account).commit();
		initLoginInfo();
	}

	/** The logged-in user; when logged out, a user whose fields are all "". Never null. */
	public UserModel getLoginInfo() {
		UserModel user = new UserModel();
		try {
			for (Field field : UserModel.class.getFields()) {
				if (field.getType() == String.class) field.set(user, getProperty(key(field)));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return user;
	}

	/** The account of the last login, to fill the login screen. */
	public String loginMobile() {
		return prefs().getString(LOGIN_ACCOUNT, "");
	}

	public void setProperty(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public void ModifyProperty(String key, String value) {
		setProperty(key, value);
	}

	public String getProperty(String key) {
		return prefs().getString(key, "");
	}

	public void Logout() {
		SharedPreferences.Editor editor = prefs().edit();
		for (String key : prefs().getAll().keySet()) {
			if (key.startsWith("user.")) editor.remove(key);
		}
		editor.commit();
		initLoginInfo();
	}

	public void clearAppCache() {
		deleteDir(getCacheDir());
	}

	private static void deleteDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) deleteDir(f);
			f.delete();
		}
	}
}
