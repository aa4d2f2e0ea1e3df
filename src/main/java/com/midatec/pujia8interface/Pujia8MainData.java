/*
 * Loads the pujia8lyl.conf asset through init, parses its JSON with Gson into the shared static
 * data object, and then adjusts three fields before other code reads them. A blank subchannel
 * falls back to the channel that WalleChannelReader reads, the pack value is appended to prurl as
 * a query, and a null payway becomes empty. Any failure is printed and swallowed, so data can stay
 * null or keep its earlier value.
 */
package com.midatec.pujia8interface;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.midatec.pujia8interface.walle.WalleChannelReader;

import java.io.IOException;
import java.io.InputStream;

public class  Pujia8MainData {
    /**
     * 根据不同渠道设置不同数据
     */
    public static  Pujia8PayModelOutput data;
    public static void init(Activity activity) {
        getContentByAsset(activity,"pujia8lyl.conf");
    }

    /**
     * 通过资源文件获取Json
     *
     * @param assetName 资源文件名称
     */
    private static void getContentByAsset(Activity activity, String assetName) {
        try {
            InputStream is = activity.getAssets().open(assetName);
            String content = inputStream2String(is);
            is.close();
            // If the asset is empty, Gson yields null, the next field read throws, and the catch
            // below swallows it, leaving data null.
            data = new Gson().fromJson(content,Pujia8PayModelOutput.class);
            String channel= WalleChannelReader.getChannel(activity);
            if(data.subchannel==null||data.subchannel.trim().equals("")){
                data.subchannel=channel;
            }
            // Example: prurl X and pack Y give X?p=android&b=Y.
            data.prurl=data.prurl+"?p=android&b="+data.pack;
            if(data.payway==null||data.payway.trim().equals("")) {
                data.payway="";
            }
            Log.i("midatec",content+"   "+new Gson().toJson(data));
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    public static String inputStream2String(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        byte[] buf = new byte[4096];
        while (true) {
            int ch = is.read(buf);
            if (ch == -1)
                break;
            sb.append(new String(buf, 0, ch));
        }
        return sb.toString();
    }

    public static class Pujia8PayModelOutput{
        public String wxid;
        public String aliid;
        public String pack;
        public String subchannel;
        public String prurl;
        public String tapdbid;
        public String language;
        public String payway;
    }

}
