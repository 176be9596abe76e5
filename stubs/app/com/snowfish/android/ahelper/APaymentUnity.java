// Stand-in for the payment service's user id: no account is reached; the id is made from the app's package name.
package com.snowfish.android.ahelper;

import android.content.Context;

public class APaymentUnity {
	public static Long getUserId(Context context) {
		return (long) Math.abs(context.getPackageName().hashCode());
	}
}
