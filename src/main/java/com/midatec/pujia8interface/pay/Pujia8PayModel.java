/*
 * Gson data types for the payment protocol: Pujia8PayModel is the request body, the two Get
 * classes are server replies whose value holds a Base64-encoded JSON map, and Pujia8PayModelOutput
 * is the result sent to the buy callback. The reply classes overwrite value with the decoded text,
 * so a second call to getPrice or getlist on the same object would try to decode text that is
 * already decoded.
 */
package com.midatec.pujia8interface.pay;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midatec.pujia8interface.MainActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Pujia8PayModel {
    public String channeltag;
    public String channel;
    public String imei;
    /**
     * Serialized as "package" because that word is a Java keyword.
     */
    @SerializedName("package")
    public String packageNew;
    public String paymethod;
    public String purchaseid;
    public String state;
    public String deviceid;
    public String subject;
    public String appid;
    public String bundle_id;
    public String consumable;
    public String debug_sandbox;

    /**
     * Gson JSON of the whole object, then Base64 with DEFAULT flags, which inserts line breaks
     * every 76 characters and ends with one.
     */
    public String toLYLJson(){
        try {
            String json = new Gson().toJson(this);
            return new String(Base64.encode(json.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return e.toString();
        }
    }

    public static class Pujia8Product {
        public String name;
        public String purchaseID;
        public boolean isConsumable;
    }

    public class Pujia8PayModelBack {
        public boolean success;
        public String paymethod;
        public String haspurchased;
        public String errors;
        public String value;
        public String produceid;
        public String price;
        public String out_trade_no;

        /**
         * Replaces value with its decoded UTF-8 text; a null value throws.
         */
        public void doValue(){
            try {
                value=new String(Base64.decode(value.getBytes("UTF-8"),Base64.DEFAULT),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                success=false;
                value=e.toString();
            }
        }
    }

    /**
     * Purchase result sent to the buy callback; the State enum serializes by name, e.g.
     * {"success":"CANCEL",...}.
     */
    public static class Pujia8PayModelOutput {
        public State success;
        public String message;
        public String produceid;
        public enum State{SUCCESS,FAIL,CANCEL,BOUGHT}

        public Pujia8PayModelOutput(State success, String message, String produceid) {
            this.success = success;
            this.message = message;
            this.produceid = produceid;
        }

        public String toLYLJson(){
            return new Gson().toJson(this);
        }
    }


    public static class Pujia8PriceGet {
        public boolean success;
        public String pujiatype;
        public String value;
        public String errors;

        /**
         * Returns this reply as JSON, with value rewritten from a Base64 map into a list of
         * Mapdata; e.g. a decoded {"p1":"6"} becomes
         * [{"key":"p1","price":"6","title":"weimingmin"}].
         */
        public String getPrice() {
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            try {
                value = new String(Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.enableComplexMapKeySerialization();
                Gson gson = gsonBuilder.create();
                Map<String, String> map = gson.fromJson(value, type);
                List<Mapdata> list = new ArrayList<Mapdata>();
                for (String key : map.keySet()) {
                    // When the main activity has payment disabled, each price becomes the
                    // not-yet-open text and the keys are kept.
                    if(MainActivity.mPujia8ActivityInstance.payway==-1){
                        list.add(new Mapdata(key, "尚未开放"));
                    }else {
                        list.add(new Mapdata(key, map.get(key)));
                    }
                }
                value = new Gson().toJson(list);
            } catch (UnsupportedEncodingException e) {
                success = false;
                value = e.toString();
            }
            return new Gson().toJson(this);
        }

        /**
         * Keeps only the map's keys, in the map's iteration order; returns null only if the UTF-8
         * conversion fails.
         */
        public List<String> getlist() {
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            try {
                value = new String(Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.enableComplexMapKeySerialization();
                Gson gson = gsonBuilder.create();
                Map<String, String> map = gson.fromJson(value, type);
                List<String> list = new ArrayList<String>();
                for (String key : map.keySet()) {
                    list.add(key);
                }
                return list;
            } catch (UnsupportedEncodingException e) {
                success = false;
                value = e.toString();
            }
            return null;
        }

        /**
         * Failure reply with no value, tagged as a price request, so listeners parse errors with
         * the same fields as successes.
         */
        public static String getError(String value) {
            Pujia8PriceGet error = new Pujia8PriceGet();
            error.success = false;
            error.errors = value;
            error.pujiatype = "dorequestprice";
            return new Gson().toJson(error);
        }
    }

    public static class Mapdata {
        public String key;
        public String price;
        public String title;

        /**
         * The two-argument form always uses the fixed title "weimingmin".
         */
        public Mapdata(String key, String price) {
            this.key = key;
            this.price = price;
            this.title = "weimingmin";
        }

        public Mapdata(String key, String price, String title) {
            this.key = key;
            this.price = price;
            // The title is cut before its first opening parenthesis, e.g. "Gold (x10)" becomes
            // "Gold " with the trailing space kept.
            if(title.indexOf("(")==-1){
                this.title=title;
            }else {
                this.title=title.substring(0, title.indexOf("("));
            }
        }
    }


    public static class Pujia8ReStoreGet {
        public boolean success;
        public String pujiatype;
        public String value;
        public String errors;

        /**
         * Same decoding as Pujia8PriceGet.getPrice but without the disabled-payment check, so
         * prices pass through unchanged.
         */
        public String getPrice() {
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            try {
                value = new String(Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.enableComplexMapKeySerialization();
                Gson gson = gsonBuilder.create();
                Map<String, String> map = gson.fromJson(value, type);
                List<Mapdata> list = new ArrayList<Mapdata>();
                for (String key : map.keySet()) {
                    list.add(new Mapdata(key, map.get(key)));
                }
                value = new Gson().toJson(list);
            } catch (UnsupportedEncodingException e) {
                success = false;
                value = e.toString();
            }
            return new Gson().toJson(this);
        }

        public static String getError(String value) {
            Pujia8ReStoreGet error = new Pujia8ReStoreGet();
            error.success = false;
            error.errors = value;
            // Tags the error as a restore request so listeners can tell it from a price error.
            error.pujiatype = "dorequestnonconsumable";
            return new Gson().toJson(error);
        }
    }
}
