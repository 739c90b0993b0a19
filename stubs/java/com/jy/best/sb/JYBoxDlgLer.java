// Stand-in for the JY ad SDK's big-box ad listener (com.jy.best.sb.JYBoxDlgLer): only the "failed" call, the one the ad-less stand-in makes.
package com.jy.best.sb;

public interface JYBoxDlgLer {
	public void onFailedBoxAd(Object source);
}
