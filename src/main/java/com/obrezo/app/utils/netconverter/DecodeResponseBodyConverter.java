/*
 * Converts a Retrofit response body into type T. It reads the whole body as a string, URL-decodes
 * it as UTF-8, and parses the result with the Gson TypeAdapter. Every failure is rethrown as an
 * IOException.
 */
package com.obrezo.app.utils.netconverter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DecodeResponseBodyConverter<T> implements Converter<ResponseBody, T> {
	private final Gson gson;
	private final TypeAdapter<T> adapter;
	private String TAG = "Decode";
	DecodeResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override public T convert(ResponseBody value) throws IOException {
		try {
			// the body can only be consumed once
			String rawValue = value.string();
			Log.i(TAG, rawValue);
			// URL decoding turns "%7B" into "{" and "+" into a space before the text reaches Gson.
			String strValue = URLDecoder.decode(rawValue, "utf-8");
			Log.i(TAG, strValue);
			JsonReader jsonReader = gson.newJsonReader(new StringReader(strValue));
			try {
				return adapter.read(jsonReader);
			} finally {
				// The body is closed in finally, even when parsing throws.
				value.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Decoding and parse errors alike become IOException, which Retrofit reports as a
			// failed call.
			throw new IOException(e);
		}
	}
}
