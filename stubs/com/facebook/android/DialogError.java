// Stand-in for the Facebook Android SDK's DialogError: a failure of the sign-in dialog. The
// stand-in's sign-in never fails, so nothing here makes one.
package com.facebook.android;

public class DialogError extends Throwable {
}
