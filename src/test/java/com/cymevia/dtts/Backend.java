package com.cymevia.dtts;

import android.net.Uri;

import com.cymevia.dtts.utils.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Calls the stub server as another phone of the same backend would. */
public class Backend {

	public static String post(String path, String form) throws Exception {
		return postTo("http://api.station.example/apiradio/ar/" + path, form);
	}

	/** Calls the older version's backend with its JSON query. */
	public static String ums(String path, String query) throws Exception {
		return postTo("http://api.app.example/ums/" + path, "query=" + Uri.encode(query));
	}

	private static String postTo(String url, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a plate, with more form fields (such as its place) when given, and answers the new user's id. */
	public static String register(String plate, String password, String more) throws Exception {
		String answer = post("register", "plateNumber=" + Uri.encode(plate) + "&password=" + Md5Utils.encryptMd5(password) + more);
		return new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("obj").get("userID").getAsString();
	}
}
