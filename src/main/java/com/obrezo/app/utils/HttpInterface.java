/*
 * Declares the Retrofit service: three form-encoded POST calls whose paths are resolved against
 * the Retrofit base URL, with responses parsed into their bean types.
 */
package com.obrezo.app.utils;

import com.obrezo.app.bean.CityInfoBean;
import com.obrezo.app.bean.ShowInfoBean;
import com.obrezo.app.bean.UpdateBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HttpInterface {
	@FormUrlEncoded
	@POST(NetConfig.UPDATE_METHOD)
	Call<UpdateBean> getUpdateVersion(@Field("version") String version);

	@FormUrlEncoded
	@POST(NetConfig.SHOW_METHOD)
	Call<ShowInfoBean> getShowInfo(@Field("temp") String temp);

	/**
	 * Uses the literal relative path "ip" rather than a NetConfig constant; the three form fields
	 * are sent under the names shown.
	 */
	@FormUrlEncoded
	@POST("ip")
	Call<CityInfoBean> getCityInfo(@Field("ip") String ip, @Field("ak") String ak, @Field("coor") String coor);
}
