/*
 * Assembles the app's ad channels. getPermission merges the permission lists of the three channel
 * classes. initChannelList creates a channel for each provider section present in the model and
 * appends it to the inherited adsList.
 */
package com.midatec.pujia8interface.ads;

import android.util.Log;

import com.midatec.pujia8interface.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Pujia8ADS extends Pujia8ADSBase {


    public Pujia8ADS(MainActivity activity) {
        super(activity);
    }

    public static List<String> getPermission() {
        Log.d("midatec", " list  getPermission  ");
        // The HashSet drops permissions that several channels share, so the returned list has no
        // duplicates but no fixed order.
        Set<String> permissionSet = new HashSet<>();
        permissionSet.addAll(ToutiaoADSCannel.getPermission());
        permissionSet.addAll(OnewayADSCannel.getPermission());
        permissionSet.addAll(MintegralADSCannel.getPermission());
        List<String> permissions = new ArrayList<>(permissionSet);
        return permissions;
    }

    @Override
    public void initChannelList(Pujia8ADSModel.MainModel mainData) {
        // Channels are appended in the order Mintegral, Oneway, Toutiao; a null section leaves
        // that provider out.
        if (mainData.mintegral != null) {
            MintegralADSCannel mintegralADSCannel = new MintegralADSCannel(activity,
                    mainData.mintegral);
            adsList.add(mintegralADSCannel);
        }
        if (mainData.oneway != null) {
            OnewayADSCannel onewayADSCannel=new OnewayADSCannel(activity,mainData.oneway);
            adsList.add(onewayADSCannel);
        }
        if (mainData.toutiao != null) {
            ToutiaoADSCannel toutiaoADSCannel = new ToutiaoADSCannel(activity,
                    mainData.toutiao);
            adsList.add(toutiaoADSCannel);
        }
    }
}
