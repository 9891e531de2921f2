package com.obrezo.app.bean;

import com.google.gson.annotations.SerializedName;

/** Answer of ip, the IP-location service: status 0 when the address was found. */
public class CityInfoBean {
    public int status;
    public Content content;

    public static class Content {
        public String address;
        /**
         * Gson fills this from the JSON key address_detail.
         */
        @SerializedName("address_detail")
        public AddressDetail addressDetail;
        public Point point;
    }

    public static class AddressDetail {
        public String city;
    }

    /** x is the longitude, y the latitude. */
    public static class Point {
        /**
         * Kept as strings and stored in Config unparsed.
         */
        public String x;
        public String y;
    }
}
