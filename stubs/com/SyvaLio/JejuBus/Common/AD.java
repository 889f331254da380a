// Stand-in for the ad service: it serves no ads, and the ad slot stays empty.
package com.SyvaLio.JejuBus.Common;

import android.app.Activity;
import android.widget.LinearLayout;

public class AD {
    private static AD instance;

    public static AD getInstance(){
        if(instance == null) instance = new AD();
        return instance;
    }

    public void setAD1(Activity activity, LinearLayout layout){
    }
}
