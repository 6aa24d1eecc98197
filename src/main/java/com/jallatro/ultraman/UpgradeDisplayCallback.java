package com.jallatro.ultraman;

import android.util.Log;

import com.jallatro.pay.util.update.IShowUpgrade;

final class UpgradeDisplayCallback
  implements IShowUpgrade
{
  final MyLogo logo;

  UpgradeDisplayCallback(MyLogo logo)
  {
    this.logo = logo;
  }

  @Override
  public final void showUpgrade(boolean upgradeAvailable, String downloadUrl, String isForce, String versionName, String message, String downloadPath)
  {
    Log.v(" ", "arg0=" + upgradeAvailable + ",arg1=" + downloadUrl + ",arg2=" + isForce + ",arg3=" + versionName + ",arg4=" + message + ",arg5=" + downloadPath);
    // Values go into static MyLogo fields, so each call overwrites the last. A null message
    // throws NullPointerException after four fields have already changed.
    MyLogo.upgradeAvailable = upgradeAvailable;
    MyLogo.downloadUrl = downloadUrl;
    MyLogo.isForce = isForce;
    MyLogo.versionName = versionName;
    // "br" marks line breaks in the received text
    MyLogo.upgradeMessage = message.replace("br", "\n");
    MyLogo.downloadPath = downloadPath;
  }
}
