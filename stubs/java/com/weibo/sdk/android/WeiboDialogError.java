// Stand-in for the Weibo SDK's WeiboDialogError: a sign-in page failed (the local sign-in never fails this way).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
