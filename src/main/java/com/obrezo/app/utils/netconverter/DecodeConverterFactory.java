/*
 * Gives Retrofit a reader for every answer type: one Gson is kept for the factory's life, and each
 * call of responseBodyConverter pairs it with Gson's adapter for the requested type.
 */
package com.obrezo.app.utils.netconverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/** Reads each answer of the app's server, URL-encoded JSON, with DecodeResponseBodyConverter. */
public class DecodeConverterFactory extends Converter.Factory {
	private final Gson gson = new Gson();

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		return new DecodeResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
	}
}
