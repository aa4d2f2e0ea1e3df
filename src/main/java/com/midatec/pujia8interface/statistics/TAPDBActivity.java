/*
 * Activity base class that sets up shared data, device identity and the TyrantDB game tracker when
 * it is created. onCreate initialises Pujia8MainData, stores the IMEI and device ID in
 * Pujia8PayMainActivity's static fields, and starts the tracker with the configured tapdb ID and
 * subchannel. It also registers an anonymous user named "android" plus the IMEI. onResume and
 * onStop forward lifecycle events to the tracker. The remaining methods are helpers for callers:
 * config as JSON, a language code, a toast, the UID, empty charge hooks and system share sheets.
 */
package com.midatec.pujia8interface.statistics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.midatec.pujia8interface.Pujia8Activity;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.PayUtils;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelBack;
import com.xindong.tyrantdb.TyrantdbGameTracker;
import com.xindong.tyrantdb.TyrantdbGameTracker.TGTUserSex;
import com.xindong.tyrantdb.TyrantdbGameTracker.TGTUserType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TAPDBActivity extends Pujia8Activity
{
	protected void onCreate(Bundle savedInstanceState) 
    {
          super.onCreate(savedInstanceState);
 	   
 	   // Must run first, because every later line reads Pujia8MainData.data.
 	   Pujia8MainData.init(this);

 	   // Set before setUser, which builds the tracker's user ID from this value; getUID returns
 	   // the same value.
 	   Pujia8PayMainActivity.imei = PayUtils.getFakeDeviceCRC();
 	   Pujia8PayMainActivity.deviceId = PayUtils.getDeviceId(this);

 	   Log.i("midatec","tapdb  "+Pujia8MainData.data.tapdbid + " channel " + Pujia8MainData.data.subchannel + " user "+"android"+Pujia8PayMainActivity.imei);

 	   TyrantdbGameTracker.init(this, Pujia8MainData.data.tapdbid, Pujia8MainData.data.subchannel, null, false);
 	   TyrantdbGameTracker.setUser("android"+Pujia8PayMainActivity.imei,TGTUserType.TGTTypeAnonymous,TGTUserSex.TGTSexUnknown,0,null);


    }
	
	  /**
	   * Serialises the whole loaded config object as JSON.
	   */
	  public String getPujia8Info(){
	       Gson gson = new Gson();
	       return gson.toJson(Pujia8MainData.data);
	  }
	  
	  /**
	   * Returns 0 only when the trimmed language is "tc"; null, blank and any other value give 1.
	   * For example, " tc " gives 0 and "en" gives 1.
	   */
	  public int getLanguage(){
		  if(Pujia8MainData.data.language == null)
			  return 1;
		  if(Pujia8MainData.data.language.trim().equals("")) {
			  return 1;
		  }else if(Pujia8MainData.data.language.trim().equals("tc")) {
			  return 0;
		  }else {
		      return 1;
		  }
	  }
	  
	  public void showMessage(String msg) {
		    Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
			toast.show();
	  }
	  
	  public String getUID() {
		  return Pujia8PayMainActivity.imei;
	  }
	  
	  /**
	   * Empty hooks called through the payment flow; subclasses can override them to react to
	   * charges.
	   */
	  public void onChargeSuccess(String orderNo){
		  
	  }
	  
	  public static void onChargeFail(String orderNo, String paramString) {
		   
	  }
	  
	  public void RecordPurchaseStart(Pujia8PayModelBack response){

	  }
	  
	  public void doShare(String title, String message, String image){
		  
		  // A null or blank message is replaced by the store page URL for this package.
		  if(message == null ||  message.trim().length()<=0){
			  message = "https://www.storefront.example/library/game/"+Pujia8MainData.data.pack+"/";
		  }
		  

		  if(image != null && image.length()>0){
			  
			  // The image argument is Base64 text, decoded here to the raw file bytes.
			  byte[] byteArrayImage = Base64.decode(image, Base64.DEFAULT);
			  
			  // A fixed file name in external storage, overwritten on each share.
			  String shareimage = Environment.getExternalStorageDirectory() + File.separator + "temporary_midatec_share_file.jpg";

			  File temp = new File(shareimage);
			  Intent shareIntent = new Intent();
			  try {
				    temp.createNewFile();
				    FileOutputStream out = new FileOutputStream(temp);
				    try {
						out.write(byteArrayImage);
				    } finally {
						out.close();
				    }
					// insertImage copies the file into the media store and returns its content URI
					// string, or null if it fails, in which case no stream is attached.
					shareimage = Media.insertImage(getContentResolver(), shareimage, title, title+message);
			  } catch (IOException e) {
					e.printStackTrace();
					shareimage = null;
			  }
			  shareIntent.setAction(Intent.ACTION_SEND);				    
			  if(message != null && message.length()>0){
				      shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			  }
			  if(shareimage != null){
				      shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareimage));
			  }				    
			  shareIntent.setType("image/png");
			  // Lets the chosen app read the attached media URI.
			  shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);					    
			  startActivity(Intent.createChooser(shareIntent, title));

		  }
		  else if(message!= null && message.length()>0){	
			  // Text-only share through a chooser titled with the given title.
			  Intent intent=new Intent(Intent.ACTION_SEND);
			  intent.setType("text/plain");
			  intent.putExtra(Intent.EXTRA_TEXT, message);			  		 			  		 
			  startActivity(Intent.createChooser(intent, title));			  
		  }
		  else{
			  Intent intent=new Intent(Intent.ACTION_SEND);
			  intent.setType("text/plain");
			  intent.putExtra(Intent.EXTRA_TEXT, title);			  		 			  		 
			  startActivity(Intent.createChooser(intent, "游戏分享"));	
		  }
        		  
	  }

	  @Override
      protected void onResume() {
          // The tracker is notified before the superclass handles resume, and likewise before
          // stop.
          TyrantdbGameTracker.onResume(this);
          super.onResume();
      }
	  
	  protected void onStop() {
		  TyrantdbGameTracker.onStop(this);
		  super.onStop();
      }

}
