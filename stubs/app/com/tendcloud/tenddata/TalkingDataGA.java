// Stand-in for the TalkingData game analytics service: nothing is sent; init logs what it was given.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
	public static void init(Context context, String appId, String channelId) {
		Log.i("TalkingDataGA", "init " + appId + " " + channelId);
	}
}
